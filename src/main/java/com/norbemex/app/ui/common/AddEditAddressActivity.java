/*
 * Runs in two modes, chosen by the starting intent. With an AddressBean under INTENT_EXTRA_DATA it
 * edits that address and keeps its id and coordinates; without one it adds a new address and
 * locates right away. The form fields, the default checkbox, and mLat and mLng make up the record,
 * and the title bar's right menu saves it. Saving validates the fields, builds one JsonObject and
 * converts it to the AddressBean sent to the server. It then reuses that same object, updated with
 * any id the server returns, as the result.
 */
package com.norbemex.app.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norbemex.R;
import com.norbemex.app.api.ContactAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AddressBean;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.ToastUtil;

import org.json.JSONObject;

/**
 * Adds or edits a contact address: name, mobile, address (filled from the current location when
 * located), default or not. Saving sends it with ContactAPI.addEditContact and returns the saved
 * AddressBean under "INTENT_EXTRA_DATA" with RESULT_OK.
 */
public class AddEditAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; the caller's onActivityResult can tell an
     * add from an edit by them.
     */
    private static final int REQUEST_CODE_ADD_ADDRESS = 1;
    private static final int REQUEST_CODE_EDIT_ADDRESS = 3;

    private EditText etName;
    private EditText etMobile;
    private EditText etAddress;
    private CheckBox cbDefault;

    /**
     * 0 for a new address, and sent as id 0; a positive id in the server's reply replaces it in
     * the returned result.
     */
    private int mId;
    /**
     * When adding, these stay 0.0 if locating never succeeds, and 0.0 is then what gets saved.
     */
    private double mLat;
    private double mLng;

    /**
     * @param hasDefault whether the user has a default address already; without one the new
     *                   address starts as the default
     */
    public static void addAddress(Activity activity, boolean hasDefault) {
        Intent intent = new Intent(activity, AddEditAddressActivity.class);
        intent.putExtra("INTENT_EXTRA_HAS_DEFAULT", hasDefault);
        activity.startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    public static void editAddress(Activity activity, AddressBean address) {
        Intent intent = new Intent(activity, AddEditAddressActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", address);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_address);

        etName = (EditText) findViewById(R.id.et_add_edit_address_name);
        etMobile = (EditText) findViewById(R.id.et_add_edit_address_mobile);
        etAddress = (EditText) findViewById(R.id.et_add_edit_address_address);
        cbDefault = (CheckBox) findViewById(R.id.cb_add_edit_address_default);
        findViewById(R.id.tv_add_edit_address_locate).setOnClickListener(this);

        AddressBean address = (AddressBean) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
        if (address != null) {
            getTitleBar().setTitle("编辑地址");
            mId = address.getId();
            mLat = address.getLat();
            mLng = address.getLng();
            etName.setText(address.getRealname());
            etMobile.setText(address.getMobile());
            etAddress.setText(address.getAddress());
            cbDefault.setChecked(address.isDefault());
        } else {
            getTitleBar().setTitle(R.string.add_address);
            // Starts checked only when the caller reports no default address; a missing extra
            // counts as false, so the box starts checked.
            cbDefault.setChecked(!getIntent().getBooleanExtra("INTENT_EXTRA_HAS_DEFAULT", false));
            // Only a new address locates immediately; an edit keeps its stored coordinates until
            // the locate view is tapped.
            locate();
        }
        getTitleBar().setDisplayHomeAsUp(true);
        getTitleBar().setDisplayMenuAsTitle(R.string.save);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_edit_address_locate) {
            locate();
        }
    }

    /**
     * Takes the position for the address; the located address text fills an empty field.
     */
    private void locate() {
        applicationCtx.initEngineManager(this, new LocationResultCallBack() {
            @Override
            public void onSuccess(BDLocation location) {
                // The result can arrive after the screen has started finishing; it is then
                // dropped.
                if (isFinishing()) {
                    return;
                }
                mLat = location.getLatitude();
                mLng = location.getLongitude();
                // Only an empty field is filled, so typed text is kept, though the coordinates
                // above are replaced regardless.
                if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    etAddress.setText(location.getAddrStr());
                }
            }

            @Override
            public void onfail(String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入联系人姓名");
            return;
        }
        // The whole string must be 11 digits starting with 1. For example, 12345678901 passes,
        // while 1234567890 (10 digits) and 22345678901 fail.
        if (!mobile.matches("1\\d{10}")) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请输入详细地址");
            return;
        }
        // Final so the success callback can write the returned id into this same object and return
        // it.
        final JsonObject json = new JsonObject();
        json.addProperty("id", mId);
        json.addProperty("realname", name);
        json.addProperty("mobile", mobile);
        json.addProperty("address", address);
        // type carries the default flag: 1 means default and 0 means not.
        json.addProperty("type", cbDefault.isChecked() ? 1 : 0);
        json.addProperty("lat", mLat);
        json.addProperty("lng", mLng);

        showProgress();
        // The JSON becomes an AddressBean through Gson, so its property names must match the names
        // Gson maps for AddressBean, or those values are dropped.
        ContactAPI.addEditContact(new Gson().fromJson(json, AddressBean.class), new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject info) {
                super.onSuccess(info);
                // A missing or zero id in the reply leaves the sent id in place, so an edit
                // returns its own id.
                if (info != null && info.optInt("id") > 0) {
                    json.addProperty("id", info.optInt("id"));
                }
                Intent data = new Intent();
                data.putExtra("INTENT_EXTRA_DATA", new Gson().fromJson(json, AddressBean.class));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }
}
