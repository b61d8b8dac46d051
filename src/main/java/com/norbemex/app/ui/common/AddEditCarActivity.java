/*
 * Lets the user add a car, edit one, or attach a certification photo: it fills a form from an
 * AutoBean and writes the form back into that bean on save. The static launchers put a mode and an
 * optional car into the intent, and onCreate reads them. initView must run before setDefaultValue
 * and setListener, because both use the views it looks up. Edits to fields, pickers and the switch
 * set hasEdit, which makes back press ask before leaving. Saving validates each field, rejects a
 * plate already held in UserSet, uploads, reloads the car by plate, sets the result, posts a
 * Dispatcher event and finishes.
 */
package com.norbemex.app.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.AutoAPI;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.car.maintain.InspectionDateSetActivity;
import com.norbemex.app.ui.car.maintain.InsuranceDateSetActivity;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.InputLowerToUpper;
import com.norbemex.app.utils.UseCase;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.AuthCarPopupWindow;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.library.utils.BitmapUtils;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.NewSelectCarFragmentActivity;
import com.telralin.common.UserSet;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.CustomGridviewDialog;
import com.telralin.widget.MySlipSwitch;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 添加/修改车辆
 */
public class AddEditCarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * EDIT and CERTIFICATION both count as edit mode for the title and the delete button. Only
     * CERTIFICATION changes the result returned after a save. The enum is Serializable so it can
     * travel as an intent extra.
     */
    public static enum AddEditCarMode implements Serializable {
        EDIT, ADD, CERTIFICATION
    }

    /**
     * The car the form reads from and writes into. onCreate replaces a missing extra with a new
     * AutoBean whose cert status is 2, so the field is not null once onCreate has run.
     */
    private AutoBean mCar;
    private TextView tvProvince;
    private EditText etCarNum;
    private EditText etVIN;
    private TextView tvCarType;
    private EditText etMileage;
    private EditText etDayMileage;
    private TextView tvCarTypeDetail;
    private TextView tvInspection;
    private TextView tvInsurance;
    private ImageView ivAuth;
    private TextView tvPrivilege;
    private MySlipSwitch mssDefault;
    /**
     * onCreate overwrites this default with the intent's mode extra whenever an intent exists.
     */
    private AddEditCarMode mMode = AddEditCarMode.ADD;
    /**
     * Set by text, switch, date, car type, province and photo changes. While it is true, back
     * press shows a save prompt instead of leaving.
     */
    private boolean hasEdit = false;
    private TextView tvAuthState;
    private View mViewAuthPrivilege;
    /**
     * Path of the photo picked through the popup, sent along with the save request. It stays null
     * until a photo is picked.
     */
    private String mAuthPicPath;
    private AuthCarPopupWindow mWindow;
    /**
     * Set once a photo is picked. In CERTIFICATION mode it decides whether a save returns
     * RESULT_OK with no data or RESULT_CANCELED carrying the reloaded car.
     */
    private boolean hasCertification = false;
    private View mViewSelectCarType;

    /**
     * Each launcher uses its own request code (4 add, 9 edit, 19 certification), so the caller can
     * tell the launches apart in its onActivityResult.
     */
    public static void addCar(Activity context) {
        Intent intent = new Intent(context, AddEditCarActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", AddEditCarMode.ADD);
        context.startActivityForResult(intent, 4);
    }

    /**
     * Starting through the fragment sends the result to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void addCar(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AddEditCarActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", AddEditCarMode.ADD);
        fragment.startActivityForResult(intent, 4);
    }

    public static void editCar(Activity context, AutoBean car) {
        Intent intent = new Intent(context, AddEditCarActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", AddEditCarMode.EDIT);
        intent.putExtra("INTENT_EXTRA_DATA", car);
        context.startActivityForResult(intent, 9);
    }

    public static void certification(Activity context, AutoBean car) {
        Intent intent = new Intent(context, AddEditCarActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", AddEditCarMode.CERTIFICATION);
        intent.putExtra("INTENT_EXTRA_DATA", car);
        context.startActivityForResult(intent, 19);
    }

    public static void certification(Fragment fragment, AutoBean car) {
        Intent intent = new Intent(fragment.getActivity(), AddEditCarActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", AddEditCarMode.CERTIFICATION);
        intent.putExtra("INTENT_EXTRA_DATA", car);
        fragment.startActivityForResult(intent, 19);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_car);
        if (getIntent() != null) {
            mCar = (AutoBean) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
            mMode = (AddEditCarMode) getIntent().getSerializableExtra("INTENT_EXTRA_MODE");
        }

        if (mCar == null) {
            // 没有选中车辆，是添加车辆，新建一个空车辆
            mCar = new AutoBean();
            // A new car gets cert status 2, so setDefaultValue treats it like an uncertified car:
            // the photo is clickable and the privilege link is shown.
            mCar.setCert_status(2);
        }

        // EDIT and CERTIFICATION both get the edit title.
        int title = isInEditMode() ? R.string.edit_car : R.string.add_car;
        getTitleBar().setTitle(title);
        getTitleBar().setDisplayMenuAsTitle(R.string.save);
        getTitleBar().setDisplayHomeAsUp(true);

        initView();
        setDefaultValue();
        setListener();
    }

    private void initView() {
        tvProvince = (TextView) findViewById(R.id.tv_add_edit_car_num_province);
        etCarNum = (EditText) findViewById(R.id.et_add_edit_car_num_num);
        etCarNum.clearFocus();
        tvCarType = (TextView) findViewById(R.id.tv_add_edit_car_type_value);
        tvCarTypeDetail = (TextView) findViewById(R.id.tv_add_edit_car_type_detail);
        tvInspection = generateFindViewById(R.id.tv_add_edit_car_inspection_date);
        tvInsurance = generateFindViewById(R.id.tv_add_edit_car_insurance_date);
        ivAuth = (ImageView) findViewById(R.id.iv_add_edit_car_auth);
        etDayMileage = (EditText) findViewById(R.id.et_add_edit_car_day_mileage);
        etMileage = (EditText) findViewById(R.id.et_add_edit_car_mileage);
        etVIN = (EditText) findViewById(R.id.et_add_edit_car_vin);
        mssDefault = (MySlipSwitch) findViewById(R.id.mss_add_edit_car_set_default);
        tvAuthState = (TextView) findViewById(R.id.tv_add_edit_car_auth_state);
        mViewAuthPrivilege = findViewById(R.id.ll_add_edit_car_privilege);
        tvPrivilege = (TextView) findViewById(R.id.tv_add_edit_car_privilege);
        mViewSelectCarType = findViewById(R.id.rl_add_edit_car_type);
    }

    /**
     * Pre-sets the default switch on when the user has no cars, or when adding and no listed car
     * is flagged default. It then shows the certification state. For a car with id <= 0 it stops
     * after that, so a new car's form stays empty. The watchers and switch listener are attached
     * later in setListener, so the setText calls here do not set hasEdit.
     */
    private void setDefaultValue() {
        if (mCar == null) {
            return;
        }

        if (UserSet.getCars() == null || UserSet.getCars().size() == 0) {
            mssDefault.updateSwitchState(true);
        } else {
            if (mMode == AddEditCarMode.ADD) {
                boolean hasDefault = false;
                for (AutoBean car : UserSet.getCars()) {
                    if (car != null && car.isDefault()) {
                        hasDefault = true;
                        break;
                    }
                }

                if (!hasDefault) {
                    mssDefault.updateSwitchState(true);
                }
            }
        }

        // 认证状态
        int certStatus = mCar.getCert_status();
        // Clears any icon first, so that only case 1 ends up with the orange mark.
        tvAuthState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Cases 0, 2 and -1 make the photo clickable, and 2 and -1 also make the privilege row
        // clickable. Any other value leaves the views as laid out.
        switch (CarCertificationJudge.getStatus(certStatus)) {
            case 0:
                ivAuth.setOnClickListener(this);
                tvAuthState.setVisibility(View.VISIBLE);
                tvAuthState.setText(R.string.authing);
                break;
            case 1:
                tvAuthState.setVisibility(View.VISIBLE);
                tvAuthState.setText(R.string.auth);
                tvAuthState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_right_orange, 0, 0, 0);
                break;
            case 2:
                ivAuth.setOnClickListener(this);
                tvAuthState.setVisibility(View.GONE);
                tvAuthState.setText(R.string.not_auth);
                mViewAuthPrivilege.setOnClickListener(this);
                tvPrivilege.setVisibility(View.VISIBLE);
                break;
            case -1:
                tvAuthState.setVisibility(View.VISIBLE);
                ivAuth.setOnClickListener(this);
                tvAuthState.setText(R.string.not_pass);
                tvPrivilege.setVisibility(View.VISIBLE);
                mViewAuthPrivilege.setOnClickListener(this);
                break;
        }

        // The stored license image is loaded only for a non-negative cert status. A -1 car keeps
        // the placeholder so a new photo can be picked.
        if (!StringUtils.isEmpty(mCar.getLicense()) && certStatus >= 0) {
            ImageManager.loadBitmap(mCar.getLicense(), ivAuth);
        }

        // Id <= 0 means the car has no server record yet, so there is nothing more to pre-fill.
        if (mCar.getId() <= 0) {
            return;
        }

        // 车牌号码
        String carNum = mCar.getPlate_numbers();
        if (!StringUtils.isEmpty(carNum)) {
            // The first character goes to the province label and the rest to the field. A
            // 7-character plate puts 6 characters in the field and the cursor at index 5, before
            // the last character.
            String province = carNum.substring(0, 1);
            tvProvince.setText(province);
            String num = carNum.substring(1, carNum.length());
            etCarNum.setText(num);
            etCarNum.setSelection(num.length() - 1);
        }

        // 车辆类型
        setCarType();
        etVIN.setText(mCar.getVin());
        // Mileage and day values are ints, so an unset value shows as "0" rather than an empty
        // field.
        etMileage.setText(String.valueOf(mCar.getMileage()));
        etDayMileage.setText(String.valueOf(mCar.getDay()));
        tvInspection.setText(mCar.getBuy_date());
        tvInsurance.setText(mCar.getInsure_time());

        // 设为默认车辆
        if (mMode != AddEditCarMode.ADD) {
            mssDefault.updateSwitchState(mCar.isDefault());
        }

        // 已认证车辆不能修改车牌、车辆类型、VIN码
        if (CarCertificationJudge.isAuth(mCar.getCert_status())) {
            tvProvince.setEnabled(false);
            etCarNum.setEnabled(false);
            mViewSelectCarType.setEnabled(false);
            etVIN.setEnabled(false);
        } else {
            tvProvince.setEnabled(true);
            etCarNum.setEnabled(true);
            mViewSelectCarType.setEnabled(true);
            etVIN.setEnabled(true);
        }
    }

    /**
     * 设置车的品牌 型号 款型
     */
    private void setCarType() {
        if (mCar == null) {
            return;
        }
        // 设置品牌
        if (!TextUtils.isEmpty(mCar.getBrand()) && !TextUtils.isEmpty(mCar.getType())) {
            tvCarType.setText(mCar.getBrand() + mCar.getType());
        } else if (!TextUtils.isEmpty(mCar.getBrand())) {
            tvCarType.setText(mCar.getBrand());
        } else if (!TextUtils.isEmpty(mCar.getType())) {
            tvCarType.setText(mCar.getType());
        }
        tvCarTypeDetail.setText(mCar.getCarStyleName());
    }

    private boolean isInEditMode() {
        return mMode == AddEditCarMode.EDIT || mMode == AddEditCarMode.CERTIFICATION;
    }

    private void setListener() {
        // 选择车辆归属地
        tvProvince.setOnClickListener(this);
        // 删除车辆
        View deleteCar = findViewById(R.id.tv_add_edit_car_delete);
        // Delete is offered only in edit mode, for a cert status <= 0, and only when the user has
        // more than one car, so the last car cannot be deleted here.
        if (isInEditMode() && mCar.getCert_status() <= 0 && UserSet.getCars() != null && UserSet.getCars().size() > 1) {
            deleteCar.setVisibility(View.VISIBLE);
            deleteCar.setOnClickListener(this);
        }
        // 选择车辆型号
        mViewSelectCarType.setOnClickListener(this);
        // 交检日期
        findViewById(R.id.rl_add_edit_car_inspection).setOnClickListener(this);
        // 保险到期
        findViewById(R.id.rl_add_edit_car_insurance).setOnClickListener(this);
        mssDefault.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(MySlipSwitch msc, boolean isSwitchOn) {
                hasEdit = true;
                // Updates the bean as soon as the switch moves. onRightPressed reads the switch
                // again anyway before saving.
                mCar.setIsdefault(isSwitchOn ? 1 : 0);
            }
        });

        // A transformation method changes only the displayed text, which is why onRightPressed
        // upper-cases the plate itself before storing it.
        etCarNum.setTransformationMethod(new InputLowerToUpper());
        etVIN.setTransformationMethod(new InputLowerToUpper());
        etCarNum.addTextChangedListener(mEditWatcher);
        etVIN.addTextChangedListener(mEditWatcher);
        etMileage.addTextChangedListener(mEditWatcher);
        etDayMileage.addTextChangedListener(mEditWatcher);
        tvInspection.setOnClickListener(this);
        tvInsurance.setOnClickListener(this);
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        String carNumStr = etCarNum.getText().toString();
        if (!UseCase.isCarNumRightFormat(carNumStr)) {
            return;
        }
        carNumStr = carNumStr.toUpperCase(Locale.CHINA);
        String province = tvProvince.getText().toString();
        mCar.setPlate_numbers(province + carNumStr);

        if (!UseCase.isCarInfoComplete(mCar)) {
            return;
        }

        String vin = etVIN.getText().toString();
        if (!UseCase.isCarVinRightFormat(vin)) {
            return;
        }
        // An empty VIN, mileage or daily mileage keeps the bean's previous value instead of
        // clearing it.
        if (!TextUtils.isEmpty(vin)) {
            mCar.setVin(vin);
        }

        String mileage = etMileage.getText().toString();
        if (!UseCase.isCarMileageWellFormat(mileage)) {
            return;
        }
        if (!TextUtils.isEmpty(mileage)) {
            mCar.setMileage(Integer.valueOf(mileage));
        }

        String dayComsumption = etDayMileage.getText().toString();
        if (!UseCase.isCarDayMileageWellFormat(dayComsumption)) {
            return;
        }
        if (!TextUtils.isEmpty(dayComsumption)) {
            mCar.setDay(Integer.valueOf(dayComsumption));
        }

        mCar.setIsdefault(mssDefault.isSwitchOn() ? 1 : 0);

        // 判断本地是否添加过相同车牌
        List<AutoBean> carsFromNet = UserSet.getCars();
        if (carsFromNet != null && carsFromNet.size() > 0) {
            for (AutoBean car : carsFromNet) {
                if (mCar.getId() != car.getId()) {
                    if (mCar.getPlate_numbers().equalsIgnoreCase(car.getPlate_numbers())) {
                        ToastUtil.showToast("您已经添加过车牌号为：" + mCar.getPlate_numbers() + "的车辆了~");
                        return;
                    }
                }
            }
        }

        showProgress();
        // 本地车辆信息拼凑完成后，上传数据到服务器，服务器返回后按车牌重新获取车辆
        AutoAPI.addOrEditCar(mCar, mAuthPicPath, new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                MainCarHelper.getCarByPlateNumbers(mCar.getPlate_numbers(), new MainCarHelper.LoadCarListener() {
                    @Override
                    public void onCarLoaded(final AutoBean carLoaded) {
                        // After a successful save the progress indicator is hidden in this
                        // listener, so it stays visible if the reload never reaches here.
                        hideProgress();
                        // mCar is not given the server id, so an id <= 0 here still marks this as
                        // a newly added car.
                        final boolean isAddCar = mCar.getId() <= 0;

                        if (isAddCar) {
                            UserSet.addCar(carLoaded);
                            ToastUtil.showToast("添加成功!");
                        } else {
                            ToastUtil.showToast("修改成功!");
                        }

                        final Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_DATA", carLoaded);
                        // ADD and EDIT return the reloaded car with RESULT_OK. CERTIFICATION
                        // returns plain RESULT_OK only if a photo was picked, otherwise
                        // RESULT_CANCELED with the car.
                        switch (mMode) {
                            case ADD:
                            case EDIT:
                                setResult(Activity.RESULT_OK, intent);
                                break;
                            case CERTIFICATION:
                                if (hasCertification) {
                                    setResult(Activity.RESULT_OK);
                                } else {
                                    setResult(Activity.RESULT_CANCELED, intent);
                                }
                                break;
                        }

                        // ADD_CAR carries the loaded car, while EDIT_CAR is posted without data.
                        if (isAddCar) {
                            // 通知车辆已添加
                            Dispatcher.getDefault().post(DataType.ADD_CAR, carLoaded);
                        } else {
                            Dispatcher.getDefault().post(DataType.EDIT_CAR);
                        }
                        finish();
                    }
                });
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // On failure the screen stays open with the entered values, so the user can save
                // again.
                hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!hasEdit) {
            super.onBackPressed();
            return;
        }

        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(R.string.save_prompt);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddEditCarActivity.super.onBackPressed();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onRightPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_edit_car_num_province:
                showProvince();
                break;
            case R.id.tv_add_edit_car_inspection_date:
            case R.id.rl_add_edit_car_inspection:
                InspectionDateSetActivity.startActivityForResult(this, mCar, mCar.getBuy_date(), InspectionDateSetActivity.class, 6);
                break;
            case R.id.tv_add_edit_car_insurance_date:
            case R.id.rl_add_edit_car_insurance:
                InsuranceDateSetActivity.startActivityForResult(this, mCar, mCar.getInsure_time(), InsuranceDateSetActivity.class, 7);
                break;
            case R.id.rl_add_edit_car_type:
                Intent toselcar = new Intent(this, NewSelectCarFragmentActivity.class);
                startActivityForResult(toselcar, 17);
                break;
            case R.id.iv_add_edit_car_auth:
                // A new popup is built on each tap. It is kept in mWindow so that onActivityResult
                // and onDestroy can forward to it.
                mWindow = new AuthCarPopupWindow(this);
                mWindow.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {
                    @Override
                    public void onPickerComplete(String picturePath) {
                        hasCertification = true;
                        hasEdit = true;
                        mAuthPicPath = picturePath;
                        // The file is decoded with sampling, so that it is not much larger than
                        // the image view or, before layout, the screen.
                        int reqW = ivAuth.getWidth() > 0 ? ivAuth.getWidth() : getResources().getDisplayMetrics().widthPixels;
                        int reqH = ivAuth.getHeight() > 0 ? ivAuth.getHeight() : getResources().getDisplayMetrics().heightPixels;
                        Bitmap b = BitmapUtils.decodeSampledBitmapFromFile(picturePath, reqW, reqH);
                        ivAuth.setImageBitmap(b);
                    }
                });
                mWindow.show();
                break;
            case R.id.ll_add_edit_car_privilege:
                WebCommonActivity.openWeb(this, "http://m.carapp.example/forapp/cerpermission");
                break;
            case R.id.tv_add_edit_car_delete:
                AlertDialog dialog = new AlertDialog(this);
                dialog.setTitle(R.string.confirm_delete_car);
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCar == null) {
                            return;
                        }

                        MineAPI.deleteCar(mCar.getId(), new SimpleHttpCallback() {
                            @Override
                            protected void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                // The local list changes only after the server confirms the
                                // delete. A failure only shows a toast and keeps the car.
                                UserSet.deleteCar(mCar.getId());
                                ToastUtil.showToast(R.string.delete_success);
                                Dispatcher.getDefault().post(DataType.DELETE_CAR);
                                finish();
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                                ToastUtil.showToast(R.string.delete_failure);
                            }
                        });
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    hasEdit = true;
                    String inspectionTime = data.getStringExtra("INTENT_EXTRA_TIME");
                    tvInspection.setText(inspectionTime);
                    mCar.setBuy_date(inspectionTime);
                    break;
                case 7:
                    hasEdit = true;
                    String insuranceTime = data.getStringExtra("INTENT_EXTRA_TIME");
                    tvInsurance.setText(insuranceTime);
                    mCar.setInsure_time(insuranceTime);
                    break;
                case 17:
                    boolean isOtherCarType = data.getBooleanExtra("isOtherCarType", false);
                    // 选择了其他车型，直接把结果交回并关闭
                    if (isOtherCarType) {
                        setResult(RESULT_OK, data);
                        finish();
                        return;
                    }
                    hasEdit = true;
                    mCar.setBrand(data.getStringExtra("brand"));
                    // A missing id extra becomes -1 in the bean.
                    mCar.setBrand_id(data.getIntExtra("brand_id", -1));
                    mCar.setType(data.getStringExtra("type"));
                    mCar.setType_id(data.getIntExtra("type_id", -1));
                    mCar.setCarStyleName(data.getStringExtra("style"));
                    mCar.setCarStyleId(data.getIntExtra("style_id", -1));
                    setCarType();
                    break;
            }
        }
        // Forwarding happens even after the switch above has handled a code, so the popup sees the
        // request codes 6, 7 and 17 too.
        if (mWindow != null) {
            mWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is released and the reference cleared, so a late result is not forwarded to a
        // destroyed window.
        if (mWindow != null) {
            mWindow.destroy();
            mWindow = null;
        }
    }

    // ----------------------- ###### 输入框编辑监听 ###### -----------------------
    private TextWatcher mEditWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hasEdit = true;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // ----- ###### 车牌省份选择 ###### -----

    /**
     * 省份选择的回调函数
     */
    private CustomGridviewDialog.SelectCallBack callBack = new CustomGridviewDialog.SelectCallBack() {
        public void onSelected(String str) {
            hasEdit = true;
            tvProvince.setText(str);
        }
    };

    /**
     * 显示车牌省份的弹窗
     */
    private void showProvince() {
        // 获取值
        String[] provinceStringArray = getResources().getStringArray(R.array.platenum_country);
        // The dialog is shown before its window is fetched and placed at the bottom of the screen.
        CustomGridviewDialog provinceDialog = new CustomGridviewDialog(this, R.style.Dialog_ProvinceDialog, callBack, provinceStringArray);
        provinceDialog.show();
        Window dialogWindow = provinceDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1.0f;
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
    }
}
