/*
 * Shows a car's maintenance plan as a list of mileage milestones fetched from the server, with one
 * extra editable row for the car's current mileage inserted where that mileage falls among them.
 * loadData fills mData. handleData places the current-mileage row at the index from getPosition
 * and records that index in mCurSelection. The list click listener lets only that row open a
 * mileage dialog, and a saved value re-runs handleData. Once a mileage has been saved, Back
 * returns the updated car to the caller as the result. A badge on the title bar's right button
 * shows the shopping-cart count, refreshed on resume and on shopping-cart red-dot events.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MainCarCardItemPlanBean;
import com.norbemex.app.bean.PlanMileageBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.car.PlanAdapter;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.FullHeightGridView;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;
import com.telralin.widget.InputMileageDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MaintainHandbookActivity extends BaseActivity {

    private ListView listView;
    /**
     * Car whose plan is shown; taken from the intent extra, else the current car from UserSet, and
     * it may stay null, in which case the current-mileage row uses 0.
     */
    private AutoBean mAuto;
    /**
     * Index in mData of the synthetic current-mileage row; handleData(false) removes the row at
     * this index, so it must stay in step with mData.
     */
    private int mCurSelection;
    private MaintainHandbookAdapter mAdapter;
    private List<PlanMileageBean> mData;
    /**
     * Set once a new mileage is saved on the server; decides whether onBackPressed returns the car
     * as a result.
     */
    private boolean hasEdit = false;
    /**
     * Created lazily on the first successful count response.
     */
    private BadgeView bvShoppingCar;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MaintainHandbookActivity.class));
    }

    /**
     * The third argument is handed to startActivityForResult as the request code; the car travels
     * under INTENT_EXTRA_DATA, the same key onBackPressed uses for the result.
     */
    public static void startActivityForResult(Activity activity, AutoBean autoBean, int resultCode) {
        Intent intent = new Intent(activity, MaintainHandbookActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", autoBean);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToDispatcher();
        setContentView(R.layout.common_listview);
        setFinishOnLoginCancel(false);
        getTitleBar().setDisplayMenuAsIcon(R.drawable.btn_shopping_car_nor);
        getTitleBar().setDisplayHomeAsUp(true);

        listView = (ListView) findViewById(R.id.lv_common);
        listView.setBackgroundColor(getResources().getColor(R.color.color_eaedf3_activity_bg));
        listView.setPadding(0, 0, 0, (int) DeviceUtils.dipToPx(10));
        listView.setDividerHeight(0);
        mAdapter = new MaintainHandbookAdapter(this);
        listView.setAdapter(mAdapter);

        setListener();

        // Any extras at all select the intent path, so a caller that passes extras without the car
        // leaves mAuto null here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mAuto = (AutoBean) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
        } else {
            mAuto = UserSet.getCurrentCar();
        }

        if (mAuto != null) {
            getTitleBar().setTitle(mAuto.getPlate_numbers());
        } else {
            getTitleBar().setTitle(R.string.plan_handbook);
        }

        loadData();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows other than the current-mileage row ignore clicks; the list has no header,
                // so the click position is the adapter index and can be compared with
                // mCurSelection directly.
                if (position != mCurSelection) return;
                //点击历史最高里程进来后操作
                onEvent("321_PLAN_EDIT");
                // Leaves without a dialog when MainCarHelper.isLoginHasCar returns false.
                if(!MainCarHelper.isLoginHasCar(MaintainHandbookActivity.this)){
                    return ;
                }
                // The dialog opens prefilled with the car's stored mileage and day.
                InputMileageDialog dialog = new InputMileageDialog(MaintainHandbookActivity.this);
                dialog.setMileage(mAuto.getMileage());
                dialog.setDay(mAuto.getDay());
                dialog.setConformListener(new InputMileageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(final int mileage, final int day) {
                        HomeAPI.updateMileage(mAuto.getId(), mileage, day, new SimpleHttpCallback(){
                            @Override
                            protected void onSuccess(JSONObject data) {
                                super.onSuccess(data);
                                // Skips the update when the activity is already closing.
                                if (isFinishing()) return;

                                // Only the mileage is stored back on mAuto; handleData(false) then
                                // moves the current-mileage row to its new sorted place, and
                                // EDIT_CAR is posted so other dispatcher listeners learn the car
                                // changed.
                                hasEdit = true;
                                mAuto.setMileage(mileage);
                                handleData(false);
                                Dispatcher.getDefault().post(DataType.EDIT_CAR);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    private void loadData() {
        showProgress();
        // Rows come from the response under the key "plan"; the progress indicator is hidden in
        // onFinish.
        HomeAPI.getMaintainHandbook(new ObjectHttpCallback<PlanMileageBean>("plan") {
            @Override
            protected void onSuccess(List<PlanMileageBean> data) {
                super.onSuccess(data);
                if (isFinishing()) return;
                mData = data;
                // isFirst is true because the fresh list has no current-mileage row yet to remove.
                handleData(true);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Removes the old current-mileage row unless this is the first placement, then builds a new
     * edit-mode row with the car's mileage (0 without a car) and inserts it at getPosition's
     * index. Removal must come before getPosition so the old row's mileage does not shift the
     * search. Requires mData to be loaded.
     */
    private void handleData(boolean isFirst) {
        if (!isFirst) {
            mData.remove(mCurSelection);
        }
        //创建当前里程数
        PlanMileageBean mPlanMClickMileage = new PlanMileageBean();
        long mileage = 0;
        if (mAuto != null) {
            mileage = mAuto.getMileage();
        }
        mPlanMClickMileage.setEditMode(true);
        mPlanMClickMileage.setMileage(mileage);
        //当前应该显示的位置
        int position = mCurSelection = getPosition(mileage);
        mData.add(position, mPlanMClickMileage);
        mAdapter.setData(mData);
        // Scrolls the list so the inserted row is in view.
        listView.setSelection(position);
    }

    @Override
    public void onBackPressed() {
        // After a saved edit, the updated car goes back as RESULT_OK and the activity finishes
        // instead of taking the default Back handling.
        if (hasEdit) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_DATA", mAuto);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the insertion point of curMileage among the sorted mileages of mData, or 0 when
     * there is no data. The index is found in a sorted copy but used in mData itself, so the two
     * match only when rows arrive in ascending mileage order.
     */
    private int getPosition(long curMileage) {
        if (mData == null || mData.size() == 0) return 0;
        long[] arrB = new long[mData.size()];
        int i = 0;
        for (PlanMileageBean p : mData) {
            arrB[i] = p.getMileage();
            i++;
        }
        Arrays.sort(arrB);
        int position = Arrays.binarySearch(arrB, curMileage);
        // binarySearch gives -(insertionPoint) - 1 for a missing key, so abs minus 1 recovers the
        // insertion point: for mileages 5000, 10000, 20000 and 12000 it returns -3, giving 2,
        // between 10000 and 20000. An exact match such as 10000 keeps its found index 1, placing
        // the new row before the equal one.
        if (position < 0) {
            position = Math.abs(position) - 1;
        }
        Logger.e("position:", position);
        return position;
    }

    @Override
    protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);
        onAddCarSuccess(autoBean);
    }

    @Override
    protected void onAddCarSuccess(AutoBean autoBean) {
        // Switches to the new car, retitles the screen and re-places the current-mileage row with
        // its mileage; handleData(false) assumes mData is loaded and a current-mileage row sits at
        // mCurSelection.
        super.onAddCarSuccess(autoBean);
        mAuto = autoBean;
        getTitleBar().setTitle(mAuto.getPlate_numbers());
        handleData(false);
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // Opens the shopping cart for this car, passing id 0 when there is no car.
        ShoppingCarActivity.startActivity(this, mAuto == null?0:mAuto.getId());
    }

    @Override
    protected void onReceiveData(DataType type, Object data) {
        switch (type) {
            case RED_DOT:
                RedType redType = (RedType) data;
                // Only shopping-cart red-dot events refresh the badge; other events are ignored.
                if (redType == RedType.SHOPPING_CAR) {
                    getShoppingCarCount();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back to the front.
        getShoppingCarCount();
    }

    private void getShoppingCarCount(){
        // Without a car no count is requested and the badge stays as it was.
        if(mAuto == null) return;

        UserAPI.getShoppingCarCount(mAuto.getId(), new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject data) {
                super.onSuccess(data);
                if (isFinishing()) return;

                // optInt yields 0 when count is missing.
                int count = data.optInt("count");
                // The badge is built once and attached to the title bar's right button; later
                // responses only change its count.
                if (bvShoppingCar == null) {
                    bvShoppingCar = new BadgeView(MaintainHandbookActivity.this);
                    bvShoppingCar.setTargetView(getTitleBar().getRightButton());
                    bvShoppingCar.setBackgroundResource(R.drawable.icon_indicate_message_new);
                    bvShoppingCar.setGravity(Gravity.CENTER);
                }
                bvShoppingCar.setBadgeCount(count);
            }

            @Override
            protected boolean handleRelogin() {
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the car under the same key as the intent extra.
        outState.putSerializable("INTENT_EXTRA_DATA", mAuto);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so a restored car replaces the one onCreate chose, though the title
        // and the data request were already based on that earlier choice.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mAuto = (AutoBean) savedInstanceState.getSerializable("INTENT_EXTRA_DATA");
        }
    }

    /**
     * Edit-mode rows, that is the current-mileage row, use the orange layout; all other rows use
     * the white layout with a project grid and an add-to-cart button.
     */
    private class MaintainHandbookAdapter extends BaseAdapter<PlanMileageBean> {
        private static final int TYPE_INPUT = 0;
        private static final int TYPE_NORMAL = 1;
        private AQuery mAQuery;
        private int mLeftMarginBig = (int) DeviceUtils.dipToPx(7);
        private int mLeftMarginSmall = (int) DeviceUtils.dipToPx(10);

        public MaintainHandbookAdapter(Context context) {
            super(context);
            mAQuery = new AQuery(context);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two type constants, which stay below this count as ListView requires.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            PlanMileageBean planMileageBean = getItem(position);
            if (planMileageBean.isEditMode()) {
                return TYPE_INPUT;
            }
            return TYPE_NORMAL;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            CommonViewHolder cHolder = null;
            // ListView recycles views only within one view type, so a recycled convertView already
            // holds the holder class for viewType.
            if (convertView == null) {
                View view = null;
                switch (viewType) {
                    case TYPE_INPUT:
                        cHolder = new EditViewHolder();
                        EditViewHolder eHolder = (EditViewHolder) cHolder;
                        view = getLayoutInflater().inflate(R.layout.list_item_handbook_orange, parent, false);
                        eHolder.tvMileage = (TextView) view.findViewById(R.id.tv_list_item_handbook_cur_mileage);
                        convertView = view;
                        break;

                    case TYPE_NORMAL:
                        cHolder = new NormalViewHolder();
                        NormalViewHolder nHolder = (NormalViewHolder) cHolder;
                        view = getLayoutInflater().inflate(R.layout.list_item_handbook_white, parent, false);
                        nHolder.tvMileage = (TextView) view.findViewById(R.id.tv_list_item_handbook_white_mileage);
                        nHolder.ibtnAdd = (ImageButton) view.findViewById(R.id.ibtn_list_item_handbook_white_add);
                        nHolder.fhgvProject = (FullHeightGridView) view.findViewById(R.id.fhgv_list_item_handbook_white);
                        convertView = view;
                        break;
                }
                // Both layouts must contain the point image, and its parent must be a FrameLayout
                // for the layout-params cast further down.
                cHolder.ivPoint = (ImageView) view.findViewById(R.id.iv_maintain_handbook_point);
                convertView.setTag(cHolder);
            } else {
                switch (viewType) {
                    case TYPE_INPUT:
                        cHolder = (EditViewHolder) convertView.getTag();
                        break;
                    case TYPE_NORMAL:
                        cHolder = (NormalViewHolder) convertView.getTag();
                        break;
                }
            }

            final PlanMileageBean config = getItem(position);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cHolder.ivPoint.getLayoutParams();
            switch (viewType) {
                case TYPE_INPUT:
                    EditViewHolder eHolder = (EditViewHolder) cHolder;
                    eHolder.ivPoint.setImageResource(R.drawable.ico_point_hollow);
                    // The hollow point for the current-mileage row sits at a 7dp left margin, the
                    // solid ones at 10dp.
                    params.leftMargin = mLeftMarginBig;
                    long curMileage = config.getMileage();
                    // A mileage of 0, as when there is no car, shows an input prompt instead of
                    // the formatted current mileage.
                    if (curMileage > 0) {
                        eHolder.tvMileage.setText(getString(R.string.cur_mileage, curMileage));
                    } else {
                        eHolder.tvMileage.setText(R.string.input_mileage_2);
                    }
                    break;

                case TYPE_NORMAL:
                    NormalViewHolder nHolder = (NormalViewHolder) cHolder;
                    nHolder.ivPoint.setImageResource(R.drawable.ico_point_solid);
                    params.leftMargin = mLeftMarginSmall;
                    nHolder.tvMileage.setText(config.getMileage() + "KM");
                    // The listener is set again on every bind so it captures this row's config.
                    nHolder.ibtnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //加入购物车
                            onEvent("321_PLAN_SHOPCART");
                            // Not logged in opens login; logged in without mAuto falls back to
                            // UserSet's current car; with no car at all
                            // MainCarHelper.isLoginHasCar handles it; otherwise the row's project
                            // ids go to the cart.
                            if (!UserSet.isLogin()) {//没登录
                                LoginActivity.startActivityForResult(MaintainHandbookActivity.this);
                            } else {//已经登录
                                //获取当前选中的车
                                AutoBean auto;
                                if (mAuto != null) {
                                    auto = mAuto;
                                } else {
                                    auto = UserSet.getCurrentCar();
                                }
                                if (auto == null) {
                                    //车辆界面需要有车的跳
                                    MainCarHelper.isLoginHasCar(MaintainHandbookActivity.this);
                                } else {
                                    MainCarHelper.addShoppingCar(auto.getId(), MainCarCardItemPlanBean.getProjectIds(config.getItem()));
                                }
                            }
                        }
                    });

                    // A new PlanAdapter is built for each bind, and its item click opens the
                    // service detail page with the project's title, id and URL.
                    final PlanAdapter adapter = new PlanAdapter(getContext(), mAQuery);
                    nHolder.fhgvProject.setAdapter(adapter);
                    nHolder.fhgvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            MainCarCardItemPlanBean planBean = (MainCarCardItemPlanBean) adapter.getItem(position);
                            onEvent("service_detail_info", planBean.getTitle());
                            ServiceIntroduceActivity.startActivity(MaintainHandbookActivity.this,
                                    planBean.getTitle(), planBean.getPro_id(), planBean.getUrl());
                        }
                    });
                    adapter.setData(config.getItem());
                    break;
            }

            // Writes the changed left margin back so the point is laid out again.
            cHolder.ivPoint.setLayoutParams(params);
            return convertView;
        }

        private class CommonViewHolder {
            public ImageView ivPoint;
        }

        private class EditViewHolder extends CommonViewHolder {
            TextView tvMileage;
        }

        private class NormalViewHolder extends CommonViewHolder {
            TextView tvMileage;
            ImageButton ibtnAdd;
            FullHeightGridView fhgvProject;
        }
    }
}
