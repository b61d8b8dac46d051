/*
 * Shows the user's saved addresses in a list, in one of two modes: a choice mode that returns the
 * tapped address to the caller, and a normal mode for managing addresses (edit, set default,
 * delete). Loading first fetches the contacts from the server. It then reads a cached home object
 * from internal storage on a background task and builds a latitude/longitude rectangle from the
 * regions of the app's current city. The adapter is filled when that task finishes. The mode, the
 * preselected id and the bounds are shared by the item click handler and the adapter's getView, so
 * every mode switch goes through onModeChanged to retitle the bar and redraw rows. Results from
 * the add/edit screen are merged into the adapter in onActivityResult without reloading from the
 * server.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.norbemex.R;
import com.norbemex.app.api.ContactAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AddressBean;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.CityBean;
import com.norbemex.app.bean.MainCarBean;
import com.norbemex.app.bean.RegionBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.common.AddEditAddressActivity;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.task.AsyncTaskHandler;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.StorageUtils;
import com.telralin.UI.PPApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult treats results arriving with this code as a newly added address;
     * choiceAddress also launches this screen with the same value.
     */
    private static final int REQUEST_CODE_ADD_ADDRESS = 1;

    /**
     * Results with this code are treated as an edited address and replace the row with the same
     * id.
     */
    private static final int REQUEST_CODE_EDIT_ADDRESS = 3;

    private ListView listView;

    private Button btnAddAddress;

    private FrameLayout flAddAddress;

    /**
     * Starts as CHOICE; onCreate also falls back to CHOICE when the intent carries no mode.
     */
    private MyAddressPageMode mMode = MyAddressPageMode.CHOICE;

    private MyAddressAdapter mAdapter;

    /**
     * Id of the address to tick in choice mode; 0 or less means getView ticks the default address
     * instead.
     */
    private int mAddressId;

    /**
     * Set only when the title-bar menu switched CHOICE to NORMAL, so Back returns to choice mode
     * instead of closing; a screen opened directly in NORMAL keeps it false.
     */
    private boolean hasModeChanged = false;
    
    /**
     * Rectangle spanning the current city's region points; while it is null, isServiceArea accepts
     * every point.
     */
    public LatLngBounds mLatLngBounds;

    /**
     * Opens the screen in management mode without expecting a result.
     */
    public static final void startActivity(Context context) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyAddressPageMode.NORMAL);
        context.startActivity(intent);
    }

    /**
     * Opens in choice mode for a result; the picked address comes back both as a serialized bean
     * under INTENT_EXTRA_DATA and as JSON under params.
     */
    public static final void choiceAddress(Activity context, int addressId) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyAddressPageMode.CHOICE);
        intent.putExtra("INTENT_EXTRA_ID", addressId);
        context.startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_address);

        getTitleBar().setDisplayHomeAsUp(true);

        if (getIntent() != null) {
            mMode = (MyAddressPageMode) getIntent().getSerializableExtra("INTENT_EXTRA_MODE");
            if (mMode == null) {
                mMode = MyAddressPageMode.CHOICE;
            }

            // Only choice mode reads the preselected id; when the extra is absent it is 0, meaning
            // none.
            if (mMode == MyAddressPageMode.CHOICE) {
                mAddressId = getIntent().getIntExtra("INTENT_EXTRA_ID", 0);
            }
        }
        // The adapter does not exist yet, so onModeChanged only sets the title bar here and skips
        // its notify call.
        onModeChanged();

        btnAddAddress = (Button) findViewById(R.id.btn_my_address_add);
        btnAddAddress.setOnClickListener(this);

        flAddAddress = (FrameLayout) findViewById(R.id.fl_my_address_add);

        listView = (ListView) findViewById(R.id.lv_common);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_eaedf3_activity_bg)));
        listView.setDividerHeight((int) DeviceUtils.dipToPx(10));

        mAdapter = new MyAddressAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In choice mode, a tap on an address outside the bounds is ignored and the screen
                // stays open. In normal mode, a tap opens the edit screen for that bean.
                AddressBean bean = (AddressBean) parent.getAdapter().getItem(position);
                switch (mMode) {
                    case CHOICE:
                        if(!isServiceArea(bean.getLat(), bean.getLng())) {
                        	return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_DATA", bean);
                        intent.putExtra("params", new Gson().toJson(bean));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case NORMAL:
                        AddEditAddressActivity.editAddress(MyAddressActivity.this, bean);
                        break;
                }
            }
        });

        loadData();
    }

    /**
     * The builder is given every region point. For example, points (30.1, 120.2) and (30.4, 120.0)
     * span a rectangle from (30.1, 120.0) to (30.4, 120.2). A null or empty region list adds no
     * points at all.
     */
    private void initLatLngBounds(List<RegionBean> regionList) {
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	List<LatLng> listLat = getLatLng(regionList);
    	if (listLat != null && listLat.size() > 0) {
    		int size = listLat.size();
    		for (int i = 0; i < size; i++) {
    			LatLng ll = listLat.get(i);
    			builder.include(ll);
    		}
    	}
    	mLatLngBounds = builder.build();
    }
    
    /**
     * Returns null rather than an empty list for null or empty input; the caller checks for both.
     */
    private List<LatLng> getLatLng(List<RegionBean> regionList) {
    	if (regionList == null || regionList.size() == 0) {
    		return null;
    	}
    	List<LatLng> listLat = new ArrayList<LatLng>(regionList.size());
    	for (RegionBean region : regionList) {
    		LatLng ll = new LatLng(region.getLat(), region.getLng());
    		listLat.add(ll);
    	}
    	
    	return listLat;
    }
    
    /**
     * Starts as true, so every address counts as serviceable until bounds exist. The test is
     * against a rectangle, so a point inside the rectangle counts as inside even where the regions
     * themselves do not reach.
     */
    private boolean isServiceArea(double lat, double lng) {
    	LatLng ll = new LatLng(lat, lng);
    	boolean isContain = true;
    	if (mLatLngBounds != null) {
    		isContain = mLatLngBounds.contains(ll);
    	}
    	return isContain;
    }
    
    /**
     * Title and menu text follow the mode, and NORMAL clears the menu text. The adapter is
     * notified so that rows redraw with their mode-specific parts.
     */
    private void onModeChanged() {
        switch (mMode) {
            case CHOICE:
                getTitleBar().setTitle(R.string.choice_address);
                getTitleBar().setDisplayMenuAsTitle(R.string.manage);
                break;
            case NORMAL:
                getTitleBar().setTitle(R.string.my_address);
                getTitleBar().setDisplayMenuAsTitle("");
                break;
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The menu only switches CHOICE to NORMAL; pressing it in NORMAL does nothing here beyond the
     * base call.
     */
    @Override
    protected void onRightPressed() {
        super.onRightPressed();

        if (mMode == MyAddressPageMode.CHOICE) {
            mMode = MyAddressPageMode.NORMAL;
            hasModeChanged = true;
            onModeChanged();
        }
    }

    /**
     * Back first undoes a switch made from the menu and finishes the screen only after that.
     */
    @Override
    public void onBackPressed() {
        if (hasModeChanged && mMode == MyAddressPageMode.NORMAL) {
            mMode = MyAddressPageMode.CHOICE;
            hasModeChanged = false;
            onModeChanged();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Internal-storage file that the background task reads as a MainCarBean; this screen only
     * reads it.
     */
    private File getHomeCacheFile() {
        return new File(getFilesDir(), "home.dat");
    }

    private void loadData() {
        // The list stays unfilled until the home cache has been read, so that rows are first drawn
        // with the service-area bounds in place. An empty or null result from the server only adds
        // the empty view here; the adapter is still given that result later in onFinish. A failed
        // request only hides the progress.
        showProgress();

        ContactAPI.getContacts(new ObjectHttpCallback<AddressBean>("result") {
            @Override
            protected void onSuccess(List<AddressBean> t) {
                super.onSuccess(t);

                // Guards against touching views after the screen has started finishing; the same
                // check recurs in every callback below.
                if (isFinishing()) {
                    return;
                }
                if (t == null || t.size() == 0) {
                    addEmptyView();
                }
                // The server list t is captured here and handed to the adapter in onFinish of this
                // task, whatever the cache read returned.
                PPApplication.submitAsyncTask(new AsyncTaskHandler<MainCarBean>() {
                    @Override
                    public MainCarBean doInBackground(String param) {
                    	return StorageUtils.readObject(getHomeCacheFile(), MainCarBean.class);
                    }

                    @Override
                    public void onSuccess(String param, MainCarBean result) {
                        super.onSuccess(param, result);
                        if (isFinishing()) {
                            return;
                        }
                        // without a readable home cache file, mLatLngBounds keeps its previous value
                        if (result == null) {
                            return;
                        }
                        
                        List<CityBean> city_list =result.getCity();
                        if(null == city_list || city_list.size() <= 0) {
                        	return;
                        }
                        List<RegionBean> regionList = null;
                        // Only the city whose id equals the app's current city id contributes. If
                        // none matches, regionList stays null and initLatLngBounds still runs with
                        // it.
                        int cityId = PPApplication.getInstance().getCityid();
                        for (CityBean cb : city_list) {
                        	if(null != cb && cb.getCity_id() == cityId) {
                        		regionList = cb.getRegion();
                        		break;
                        	}
                        }
                        initLatLngBounds(regionList);
                    	
                    }

                    @Override
                    public void onFinish(String param) {
                        super.onFinish(param);

                        if (isFinishing()) {
                            return;
                        }
                        hideProgress();
                        // Shows the add bar once loading ends, whether or not any address came
                        // back.
                        flAddAddress.setVisibility(View.VISIBLE);
                        mAdapter.setData(t);
                        
                    }
                });
            }

            @Override
            protected void onFailure(int code, String msg) {
                // On failure the list and the add bar stay as they were; only the progress goes
                // away.
                super.onFailure(code, msg);
                hideProgress();
            }
        });
    }

    /**
     * Reloads the list after a login, because the addresses belong to the signed-in user.
     */
    @Override
    protected void onLogin(AutoBean param) {
        super.onLogin(param);

        loadData();
    }

    private void redirect2AddAddress() {
        // Tells the add screen whether a default address already exists in the loaded list.
        AddEditAddressActivity.addAddress(MyAddressActivity.this, getDefaultAddress() != null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_address_add:
                redirect2AddAddress();
                break;
        }
    }

    /**
     * The empty view is added only once; later calls find it already set on the list.
     */
    private void addEmptyView() {
        if (listView.getEmptyView() == null) {
            ViewUtils.addEmptyView(listView, ViewUtils.getDefaultEmptyView(this,
                    R.drawable.ic_address_empty,
                    R.string.no_address_prompt,
                    R.string.add_address,
                    R.drawable.ic_add_white,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            redirect2AddAddress();
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and the bean is read from the INTENT_EXTRA_DATA
        // extra.
        if (resultCode == RESULT_OK) {
            AddressBean bean = (AddressBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
            switch (requestCode) {
            case REQUEST_CODE_ADD_ADDRESS:
                // A new default goes to the top and takes the default flag from the old one; any
                // other address is appended. The add bar is shown because the list is no longer
                // empty, after a delete may have hidden it.
                if (bean.isDefault()) {
                    setNewDefaultAddress(bean);
                    mAdapter.addFirst(bean);
                } else {
                    mAdapter.appendData(bean);
                }
                if (flAddAddress.getVisibility() != View.VISIBLE) {
                    flAddAddress.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_CODE_EDIT_ADDRESS:
                // The default flags change before the replacement, so an older default row loses
                // its flag. If no row has the bean's id, getPositionById returns -1 and nothing is
                // replaced.
                if (bean.isDefault()) {
                    setNewDefaultAddress(bean);
                }
                int position = getPositionById(bean.getId());
                if (position >= 0 && position < mAdapter.getCount()) {
                    mAdapter.setData(bean, position);
                }
                break;
            }
        }
    }

    /**
     * Changes only the local objects and sends no request: type 0 for the previous default, found
     * by scanning the adapter, and type 1 for the new one.
     */
    private void setNewDefaultAddress(AddressBean bean) {
        AddressBean preDefaultAddress = getDefaultAddress();
        if (preDefaultAddress != null) {
            preDefaultAddress.setType(0);
        }
        bean.setType(1);
    }

    /**
     * Returns the first default in list order, or null when there is none or the list is empty.
     */
    private AddressBean getDefaultAddress() {
        List<AddressBean> items = mAdapter.getDataList();
        if (items != null && items.size() > 0) {
            for (AddressBean address : items) {
                if (address.isDefault()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Ids of 0 or less never match. For example, ids [5, 9, 12] with 9 give index 1, and 7 gives
     * -1.
     */
    private int getPositionById(int addressId) {
        if (addressId <= 0) {
            return -1;
        }

        int position = 0;
        List<AddressBean> items = mAdapter.getDataList();
        if (items != null && items.size() > 0) {
            for (AddressBean address : items) {
                if (addressId == address.getId()) {
                    return position;
                }

                position++;
            }
        }
        return -1;
    }

    /**
     * Implements Serializable so it can travel as an intent extra.
     */
    private enum MyAddressPageMode implements Serializable {
        NORMAL, CHOICE,
    }

    /**
     * Renders rows from the outer activity's mode, preselected id and bounds, so a mode change
     * only needs a notify.
     */
    private class MyAddressAdapter extends BaseAdapter<AddressBean> {

        public MyAddressAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.list_item_my_address, parent, false);
                holder.btnDefault = (Button) convertView.findViewById(R.id.btn_list_item_my_address_default);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btn_list_item_my_address_delete);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_list_item_my_address_address);
                holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_list_item_my_address_mobile);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_list_item_my_address_realname);
                holder.ivDefault = (ImageView) convertView.findViewById(R.id.iv_list_item_my_address_default);
                holder.rlAction = (RelativeLayout) convertView.findViewById(R.id.rl_list_item_my_address_action);
                holder.tvNotServiceRange = (TextView) convertView.findViewById(R.id.tv_list_item_my_address_no_region);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AddressBean bean = getItem(position);
            holder.tvAddress.setText(bean.getAddress());
            holder.tvMobile.setText(bean.getMobile());
            holder.tvName.setText(bean.getRealname());
            // Every row is first reset to white with the check mark, actions and out-of-area label
            // hidden, because a recycled convertView may still carry another row's state.
            holder.ivDefault.setVisibility(View.GONE);
            holder.rlAction.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.btn_white_normal);
            holder.tvNotServiceRange.setVisibility(View.GONE);
            switch (mMode) {
                case CHOICE:
                	// With a preselected id, only that address gets the check mark; without one,
                	// the default address gets it.
                	if (mAddressId > 0) {
                		if (bean.getId() == mAddressId) {
                			holder.ivDefault.setVisibility(View.VISIBLE);
                		}
                	} else {
                		if (bean.isDefault()) {
                			holder.ivDefault.setVisibility(View.VISIBLE);
                		}
                	}
                	// Out-of-area rows are grayed and labelled, matching the click handler that
                	// refuses them.
                	if (!isServiceArea(bean.getLat(), bean.getLng())) {
                		convertView.setBackgroundResource(R.drawable.btn_common_gray_cccccc_normal);
                		holder.tvNotServiceRange.setVisibility(View.VISIBLE);
                	}
                    break;
                case NORMAL:
                    holder.rlAction.setVisibility(View.VISIBLE);
                    // The label and the checkbox icon both follow isDefault: checked "默认地址" for
                    // the default, unchecked "设为默认" for the others.
                    if (bean.isDefault()) {
                        holder.btnDefault.setText("默认地址");
                    } else {
                        holder.btnDefault.setText("设为默认");
                    }

                    if (bean.isDefault()) {
                    	holder.btnDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_checked, 0, 0, 0);
                    } else {
                    	holder.btnDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unchecked, 0, 0, 0);
                    }
                    
                    // A new listener per bind carries this row's position, so recycled buttons
                    // never act on an earlier row.
                    holder.btnDefault.setOnClickListener(new OnViewClickListener(position));
                    holder.btnDelete.setOnClickListener(new OnViewClickListener(position));
                    break;
            }

            return convertView;
        }

        private class OnViewClickListener implements View.OnClickListener {

            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The bean is looked up by the stored position when the button is clicked, not
                // when the row was bound.
                final AddressBean address = getItem(position);
                switch (view.getId()) {
                    case R.id.btn_list_item_my_address_default:
                        showProgress();
                        // Tapping the current default clears its flag locally first, then saves
                        // the whole contact with addEditContact and redraws on success.
                        if (address.isDefault()) {
                            address.setType(0);
                            ContactAPI.addEditContact(address, new SimpleHttpCallback() {
                                @Override
                                protected void onSuccess(JSONObject result) {
                                    super.onSuccess(result);
                                    if (isFinishing()) {
                                        return;
                                    }

                                    notifyDataSetChanged();
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    hideProgress();

                                }
                            });
                        } else {
                            // For any other address the server call comes first; the local default
                            // flags are switched only when it succeeds.
                            ContactAPI.setDefaultContact(address.getId(), new SimpleHttpCallback() {
                                @Override
                                protected void onSuccess(JSONObject result) {
                                    super.onSuccess(result);
                                    if (isFinishing()) {
                                        return;
                                    }

                                    setNewDefaultAddress(address);
                                    notifyDataSetChanged();
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    hideProgress();
                                }
                            });
                        }
                        break;
                    case R.id.btn_list_item_my_address_delete:
                        // Deletion waits for confirmation, and the row is removed only after the
                        // server reports success.
                        AlertDialog dialog = new AlertDialog(getContext());
                        dialog.setTitle(R.string.confirm_delete_address);
                        dialog.setNegativeButton(R.string.cancel, null);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress();

                                ContactAPI.deleteContact(address.getId(), new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject result) {
                                        super.onSuccess(result);
                                        if (isFinishing()) {
                                            return;
                                        }

                                        // Once the last address is removed, the empty view appears
                                        // and the add bar is hidden; onActivityResult shows the
                                        // bar again after an add.
                                        mAdapter.removeData(address);
                                        if (mAdapter.getData() == null || mAdapter.getData().length == 0) {
                                            addEmptyView();
                                            if (flAddAddress.getVisibility() == View.VISIBLE) {
                                                flAddAddress.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFinish() {
                                        super.onFinish();
                                        hideProgress();
                                    }
                                });
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        }

        /**
         * Caches the row's child views in the row tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public Button btnDefault;
            public Button btnDelete;
            public TextView tvName;
            public TextView tvMobile;
            public TextView tvAddress;
            public ImageView ivDefault;
            public TextView tvNotServiceRange;
            public RelativeLayout rlAction;
        }
    }
}
