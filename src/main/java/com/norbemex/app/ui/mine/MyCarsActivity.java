/*
 * Shows the user's cars in a list and makes the same screen serve four purposes, chosen by the
 * mode extra that each static starter puts in the intent: picking a car to hand back, managing
 * cars, picking a car for a group insurance purchase, and certifying a car. onCreate reads the
 * mode, sets up the title and list, then loadData fetches the cars, caches them in UserSet and
 * fills the adapter. Row taps and row buttons branch on mMode, and results from the screens they
 * open return through onActivityResult, which patches the adapter's items in place instead of
 * reloading. The title's right menu switches a choice mode to NORMAL for a while, remembered in
 * mLastMode so that back restores it, and deletions are posted as DELETE_CAR, which makes
 * onReceiveData reload.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norbemex.R;
import com.norbemex.app.api.AutoAPI;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.AuthCarPopupWindow;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity;
import com.telralin.common.UserSet;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MyCarsActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout flAddCar;
    private Button btnAddCar;
    private ListView listView;
    private MyCarsAdapter mAdapter;
    private LinearLayout llPrivilege;
    /**
     * Current mode; it decides the title, what a row tap does and which parts of each row are
     * shown, so every change must be followed by onModeChanged.
     */
    private MyCarsMode mMode;
    /**
     * Non-null only while a choice mode has been switched to NORMAL by the manage menu;
     * onBackPressed uses it to go back to that mode.
     */
    private MyCarsMode mLastMode;
    /**
     * Set only in CHOICE_CAR; a value of 0 or less means no preselected car, and the list then
     * marks the default car instead.
     */
    private int mCarId;
    /**
     * Insurance id given to groupBuying; it is forwarded unchanged to the insurance detail screen.
     */
    private String mGroupBuyingInsurance;
    private String mAuthPicPath;
    /**
     * Kept so that activity results can be forwarded to the popup and so that onDestroy can
     * release it.
     */
    private AuthCarPopupWindow mWindow;

    /**
     * Serializable so the mode can travel as an intent extra and be read back with
     * getSerializableExtra.
     */
    private enum MyCarsMode implements Serializable {
        CHOICE_CAR,
        NORMAL,
        GROUP_BUYING,
        CERTIFICATION
    }

    /**
     * Opens the list for result with request code 18; the tapped car is returned to the caller,
     * and carId marks which row shows the check mark.
     */
    public static void choiceCar(Activity activity, int carId) {
        Intent intent = new Intent(activity, MyCarsActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyCarsMode.CHOICE_CAR);
        intent.putExtra("INTENT_EXTRA_CAR_ID", carId);
        activity.startActivityForResult(intent, 18);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCarsActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyCarsMode.NORMAL);
        context.startActivity(intent);
    }

    /**
     * Started without a result; the insurance id is carried to the detail screen opened when a car
     * is tapped.
     */
    public static void groupBuying(Context context, String insuranceId) {
        Intent intent = new Intent(context, MyCarsActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyCarsMode.GROUP_BUYING);
        intent.putExtra("INTENT_EXTRA_DATA", insuranceId);
        context.startActivity(intent);
    }

    /**
     * Started for result with request code 19; in this mode a successful licence upload sets
     * RESULT_OK with the car.
     */
    public static void certificationCar(Activity activity) {
        Intent intent = new Intent(activity, MyCarsActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyCarsMode.CERTIFICATION);
        activity.startActivityForResult(intent, 19);
    }

    public static void certificationCar(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MyCarsActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", MyCarsMode.CERTIFICATION);
        fragment.startActivityForResult(intent, 19);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToDispatcher();
        //设置标题
        getTitleBar().setDisplayHomeAsUp(true);
        //获取Mode
        mMode = (MyCarsMode) getIntent().getSerializableExtra("INTENT_EXTRA_MODE");
        //读取模式相关参数
        switch (mMode) {
            case CHOICE_CAR:
                mCarId = getIntent().getIntExtra("INTENT_EXTRA_CAR_ID", 0);
                break;
            case GROUP_BUYING:
                mGroupBuyingInsurance = getIntent().getStringExtra("INTENT_EXTRA_DATA");
                break;
        }

        setContentView(R.layout.activity_my_cars);
        // Runs before the adapter exists, so here it only sets the title and the right menu.
        onModeChanged();

        llPrivilege = (LinearLayout) generateFindViewById(R.id.ll_my_cars_privilege_prompt);
        generateFindViewById(R.id.btn_my_car_view_privilege).setOnClickListener(this);
        //"添加车辆"按钮
        btnAddCar = (Button) findViewById(R.id.btn_my_cars_add_car);
        btnAddCar.setOnClickListener(this);
        flAddCar = (FrameLayout) findViewById(R.id.fl_my_cars_add_car);
        listView = (ListView) findViewById(R.id.lv_common);
        // Rows are separated by a 10 dp gap in the page background colour, so each car looks like
        // its own card.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_eaedf3_activity_bg)));
        listView.setDividerHeight((int) DeviceUtils.dipToPx(10));
        mAdapter = new MyCarsAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Taken from the adapter, which is the list that loadData filled and the result
                // handlers patched.
                final AutoBean carInfo = (AutoBean) parent.getAdapter().getItem(position);
                switch (mMode) {
                    case CHOICE_CAR:
                        Intent resultIntent = new Intent();
                        // The car is returned twice, as a serialized bean and as a JSON string
                        // under "params", so callers can read whichever form they use.
                        resultIntent.putExtra("INTENT_EXTRA_DATA", carInfo);

                        resultIntent.putExtra("params", new Gson().toJson(carInfo));
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        break;
                    case NORMAL:
                        AddEditCarActivity.editCar(MyCarsActivity.this, carInfo);
                        break;
                    case CERTIFICATION:
                        AddEditCarActivity.certification(MyCarsActivity.this, carInfo);
                        break;
                    case GROUP_BUYING:
                        // Started with request code 1; a RESULT_OK for that code in
                        // onActivityResult also closes this picker.
                        Intent intent = new Intent(MyCarsActivity.this, CarInsuranceUserInfoDetailActivity.class);
                        intent.putExtra("usercarid", carInfo.getId());
                        // The insurance id is passed only when there is one, so an empty value is
                        // never forwarded.
                        if (!StringUtils.isEmpty(mGroupBuyingInsurance)) {
                            intent.putExtra("params", mGroupBuyingInsurance);
                        }
                        startActivityForResult(intent, 1);
                        break;
                }

            }
        });
        // Called last because the callback writes to the list, the adapter and the privilege and
        // add-car views, all of which must exist by then.
        loadData();
    }

    @Override
    protected void onReceiveData(DataType type, Object data) {
        super.onReceiveData(type, data);
        switch (type) {
            // A car was deleted, here or on another screen, so the list is fetched again to match
            // the server.
            case DELETE_CAR:
                loadData();//同步数据
                break;
        }
    }

    /**
     * Choice modes get the "choose car" title and a "manage" right menu that onRightPressed
     * handles; NORMAL and CERTIFICATION clear the menu text. Rows are redrawn because getView lays
     * them out by mode.
     */
    private void onModeChanged() {
        switch (mMode) {
            case NORMAL:
            case CERTIFICATION://"我的车辆"
                getTitleBar().setTitle(R.string.my_cars);
                getTitleBar().setDisplayMenuAsTitle("");
                break;
            case CHOICE_CAR:
            case GROUP_BUYING://"选择车辆"标题
                getTitleBar().setTitle(R.string.choice_car);
                getTitleBar().setDisplayMenuAsTitle(R.string.manage);
                break;
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // Only choice modes respond; the switch to NORMAL shows the row action buttons, and the
        // old mode is saved so back can return to it.
        switch (mMode) {
            case CHOICE_CAR:
            case GROUP_BUYING:
                mLastMode = mMode;
                mMode = MyCarsMode.NORMAL;
                onModeChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the temporary manage view before it closes the screen. Example:
        // GROUP_BUYING, then manage, gives NORMAL with mLastMode GROUP_BUYING; the first back
        // restores GROUP_BUYING and clears mLastMode, and the second back closes.
        if (mLastMode != null && mMode == MyCarsMode.NORMAL) {
            mMode = mLastMode;
            mLastMode = null;
            onModeChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void loadData() {
        // The progress shown here is hidden in onFinish below.
        showProgress();
        MineAPI.getCars(new ObjectHttpCallback<AutoBean>("result") {
            @Override
            protected void onSuccess(List<AutoBean> data) {
                super.onSuccess(data);
                //缓存车辆信息
                UserSet.setCars(data);
                if (isFinishing()) {
                    return;
                }
                //如果没有数据,那么显示一个空布局
                if (data == null || data.size() == 0) {
                    // The empty view offers the same add-car action as the bottom button; the
                    // add-car bar and the privilege prompt are left as they are.
                    addEmptyView();
                } else {
                    // The privilege prompt is shown only when no car is certified. Example:
                    // statuses not certified and certified give true on the second car, so the
                    // prompt is hidden.
                    boolean isAuth = false;//已经认证过的车辆
                    for (AutoBean a : data) {
                        //已经认证过的车辆
                        if (CarCertificationJudge.isAuth(a.getCert_status())) {
                            isAuth = true;
                            break;
                        }
                    }
                    llPrivilege.setVisibility(isAuth ? View.GONE : View.VISIBLE);
                    flAddCar.setVisibility(View.VISIBLE);
                    mAdapter.setData(data);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    @Override
    protected void onLogin(AutoBean userInfo) {
        super.onLogin(userInfo);
        //数据刷新
        loadData();
    }

    private void redirect2AddCar() {
        AddEditCarActivity.addCar(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_cars_add_car:
                redirect2AddCar();
                break;
            case R.id.btn_my_car_view_privilege:
                MainActivity.redirect2Vip(this);
                break;
        }
    }

    private void addEmptyView() {
        // The empty view is added only once; loadData and the delete handler can both call this,
        // and later calls change nothing.
        if (listView.getEmptyView() == null) {
            ViewUtils.addEmptyView(listView, ViewUtils.getDefaultEmptyView(this, R.drawable.pic_wucheliang, R.string.no_car_prompt, R.string.add_car, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirect2AddCar();
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A snapshot of the adapter's current items; the handlers below change these same AutoBean
        // objects, so the flags they set show on the next redraw.
        Object objects[] = mAdapter.getData();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 9 comes from the maintenance handbook opened by a row's plan button and
                // carries the edited car.
                case 9:
                    onCarEdit(objects, data);
                    break;
                case 19:
                    // A finished certification is passed up to whoever started this screen, and
                    // this screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 4:
                    // Code 4 carries either the isOtherCarType flag, which forces a full reload,
                    // or a single new car that is appended locally.
                    boolean isOtherCarType = data.getBooleanExtra("isOtherCarType", false);
                    if (isOtherCarType) {
                        loadData();
                        return;
                    } else {
                        AutoBean car = (AutoBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
                        if (objects != null) {
                            for (Object object : objects) {
                                AutoBean oCar = (AutoBean) object;
                                // A new default car clears the default flag on every other car, so
                                // only one row shows as default. Example: A default and B, plus a
                                // new default C, leaves A cleared and C appended.
                                if (car.isDefault() && oCar.getId() != car.getId()) {
                                    if (oCar.isDefault()) {
                                        oCar.setIsdefault(0);
                                    }
                                }
                            }
                        }
                        mAdapter.appendData(car);
                        // The list may have been empty before this car, in which case the add-car
                        // bar was hidden.
                        if (flAddCar.getVisibility() == View.GONE) {
                            flAddCar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // The insurance detail screen opened from a group buying row finished, so the
                // picker closes as well.
                case 1:
                    finish();
                    break;
            }
            //用户点击取消
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                //我在认证车辆,点击取消的处理
                case 19:
                    onCarEdit(objects, data);
                    break;
            }
        }
        // Every result, whatever its code, is also passed to the popup once one has been created.
        if (mWindow != null) {
            mWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is released and the field cleared when the screen goes away.
        if (mWindow != null) {
            mWindow.destroy();
            mWindow = null;
        }
    }

    /**
     * 编辑车辆之后
     */
    private void onCarEdit(Object objects[], Intent data) {
        // Does nothing when the result has no car, which happens with plain cancels.
        if (data == null || data.getSerializableExtra("INTENT_EXTRA_DATA") == null) {
            return;
        }
        AutoBean c1 = (AutoBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
        // Replaces the item with the same id at its index and, if the returned car is default,
        // clears the flag on the rest. Example: A (id 5, default) and B (id 7), with B returned as
        // default, gives A cleared and index 1 replaced by the returned bean.
        if (objects != null) {
            int index = 0;//索引
            for (Object object : objects) {
                AutoBean oCar = (AutoBean) object;
                if (oCar.getId() == c1.getId()) {
                    mAdapter.setData(c1, index);
                } else {
                    if (c1.isDefault()) {
                        oCar.setIsdefault(0);
                    }
                }
                index++;
            }
        }
    }

    /**
     * Rows have one layout whose parts are shown or hidden by mMode and by each car's
     * certification and default state.
     */
    private class MyCarsAdapter extends BaseAdapter<AutoBean> {

        public MyCarsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the view lookups stored in its tag; only a new row is inflated
            // and looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_my_cars, parent, false);
                holder.tvAuth = (TextView) convertView.findViewById(R.id.tv_list_item_my_cars_auth_state);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btn_list_item_my_cars_delete);
                holder.btnPlan = (Button) convertView.findViewById(R.id.btn_list_item_my_cars_plan);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_list_item_my_cars_logo);
                holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_list_item_my_cars_num);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_list_item_my_cars_type);
                holder.tvTypeDetail = (TextView) convertView.findViewById(R.id.tv_list_item_my_cars_type_detail);
                holder.btnDefault = (Button) convertView.findViewById(R.id.btn_list_item_my_cars);
                holder.llActions = (LinearLayout) convertView.findViewById(R.id.ll_list_item_my_cars_action);
                holder.ivChoice = (ImageView) convertView.findViewById(R.id.iv_list_item_my_cars_choiced);
                holder.ivAuthUpload = (ImageView) convertView.findViewById(R.id.iv_list_item_my_cars_auth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The logo is fetched by the car's brand id into the logo view.
            AutoBean car = getItem(position);
            //加载图片
            ImageManager.loadBitmap("http://www.carapp.example/auto/" + car.getBrand_id(), holder.ivLogo);
            //设置车牌号
            holder.tvCarNum.setText(car.getPlate_numbers());
            //设置车型
            //品牌不为空
            if (!TextUtils.isEmpty(car.getBrand()) && !TextUtils.isEmpty(car.getType())) {
                holder.tvType.setText(car.getBrand() + car.getType());
            } else if (!TextUtils.isEmpty(car.getBrand())) {
                holder.tvType.setText(car.getBrand());
            } else if (!TextUtils.isEmpty(car.getType())) {
                holder.tvType.setText(car.getType());
            }
            //设置车辆详细信息
            holder.tvTypeDetail.setText(car.getCarStyleName());
            //设置车辆认证状态
            //初始化
            holder.tvAuth.setVisibility(View.GONE);
            holder.ivAuthUpload.setVisibility(View.GONE);
            holder.ivChoice.setVisibility(View.GONE);
            //隐藏
            holder.llActions.setVisibility(View.GONE);
            //如果没有验证过并且大于一辆车的时候就能够删除
            if (!CarCertificationJudge.isAuth(car.getCert_status()) && getCount() > 1) {
                holder.btnDelete.setEnabled(true);
            } else {
                holder.btnDelete.setEnabled(false);
            }
            switch (mMode) {
                case NORMAL:
                case CERTIFICATION:
                    //显示
                    holder.llActions.setVisibility(View.VISIBLE);
                    holder.tvAuth.setVisibility(View.VISIBLE);
                    String authStatus = "未认证";
                    int resId = R.drawable.ic_not_auth;//默认图标,未认证图标
                    // Status 2 means no licence picture was uploaded, so the upload image replaces
                    // the status text; 0 is under review, 1 certified and -1 failed. Any other
                    // value keeps the default not-certified icon and text.
                    switch (CarCertificationJudge.getStatus(car.getCert_status())) {
                        case 2://未认证车辆，未上传行驶证
                            holder.tvAuth.setVisibility(View.GONE);
                            holder.ivAuthUpload.setVisibility(View.VISIBLE);
                            authStatus = "未认证";
                            break;
                        case 0://车辆正在审核中
                            resId = R.drawable.ic_car_authing;
                            authStatus = "审核中";
                            break;
                        case 1://车辆已经认证
                            resId = R.drawable.ic_auth;
                            authStatus = "已认证";
                            break;
                        case -1://认证失败
                            resId = R.drawable.ic_car_not_pass;
                            authStatus = "认证失败";
                            break;
                    }
                    holder.tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                    holder.tvAuth.setText(authStatus);
                    //修改默认车辆状态
                    if (car.getIsdefault() == 1) {//默认车辆
                        holder.btnDefault.setText(R.string.default_car);
                        holder.btnDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_checked, 0, 0, 0);
                    } else {//没有变成默认车辆
                        holder.btnDefault.setText(R.string.set_default);
                        holder.btnDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unchecked, 0, 0, 0);
                    }
                    // New listeners carry this bind's position, so a recycled row's buttons act on
                    // the car it now shows.
                    holder.btnDelete.setOnClickListener(new OnViewClickListener(position));
                    holder.btnPlan.setOnClickListener(new OnViewClickListener(position));
                    holder.btnDefault.setOnClickListener(new OnViewClickListener(position));
                    holder.ivAuthUpload.setOnClickListener(new OnViewClickListener(position));
                    break;
                case CHOICE_CAR:
                case GROUP_BUYING:
                    // Choice modes show only a check mark: on the car given by choiceCar when an
                    // id was passed, otherwise on the default car.
                    if (mCarId > 0) {
                        if (car.getId() == mCarId) {//已选车辆
                            holder.ivChoice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (car.isDefault()) {//默认车辆
                            holder.ivChoice.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            return convertView;
        }

        private class ViewHolder {
            Button btnDelete, btnPlan, btnDefault;
            TextView tvAuth;
            ImageView ivLogo, ivChoice, ivAuthUpload;
            TextView tvCarNum, tvType, tvTypeDetail;
            LinearLayout llActions;
        }

        /**
         * Handles the row buttons; the car is looked up by the position stored at bind time, each
         * time a button is clicked.
         */
        private class OnViewClickListener implements View.OnClickListener {

            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(final View v) {
                final AutoBean car = getItem(position);
                switch (v.getId()) {
                    case R.id.btn_list_item_my_cars_plan:
                        //车保养手册
                        MaintainHandbookActivity.startActivityForResult(MyCarsActivity.this, car, 9);
                        break;
                    case R.id.iv_list_item_my_cars_auth: {
                        // A new popup is made on each tap and replaces any earlier one in mWindow.
                        mWindow = new AuthCarPopupWindow(MyCarsActivity.this);//认证
                        mWindow.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {
                            @Override
                            public void onPickerComplete(String filePath) {
                                // The picked picture is shown in the tapped image at once, then
                                // uploaded with the car. On success, NORMAL and CERTIFICATION set
                                // RESULT_OK with the car, and the status becomes 0 so the row
                                // redraws as under review.
                                mAuthPicPath = filePath;
                                Bitmap b = BitmapFactory.decodeFile(filePath);
                                ((ImageView) v).setImageBitmap(b);
                                showProgress();
                                AutoAPI.addOrEditCar(car, mAuthPicPath, new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject result) {
                                        super.onSuccess(result);
                                        Intent data = new Intent();
                                        data.putExtra("INTENT_EXTRA_DATA", car);
                                        switch (mMode) {
                                            case NORMAL:
                                            case CERTIFICATION:
                                                setResult(RESULT_OK, data);
                                                break;
                                        }
                                        car.setCert_status(0);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    protected void onFinish() {
                                        super.onFinish();
                                        hideProgress();
                                    }
                                });
                            }
                        });
                        mWindow.show();
                    }
                    break;
                    case R.id.btn_list_item_my_cars: {
                        boolean isDefault = car.getIsdefault() == 1;
                        // Setting the current default again would change nothing, so only a toast
                        // is shown and no request is sent.
                        if (isDefault) {
                            ToastUtil.showToast(R.string.current_car_is_default);
                            return;
                        }
                        showProgress();
                        MineAPI.changeDefaultCar(car.getId(), new SimpleHttpCallback() {
                            @Override
                            protected void onSuccess(JSONObject result) {
                                super.onSuccess(result);
                                if (isFinishing()) {
                                    return;
                                }
                                ToastUtil.showToast(R.string.change_default_success);
                                // Only the tapped position becomes default and every other car is
                                // cleared. Example: three cars and position 2 give the flags 0, 0,
                                // 1.
                                Object objects[] = getData();
                                int index = 0;//索引
                                for (Object object : objects) {
                                    AutoBean car1 = (AutoBean) object;
                                    if (index == position) {
                                        car1.setIsdefault(1);
                                    } else {
                                        car1.setIsdefault(0);
                                    }
                                    index++;
                                }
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
                    case R.id.btn_list_item_my_cars_delete: {
                        //不是可以删除的车辆
                        if (CarCertificationJudge.isAuth(car.getCert_status())) {
                            return;
                        }
                        if (getCount() <= 1) {
                            return;
                        }
                        AlertDialog mAlertDialog = new AlertDialog(MyCarsActivity.this);
                        mAlertDialog.setMessage("是否删除当前车辆？");
                        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress();
                                MineAPI.deleteCar(car.getId(), new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject result) {
                                        super.onSuccess(result);
                                        // The cache is updated and DELETE_CAR posted before the
                                        // finishing check, so other screens learn of the deletion
                                        // even if this one is closing.
                                        UserSet.deleteCar(car.getId());
                                        Dispatcher.getDefault().post(DataType.DELETE_CAR);
                                        if (MyCarsActivity.this.isFinishing()) {
                                            return;
                                        }
                                        // The row is removed locally; if none are left, the
                                        // add-car bar is hidden and the empty view is shown in its
                                        // place.
                                        removeData(position);
                                        if (getData() == null || getData().length == 0) {
                                            flAddCar.setVisibility(View.GONE);
                                            addEmptyView();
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
                        mAlertDialog.setNegativeButton("取消", null);
                        mAlertDialog.show();
                    }
                    break;
                }
            }
        }
    }
}
