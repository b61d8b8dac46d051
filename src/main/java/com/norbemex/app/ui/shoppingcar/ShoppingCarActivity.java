/*
 * Shows a cart of car-service projects for the user's cars, in one of two modes: a saved cart
 * fetched from the server for every car, or a one-off order built from project ids passed in the
 * intent. onCreate reads the extras, builds the views, wires listeners and then calls loadCar.
 * loadCar picks the selected car and either fetches the cart or requests the given projects. Car
 * strip clicks, part edits, project edits and project additions all rebind the expandable list and
 * recalculate the totals. In cart mode each change is also uploaded for the selected car. The
 * shared state is mCars with mCheckedCarPosition, mShoppingCarResult and mShoppingCarPartsIndex
 * keyed by car id, and mData4ProjectOrder for project mode.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.MaintainAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.ShoppingCartCashBean;
import com.telralin.Bean.ShoppingCartPartsBean;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;
import com.telralin.widget.CommonHorizontalScrollView;
import com.telralin.widget.FullHeightExpandableListView;
import com.telralin.widget.PartsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opens in the default cart mode with car id 0, so loadCar chooses the car from the mode
     * rather than from an explicit id.
     */
    public static void startActivity(Context context) {

        startActivity(context, 0);
    }

    /**
     * Passes an empty id array; in SHOPPING_CAR_ORDER mode loadCar never reads the ids, it fetches
     * the saved cart instead.
     */
    public static void startActivity(Context context, int carId) {

        startActivity(context, carId, ShoppingCarMode.SHOPPING_CAR_ORDER,
                      new int[0]);
    }

    /**
     * Car id 0 here, so selection falls back to the current car in cart mode or to the car
     * captured in mData4ProjectOrder in project mode.
     */
    public static void startActivity(Context context, ShoppingCarMode mode,
                                     int... ids) {

        startActivity(context, 0, mode, ids);
    }

    /**
     * The mode travels as its int value and is turned back into the enum by
     * ShoppingCarMode.getType in initData; all three extra keys must match the strings initData
     * reads.
     */
    public static void startActivity(Context context, int carId,
                                     ShoppingCarMode mode, int... ids) {

        Intent intent = new Intent(context, ShoppingCarActivity.class);
        intent.putExtra("INTNET_EXTRA_TYPE", mode.getValue());
        intent.putExtra("INTENT_EXTRA_ID", ids);
        intent.putExtra("INTENT_EXTRA_CAR_ID", carId);
        context.startActivity(intent);

    }

    CommonHorizontalScrollView hsvCar;
    View                       mNoCarView;
    View                       mNoShoppingCarView;
    View                       mBottomView;
    View                       mNormalView;
    FullHeightExpandableListView lvProject;
    ShoppingCarAdapter     mAdapter;

    CheckBox         checkBox;
    TextView         tvServiceCount;
    TextView         tvCostCount;
    TextView         tvTime;
    TextView         tvCost;

    CarHorizontalScrollViewAdapter mHsvAdapter;
    private List<AutoBean>       mCars;
    /**
     * Cart data per car id. It is only created in SHOPPING_CAR_ORDER mode and stays null in
     * PROJECT_ORDER, so every use of it sits behind a cart-mode branch. It is filled by
     * loadShoppingCar and handleOnAddProjectResult.
     */
    private SparseArray<ShoppingCartCashBean> mShoppingCarResult;
    /**
     * Per car id, maps each subproject id to the full part list returned by chooseServiceProject.
     * childClick prefers this list over the cart's own items so that all selectable parts are
     * offered.
     */
    private SparseArray<Map<String, List<ShoppingCartPartsBean>>> mShoppingCarPartsIndex = new SparseArray<Map<String, List<ShoppingCartPartsBean>>>();
    PartsView                        pvParts;

    /**
     * Project ids from the intent. In PROJECT_ORDER mode they are joined by getProjectId and
     * requested once the cars are loaded.
     */
    private int[] mProjectId;
    /**
     * Holds the whole order in project mode. Its id doubles as the selected car id, and its
     * project list is cleared and refilled when the car is switched.
     */
    private ShoppingCartCashBean mData4ProjectOrder; // 直接预约
    private ShoppingCarMode mMode;
    /**
     * When above zero it overrides the mode-based choice in loadCar; if no car has this id,
     * mCheckedCarPosition keeps its previous value.
     */
    private int mCurCarId; // 要选中的车辆id号


    /**
     * The order matters. initData sets mMode, which initView and setListener read. setListener
     * creates mAdapter and checkBox, which loadCar's path reaches through setAdatper and
     * calculateServiceAndCost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        initData();
        initView();
        setListener();
        loadCar(false);
    }

    /**
     * With no intent the screen falls back to cart mode, and mProjectId and mCurCarId keep their
     * defaults.
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mCurCarId = intent.getIntExtra("INTENT_EXTRA_CAR_ID", 0);
            mProjectId = intent.getIntArrayExtra("INTENT_EXTRA_ID");
            mMode = ShoppingCarActivity.ShoppingCarMode.getType(intent
                                                                    .getIntExtra(
                                                                            "INTNET_EXTRA_TYPE",
                                                                            ShoppingCarMode.SHOPPING_CAR_ORDER
                                                                                    .getValue()));
        } else {
            mMode = ShoppingCarMode.SHOPPING_CAR_ORDER;
        }
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                // Only cart mode gets the per-car result map.
                mShoppingCarResult = new SparseArray<ShoppingCartCashBean>();
                break;
            case PROJECT_ORDER:
                // Starts with an empty project list, so the later addAll, clear and getProject
                // calls always have a list to work on.
                mData4ProjectOrder = new ShoppingCartCashBean();
                mData4ProjectOrder.setProject(new ArrayList<ShoppingCartProjectBean>());

                // Captures the current car's id and plate. loadCar later matches this id against
                // the car list to pick the initial position.
                AutoBean currentCar = UserSet.getCurrentCar();
                if (currentCar != null) {
                    mData4ProjectOrder.setId(currentCar.getId());
                    mData4ProjectOrder
                            .setPlate_numbers(currentCar.getPlate_numbers());
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Raises the parts panel container above the list so the sliding panel draws on top of it.
        findViewById(R.id.fl_shopping_car_parts).bringToFront();
        pvParts = (PartsView) findViewById(R.id.pv_shopping_car_parts);
        pvParts.init(PartsView.PartsPageType.SHOPPING_CAR_ORDER);

        tvServiceCount = (TextView) findViewById(R.id.shopping_car_main_all_service_tv);
        tvCostCount = (TextView) findViewById(R.id.shopping_car_main_all_price_tv);
        tvTime = (TextView) findViewById(R.id.shopping_car_main_sum_time);
        tvCost = (TextView) findViewById(R.id.shopping_car_main_sum_timeprice_tv);
        hsvCar = (CommonHorizontalScrollView) findViewById(R.id.chsv_shopping_car);
        // Keeps a 10dp gap between the car items in the strip.
        hsvCar.setItemMargin((int) DeviceUtils.dipToPx(10));
        mNoCarView = findViewById(R.id.shopping_car_main_nocar_view);
        mNoShoppingCarView = findViewById(R.id.shopping_car_main_noservice_rl);

        mNormalView = findViewById(R.id.sv_shopping_car);
        mBottomView = findViewById(R.id.ll_shopping_car_bottom);
        lvProject = (FullHeightExpandableListView) findViewById(R.id.fhelv_common);
        lvProject.setDividerHeight(0);
        TextView view = (TextView) findViewById(R.id.shopping_car_main_nocar_tips_tv);

        // The right-hand title action shows the edit text; pressing it is handled in
        // onRightPressed.
        getTitleBar().setDisplayMenuAsTitle(R.string.edit);
        getTitleBar().setDisplayHomeAsUp(true);

        // The title and the empty-state tip depend on the mode.
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                getTitleBar().setTitle(R.string.shopping_car);
                view.setText(R.string.need_add_car_then_shopping);
                break;
            case PROJECT_ORDER:
                getTitleBar().setTitle(R.string.choice_service);
                view.setText(R.string.need_add_car_then_shopping_other);
                break;
            default:
                break;
        }
    }

    /**
     * Expands every group so all subprojects are always visible. Group clicks are swallowed in
     * setListener, so groups cannot be collapsed by the user.
     */
    private void expandListView() {
        int count = mAdapter.getGroupCount();
        for (int i = count - 1; i >= 0; i--) {
            lvProject.expandGroup(i);
        }
    }

    /**
     * Syncs the select-all box with the groups and calls setChecked only when the state actually
     * differs. setChecked does not fire the box's OnClickListener, so this never re-toggles the
     * groups.
     */
    private void invalidateAllCheckBox() {
        boolean allIsChecked = isAllProjectsChecked();
        if (allIsChecked) {
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
        } else {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }

    }

    private void setListener() {
        findViewById(R.id.btn_add_service_project).setOnClickListener(this);
        findViewById(R.id.shopping_car_main_noservice_addcar_tv)
                .setOnClickListener(this);
        findViewById(R.id.shopping_car_main_nocar_addcar_tv)
                .setOnClickListener(this);
        findViewById(R.id.shopping_car_main_next_tv).setOnClickListener(this);
        hsvCar.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, final int position) {
                // 当车 集合为空的时候 会导致下面点击车辆的时候报错
                if (mCars == null
                        || mCars.size() == 0) {
                    return;
                }
                // showProgress is paired with hideProgress either at the end of this method or,
                // when dealAskAndHideView is false, in the network callback's onFinish.
                showProgress();
                boolean dealAskAndHideView = true;
                // The position is stored before any early return, so later child clicks, edits and
                // submits use the newly tapped car even when no data is shown for it.
                mCheckedCarPosition = position;
                final AutoBean car = mCars.get(position);
                switch (mMode) {
                    case SHOPPING_CAR_ORDER:
                        onEvent("313_SHOPCART_CAR_SWITCH");
                        // No cart has been loaded for any car yet, so there is nothing to bind.
                        if (mShoppingCarResult == null
                                || mShoppingCarResult.size() == 0) {
                            hideProgress();
                            return;
                        }
                        ShoppingCartCashBean carData = mShoppingCarResult
                                .get(car.getId());

                        // This car has no projects in the cart; the break still reaches
                        // hideProgress below.
                        if (isProjectNull(carData)) {
                            showNoShoppingCarView();
                            break;
                        }

                        // The parts index is built at most once per car. On the first visit the
                        // cart's project ids are re-requested to obtain the full part lists; for
                        // example, projects 3 and 7 become the request string "3,7".
                        if (mShoppingCarPartsIndex.get(car.getId()) == null) {
                            // 产生索引
                            List<ShoppingCartProjectBean> project = carData
                                    .getProject();
                            if (project != null && project.size() > 0) {
                                int [] ids = new int[project.size()];
                                int mCount = 0;
                                for(ShoppingCartProjectBean projectBean : project) {
                                    ids[mCount++] = projectBean.getId();
                                }
                                // Progress is now hidden by the callback's onFinish instead of at
                                // the end of this method.
                                dealAskAndHideView = false;
                                MaintainAPI.chooseServiceProject(getProjectId(ids),
                                                                 car.getId(),
                                                                 new ObjectHttpCallback<ShoppingCartCashBean>() {
                                                                     @Override
                                                                     protected void onSuccess(
                                                                             ShoppingCartCashBean data) {
                                                                         super.onSuccess(data);
                                                                         if (isFinishing()) {
                                                                             return;
                                                                         }
                                                                         if (data == null) {
                                                                             return;
                                                                         }
                                                                         handleResultIndex(
                                                                                 data,
                                                                                 car);
                                                                     }

                                                                     @Override
                                                                     protected void onFinish() {
                                                                         super.onFinish();
                                                                         hideProgress();
                                                                     }
                                                                 });
                            }
                        }
                        // The list is bound right away with the cart's own data, while the index
                        // request, if any, is still in flight.
                        setAdatper(carData);
                        invalidateAllCheckBox();
                        break;
                    case PROJECT_ORDER:
                        onEvent("313_SERVICE_SHOPCART_CAR_SWITCH");
                        // Switching car in project mode requests the same projects again for the
                        // new car. The true flag makes handleOnAddProjectResult clear the old
                        // projects before adding the new ones.
                        mData4ProjectOrder.setId(car.getId());
                        mData4ProjectOrder.setPlate_numbers(car
                                                                    .getPlate_numbers());
                        onAddProjectResult(getProjectId(getSelectedList()),
                                           true);
                        break;
                    default:
                        break;
                }
                if (dealAskAndHideView) {
                    hideProgress();
                }
            }
        });
        lvProject
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                long id) {

                        // Consuming group clicks keeps every group expanded.
                        return true;
                    }
                });

        lvProject
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                int childPosition, long id) {

                        // Returning true consumes the click. The adapter's own child-click
                        // listener routes to the same childClick.
                        childClick(groupPosition, childPosition);
                        return true;
                    }
                });

        mAdapter = new ShoppingCarAdapter(this,
                                          ShoppingCarAdapter.ShoppingCarType.NORMAL);
        mAdapter.setListView(lvProject);
        // Child and group check changes both go through onCheckStateChanged, which updates the
        // select-all box and the totals.
        mAdapter.setChildCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                onCheckStateChanged(isChecked);
            }
        });
        mAdapter.setGroupCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                onCheckStateChanged(isChecked);
            }
        });
        mAdapter.setOnChildClickListener(new ShoppingCarAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {

                childClick(groupPosition, childPosition);
            }
        });
        checkBox = (CheckBox) findViewById(R.id.cb_shopping_car_main_select_all);
        // Select-all listens for clicks rather than check changes, so the programmatic setChecked
        // calls elsewhere do not toggle every group.
        checkBox.setOnClickListener(this);

        // On confirm the panel returns the group and child positions it was opened with, together
        // with the edited parts list.
        pvParts.setOnPartsConfirmListener(new PartsView.OnPartsConfirmListener() {
            @Override
            public void onConfirm(int projectPos, int subProjectPos,
                                  List<ShoppingCartPartsBean> data) {

                onEditPartsResult(projectPos, subProjectPos, data);

            }
        });
    }

    /**
     * Maps each subproject id to its part list across all projects; if an id appears twice, the
     * later list wins. The map replaces any earlier index for that car. If there are no projects,
     * no index is stored.
     */
    private void handleResultIndex(ShoppingCartCashBean data, AutoBean car) {

        List<ShoppingCartProjectBean> project = data.getProject();
        // 产生索引
        if (project == null || project.size() == 0) {
            return;
        }
        Map<String, List<ShoppingCartPartsBean>> index = new HashMap<String, List<ShoppingCartPartsBean>>();
        for (ShoppingCartProjectBean p : project) {
            List<ShoppingCartSubprojectBean> item = p.getItem();
            if (item == null || item.size() <= 0) {
                continue;
            }
            for (ShoppingCartSubprojectBean item1 : item) {
                index.put(item1.getId(), item1.getItems());
            }
        }
        mShoppingCarPartsIndex.put(car.getId(), index);
    }

    /**
     * Index into mCars of the selected car. Car clicks, child clicks, edits, submit and uploads
     * all read it; it starts at 0.
     */
    private int mCheckedCarPosition = 0;

    /**
     * In cart mode, when the index has a list for this subproject, the quantities from the cart's
     * items are copied onto the matching parts of the full list by case-insensitive id. For
     * example, cart part "A" with number 2 and index parts "A" and "B" give a panel showing A as 2
     * and B unchanged. Otherwise the cart's own items are shown. Project mode always shows the
     * child's own items.
     */
    private void childClick(int groupPosition, int childPosition) {

        ShoppingCartSubprojectBean child = mAdapter.getChild(groupPosition,
                                                             childPosition);
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                onEvent("313_SHOPCART_PARTS_SELECTION");
                Map<String, List<ShoppingCartPartsBean>> index = mShoppingCarPartsIndex
                        .get(mCars.get(mCheckedCarPosition).getId());
                if (index == null) {
                    pvParts.setData(child.getItems(), groupPosition, childPosition);
                } else {
                    List<ShoppingCartPartsBean> list = index
                            .get(child.getId());
                    if (list == null || list.size() <= 0) {
                        pvParts.setData(child.getItems(), groupPosition, childPosition);
                    } else {
                        List<ShoppingCartPartsBean> items = child.getItems();
                        for (ShoppingCartPartsBean s : items) {
                            for (ShoppingCartPartsBean a : list) {
                                if (s.getId().equalsIgnoreCase(a.getId())) {
                                    a.setNumber(s.getNumber());
                                }
                            }
                        }
                        pvParts.setData(list, groupPosition, childPosition);
                    }
                }
                break;
            case PROJECT_ORDER:
                onEvent("313_SERVICE_SHOPCART_PARTS_SELECTION");
                pvParts.setData(child.getItems(), groupPosition,
                        childPosition);
                break;
            default:
                break;
        }
        // The panel is shown after setData, so it opens with the group and child positions that
        // onEditPartsResult will receive.
        pvParts.showPratsView();
    }

    /**
     * Select-all becomes checked only when this change is a check and every group is now selected;
     * any uncheck clears it. The totals are then recomputed.
     */
    private void onCheckStateChanged(boolean isChecked) {
        if (isChecked) {
            if (isAllProjectsChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setChecked(false);
        }
        // 计算选中的总价以及总时间
        calculateServiceAndCost();
    }

    /**
     * Returns true when there are no groups, because the loop never runs.
     */
    private boolean isAllProjectsChecked() {
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            if (!mAdapter.getGroup(i).isSelect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The panel counts as hidden when it is translated off-screen by exactly its screen width.
        // While it is open, back closes the panel instead of leaving the screen.
        if (pvParts.getTranslationX() == pvParts.getScreenWidth()) {
            super.onBackPressed();
        } else {
            pvParts.hidePartsView();
        }
    }

    /**
     * The no-car, no-service and normal layouts are mutually exclusive, and each of the three
     * helpers sets all the views involved.
     */
    private void showNoCarView() {
        hsvCar.setVisibility(View.GONE);
        mNoCarView.setVisibility(View.VISIBLE);
        mNoShoppingCarView.setVisibility(View.GONE);
        showOrHideNormal(View.GONE);
    }

    private void showNoShoppingCarView() {// 有车无服务
        hsvCar.setVisibility(View.VISIBLE);
        mNoCarView.setVisibility(View.GONE);
        mNoShoppingCarView.setVisibility(View.VISIBLE);
        showOrHideNormal(View.GONE);
    }

    private void showNormalView() {
        hsvCar.setVisibility(View.VISIBLE);
        mNoCarView.setVisibility(View.GONE);
        mNoShoppingCarView.setVisibility(View.GONE);
        showOrHideNormal(View.VISIBLE);
    }

    private void showOrHideNormal(int visibility) {
        mNormalView.setVisibility(visibility);
        mBottomView.setVisibility(visibility);
    }

    /**
     * Needs a logged-in user; otherwise it starts login and returns, and onLogin calls loadCar
     * again. addCar is true only from onAddCarResult.
     */
    private void loadCar( boolean addCar) {
        if (!UserSet.isLogin()) {
            LoginActivity.startActivityForResult(this);
            return;
        }
        // 加载车辆信息
        mCars = UserSet.getCars();
        if (mCars == null || mCars.size() <= 0) {
            showNoCarView();
            return;
        }

        // An explicit car id from the intent takes priority over the mode's default choice.
        if (mCurCarId > 0){
            int pos = 0;
            for (AutoBean bean : mCars){
                if (bean.getId() == mCurCarId){
                    mCheckedCarPosition = pos;
                    break;
                }
                pos++;
            }
        }else {
            switch (mMode) {
                case SHOPPING_CAR_ORDER:
                    int pos = 0;
                    for (AutoBean bean : mCars){
                        // Cart mode selects the user's current car.
                        if (UserSet.getCurrentCar() != null &&
                                bean.getId() == UserSet.getCurrentCar().getId()){
                            mCheckedCarPosition = pos;
                            break;
                        }
                        pos++;
                    }
                    break;
                case PROJECT_ORDER:
                    int pos1 = 0;
                    for (AutoBean bean : mCars){
                        // Project mode selects the car captured into mData4ProjectOrder in
                        // initData.
                        if (bean.getId() == mData4ProjectOrder.getId()){
                            mCheckedCarPosition = pos1;
                            break;
                        }
                        pos1++;
                    }
                    break;
                default:
                    break;
            }
        }

        // 广播调用的时候
        if (addCar) {
            // Broadcasts the id of the first car in the list under the add-car action.
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_CAR_ID", mCars.get(0).getId());
            BroadcastReceiverHelper.sendBroadcastReceiver(this,
                                                          "com.norbemex.action.add_car", intent);
        }

        // A new adapter is built on every load so that freshly added cars appear. loadShoppingCar
        // calls setCheck again after storing the carts so the selected car's data can be shown.
        mHsvAdapter = new CarHorizontalScrollViewAdapter(this);
        mHsvAdapter.setData(mCars);
        hsvCar.setAdapter(mHsvAdapter);
        hsvCar.setCheck(mCheckedCarPosition);
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                loadShoppingCar();
                break;
            case PROJECT_ORDER:
                // Requests the intent's projects for the selected car. With no ids, getProjectId
                // returns null and nothing is requested.
                onAddProjectResult(getProjectId(mProjectId), true);
                break;
            default:
                break;
        }
    }

    private void loadShoppingCar() {
        showProgress();
        // Fetches the carts of all cars in one call; progress is hidden in onFinish whatever the
        // outcome.
        UserAPI.getShoppingCar(new ObjectHttpCallback<ShoppingCartCashBean>(
                "result") {
            @Override
            protected void onSuccess(List<ShoppingCartCashBean> data) {
                super.onSuccess(data);
                if (isFinishing()) {
                    return;
                }
                if (data == null || data.size() <= 0) {
                    showNoShoppingCarView();
                    return;
                }
                // Drops carts whose car id is not among the user's cars. For example, carts for
                // cars 5 and 9 with only car 5 registered leave just the cart for car 5.
                SparseArray<AutoBean> carMap = UserSet.getCarsMap();
                Iterator<ShoppingCartCashBean> iterator = data.iterator();
                while (iterator.hasNext()) {
                    ShoppingCartCashBean next = iterator.next();
                    if (carMap.indexOfKey(next.getId()) < 0) {
                        iterator.remove();
                    }
                }
                // 显示一个正常的界面
                if (data == null || data.size() <= 0) {// 没有进行预约的结果
                    showNoShoppingCarView();
                } else {// 有数据的情况
                    showNormalView();
                    // 这里保存下来
                    for (ShoppingCartCashBean cashData : data) {
                        // Entries are keyed by car id, so a repeated id overwrites the earlier
                        // cart.
                        mShoppingCarResult.put(cashData.getId(), cashData);
                    }
                    // 通知切换车辆的事件
                    hsvCar.setCheck(mCheckedCarPosition);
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
    protected void onRightPressed() {
        super.onRightPressed();
        onEvent("313_SHOPCART_EDIT");
        // Editing is ignored while the parts panel is open, using the same off-screen test as
        // onBackPressed.
        if (pvParts.getTranslationX() != pvParts.getScreenWidth()) {
            return;
        }
        ShoppingCartCashBean shoppingCartCashBean = null;
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                if (mShoppingCarResult == null || mShoppingCarResult.size() == 0) {
                    ToastUtil.showToast("您的购物车还没有东西哦~");
                    return;
                }
                // May be null when the selected car has no cart entry; that case falls to the
                // no-service toast below.
                shoppingCartCashBean = mShoppingCarResult
                        .get(mCars.get(mCheckedCarPosition).getId());
                break;
            case PROJECT_ORDER:
                if (mData4ProjectOrder == null) {
                    ToastUtil.showToast("您还没有选择项目哦~");
                    return;
                }
                shoppingCartCashBean = mData4ProjectOrder;
                break;
            default:
                break;
        }

        if (shoppingCartCashBean != null) {
            // The edited project list comes back under request code 3, which onActivityResult
            // passes to onEditResult.
            ShoppingCarEditActivity.startActivityForResult(this,
                                                           shoppingCartCashBean.getProject(),
                                                           3);
        } else {
            ToastUtil.showToast(R.string.no_service);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_service_project:
            // Both add buttons open the project picker with the ids already present for this car,
            // or with null when there are none.
            case R.id.shopping_car_main_noservice_addcar_tv:// 添加项目
                switch (mMode) {
                    case SHOPPING_CAR_ORDER:
                        onEvent("313_SHOPCART_ADD_SERVICE");
                        break;
                    case PROJECT_ORDER:
                        onEvent("313_SERVICE_SHOPCART_ADD_SERVICE");
                        break;
                    default:
                        break;
                }
                ServiceProjectActivity.startActivityForResult(this,
                                                              getSelectedList());
                break;
            case R.id.cb_shopping_car_main_select_all:
                // By the time the click arrives, the box has already toggled itself, so its new
                // state is applied to every group.
                boolean checked = checkBox.isChecked();
                mAdapter.toggleGroupCheckState(checked, true);
                calculateServiceAndCost();
                break;
            case R.id.shopping_car_main_next_tv:// 提交订单
                // At least one item must be checked before submitting. The order screen's result
                // code 5 makes onActivityResult finish this screen.
                if (!mAdapter.hasChecked()) {
                    ToastUtil.showToast(R.string.have_no_choice_prompt);
                    return;
                }
                ShoppingCartCashBean data = null;
                switch (mMode) {
                    case SHOPPING_CAR_ORDER:
                        onEvent("313_SHOPCART_SUBMIT");
                        data = mShoppingCarResult.get(mCars.get(mCheckedCarPosition)
                                                              .getId());
                        break;
                    case PROJECT_ORDER:
                        onEvent("313_SERVICE_SHOPCART_SUBMIT");
                        data = mData4ProjectOrder;
                        break;
                    default:
                        break;
                }
                ShoppingCarOrderActivity.startActivityForResult(this, data,
                        5);
                break;
            case R.id.shopping_car_main_nocar_addcar_tv:// 添加车辆
                AddEditCarActivity.addCar(this);
                break;
            default:
                break;
        }
    }

    /**
     * Re-sets the adapter each time, loads the project list into it, expands every group and
     * recomputes the totals. The normal layout is shown first if it was hidden.
     */
    private void setAdatper(ShoppingCartCashBean data) {
        if (mNormalView.getVisibility() == View.GONE) {
            showNormalView();
        }
        lvProject.setAdapter(mAdapter);
        mAdapter.setData(data.getProject());
        expandListView();
        calculateServiceAndCost();
    }

    /**
     * 计算选中的项目总价以及总花费
     **/
    private void calculateServiceAndCost() {

        Logger.i("calculateServiceAndCost");
        int groupCount = mAdapter.getGroupCount();
        int sumTime = 0;
        float serviceCash = 0;
        float partCash = 0;
        int count = 0;
        for (int i = 0; i < groupCount; i++) {
            ShoppingCartProjectBean project = mAdapter.getGroup(i);
            int childrenCount = mAdapter.getChildrenCount(i);
            boolean isNeedCal = false;
            for (int j = 0; j < childrenCount; j++) {
                ShoppingCartSubprojectBean subproject = mAdapter.getChild(i, j);
                if (subproject.isChoice()) {
                    if (!isNeedCal) {
                        ++count;
                        sumTime += project.getWork_time();
                        serviceCash += project.getPrice();
                        isNeedCal = true;
                    }
                    partCash = partCash + subproject.calculateCost();
                }
            }
        }
        tvTime.setText(getString(R.string.count_time, sumTime));
        // MathUtils.getDecimalPlaces turns each float into the text placed in the string
        // resources.
        String decimalPlaces = MathUtils.getDecimalPlaces(serviceCash);
        tvCost.setText(getString(R.string.service_cost, decimalPlaces));

        tvServiceCount.setText(getString(R.string.service_count, count));
        float allCost = serviceCash + partCash;
        String decimalPlaces1 = MathUtils.getDecimalPlaces(allCost);
        // The total string resource goes through Html.fromHtml, so any markup it contains is
        // rendered.
        tvCostCount.setText(Html.fromHtml(getString(R.string.cost_count,
                                                    decimalPlaces1)));
    }

    /**
     * Returns the ids of every project held for the current car in cart mode, or for the project
     * order, whether or not they are checked. Returns null when there are none.
     */
    private int[] getSelectedList() {
        int[] projectId = null;
        ShoppingCartCashBean data = null;
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                // The car comes from the strip adapter's checked car here, not from
                // mCheckedCarPosition.
                AutoBean car = mHsvAdapter.getCheckedCar();
                data = mShoppingCarResult.get(car.getId());
                break;
            case PROJECT_ORDER:
                data = mData4ProjectOrder;
                break;
            default:
                break;
        }
        if (isProjectNull(data)) {
            return null;
        }
        List<ShoppingCartProjectBean> list = data.getProject();
        if (list != null && list.size() > 0) {
            projectId = new int[list.size()];
            int count = 0;
            for (ShoppingCartProjectBean p : list) {
                projectId[count++] = p.getId();
            }
        }
        return projectId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4:
                onAddCarResult();
                break;
            case 1:
                // The project picker returns a single project id, which is wrapped into a one-item
                // list. false keeps the existing projects and appends the new one.
                onAddProjectResult(getProjectId(data.getIntExtra(
                        "INTENT_EXTRA_ID", 0)), false);
                break;
            case 3:
                // The edit screen returns the full replacement project list.
                onEditResult((ArrayList<ShoppingCartProjectBean>) data
                                     .getSerializableExtra("INTENT_EXTRA_DATA"));
                break;
            case 5:// 购物车代码完成
                // The order was placed, so the cart screen closes; the fall-through into default
                // only breaks.
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onLogin(AutoBean car) {

        super.onLogin(car);
        // Reloads the cars after login; a null car additionally forces the no-car view.
        loadCar( false);
        if(car == null) {
            showNoCarView();
        }
    }

    private void setData2Service(List<ShoppingCartProjectBean> data) {


        // Uploads the whole project list for the selected car. The callback is null, so the reply
        // is ignored. Passing null data clears the car's cart on the server.
        UserAPI.setShoppingCar(ShoppingCartProjectBean
                                       .getProjectParams(
                                               mCars.get(mCheckedCarPosition).getId(),
                                               data, true), null);
    }

    private void onAddCarResult() {

        // true makes loadCar broadcast the add-car action after reloading.
        loadCar( true);
    }

    private void onEditPartsResult(int groupPosition, int childPosition,
                                   List<ShoppingCartPartsBean> list) {

        // Replaces the subproject's parts with the panel's list and refreshes the rows. In cart
        // mode the car's whole project list is uploaded. Totals are recomputed afterwards.
        ShoppingCartSubprojectBean child = mAdapter.getChild(groupPosition,
                                                             childPosition);
        child.setItems(list);
        mAdapter.notifyDataSetChanged();
        if (mMode == ShoppingCarMode.SHOPPING_CAR_ORDER) {
            ShoppingCartCashBean carData = mShoppingCarResult
                    .get(mCars.get(mCheckedCarPosition).getId());
            setData2Service(carData.getProject());
        }
        calculateServiceAndCost();
    }

    /**
     * An empty result clears the server cart in cart mode, empties the local list and shows the
     * no-service view. Otherwise the list is swapped in, rebound and, in cart mode, uploaded.
     */
    private void onEditResult(List<ShoppingCartProjectBean> data) {
        ShoppingCartCashBean mCarData = null;
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                mCarData = mShoppingCarResult.get(mCars.get(mCheckedCarPosition)
                                                          .getId());
                break;
            case PROJECT_ORDER:
                mCarData = mData4ProjectOrder;
                break;
            default:
                break;
        }
        if (data == null || data.size() == 0) {
            if (mMode == ShoppingCarMode.SHOPPING_CAR_ORDER) {
                setData2Service(null);// 服务清零
            }
            // The list is cleared in place, so the adapter's rows empty as well before the view
            // switches.
            mCarData.getProject().clear();
            mAdapter.notifyDataSetChanged();
            showNoShoppingCarView();
        } else {
            mCarData.setProject(data);
            setAdatper(mCarData);
            if (mMode == ShoppingCarMode.SHOPPING_CAR_ORDER) {
                setData2Service(data);
            }
        }
    }

    /**
     * Joins the ids with commas and removes the trailing one; for example, {3, 7} gives "3," then
     * "3,7,", trimmed to "3,7". Null or empty input gives null, which callers skip with
     * TextUtils.isEmpty.
     */
    private String getProjectId(int... id) {
        if (id == null || id.length == 0) {
            return null;
        }
        StringBuilder builelr = new StringBuilder();
        for (int oid : id) {
            builelr.append(oid);
            builelr.append(",");
        }
        builelr.deleteCharAt(builelr.length() - 1);
        return builelr.toString();
    }

    /**
     * The car id comes from the selected position in cart mode and from mData4ProjectOrder in
     * project mode. With no project ids, neither a request nor progress happens.
     */
    private void onAddProjectResult(String projectId, final boolean isSwitchCar) {
        int carId = 0;
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                carId = mCars.get(mCheckedCarPosition).getId();
                break;
            case PROJECT_ORDER:
                carId = mData4ProjectOrder.getId();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(projectId)) {
            showProgress();
            MaintainAPI.chooseServiceProject(projectId, carId,
                                             new ObjectHttpCallback<ShoppingCartCashBean>() {
                                                 @Override
                                                 protected void onSuccess(
                                                         ShoppingCartCashBean data) {
                                                     super.onSuccess(data);
                                                     if (isFinishing()) {
                                                         return;
                                                     }
                                                     handleOnAddProjectResult(
                                                             data, isSwitchCar);
                                                 }

                                                 @Override
                                                 protected void onFinish() {
                                                     super.onFinish();
                                                     hideProgress();
                                                 }
                                             });
        }
    }

    /**
     * In cart mode the projects are appended to the car's cart; when the car has none yet, the
     * reply becomes its cart and takes the car's id and plate. The car's parts index is rebuilt
     * from the reply alone. In project mode the list is cleared first when switching car.
     * Afterwards first-part quantities are defaulted, the list is rebound and, in cart mode,
     * uploaded.
     */
    private void handleOnAddProjectResult(ShoppingCartCashBean data,
                                          boolean isSwitchCar) {
        if (isProjectNull(data)) {
            return;
        }

        ShoppingCartCashBean mCarData = null;
        switch (mMode) {
            case SHOPPING_CAR_ORDER:
                AutoBean car = mHsvAdapter.getCheckedCar();
                mCarData = mShoppingCarResult.get(car.getId());
                if (mCarData == null) {// 没数据，新增数据到这
                    data.setId(car.getId());
                    data.setPlate_numbers(car.getPlate_numbers());
                    mShoppingCarResult.put(data.getId(), data);
                    mCarData = data;
                } else {
                    mCarData.getProject().addAll(data.getProject());
                }
                // 产生索引
                handleResultIndex(data, car);
                break;
            case PROJECT_ORDER:
                mCarData = mData4ProjectOrder;
                if (isSwitchCar) {
                    mCarData.getProject().clear();
                }
                mCarData.getProject().addAll(data.getProject());
                break;
            default:
                break;
        }
        // addAll puts the same project objects into mCarData, so setting quantities on the reply
        // also changes the bound list.
        handleDefalutFirstItemAddNumber(data);
        setAdatper(mCarData);
        if (mMode == ShoppingCarMode.SHOPPING_CAR_ORDER) {
            setData2Service(mCarData.getProject());// 选中的项目
        }
        // Newly added projects make select-all stale. Unchecking through setChecked does not fire
        // the box's click listener, so the groups keep their state.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Treats a null bean, a null project list and an empty project list alike as having no
     * projects.
     */
    private boolean isProjectNull(ShoppingCartCashBean data) {
        return data == null
                || data.getProject() == null
                || data.getProject().size() == 0;
    }

    /**
     * Treats a null subproject, a null parts list and an empty parts list alike as having no
     * parts.
     */
    private boolean isProjectPartsNull(ShoppingCartSubprojectBean data) {
        return data == null
                || data.getItems() == null
                || data.getItems().size() == 0;
    }

    // 每个子项目的第一个配件数量默认设为1
    private void handleDefalutFirstItemAddNumber(ShoppingCartCashBean data) {
        // Subprojects without parts are skipped, so get(0) only runs on a list that has at least
        // one part.
        List<ShoppingCartProjectBean> project = data.getProject();
        if (project == null || project.size() == 0) {
            return;
        }
        for (ShoppingCartProjectBean p : project) {
            List<ShoppingCartSubprojectBean> item = p.getItem();
            for (ShoppingCartSubprojectBean item1 : item) {
                if (isProjectPartsNull(item1)) {
                    continue;
                }
                ShoppingCartPartsBean pr = item1.getItems().get(0);
                pr.setNumber(1);
            }
        }
    }

    /**
     * The int value travels through the intent extra. getType maps it back and returns null for a
     * value no constant has.
     */
    public enum ShoppingCarMode implements Serializable {
        /**
         * 基本模式
         */
        SHOPPING_CAR_ORDER(0),
        /**
         * 根据项目 进行下单
         */
        PROJECT_ORDER(1);
        private int value;

        private ShoppingCarMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ShoppingCarMode getType(int value) {
            for (ShoppingCarMode type : ShoppingCarMode.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

}
