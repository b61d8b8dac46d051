/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, with an empty state that links to
 * the recharge screen and a title-bar action that hands the loaded coupons to the donation screen.
 * Loading is chained: loadCar fetches the user's cars first and then, whatever its outcome,
 * initDataIfNeed may request the first coupon page, so the car list is filled before coupons
 * arrive. Coupon pages come back through the shared callBack field, which parses them into
 * mDetails and calls updateView. mCars and mDetails are created once in initView and handed to the
 * adapter; afterwards they are only cleared and refilled, never reassigned.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.telralin.Adapter.mine.MyCouponAdapter;
import com.telralin.Bean.MineCarInfo;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.UI.mine.MyCouponDonationActivity;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.CommonHttpUtils.CommonCallback;
import com.telralin.util.CommonHttpUtils.RefreshType;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends BaseActivity implements XListView.IXListViewListener, OnClickListener {

    private RelativeLayout emptyView;
    private TextView emptytv;
    private XListView mXListView;

    private MyCouponAdapter mAdapter;
    /**
     * Cars loaded by loadCar; the adapter reads this same instance, so loadCar clears and refills
     * it instead of replacing it.
     */
    private List<MineCarInfo> mCars;
    /**
     * Coupons shown by the list and passed to the donation screen; created once in initView and
     * shared with the adapter.
     */
    private ArrayList<ShoppingCartCouponDetail> mDetails;

    /**
     * Page number of the coupon request, starting at 1; onRefresh, onLogin and request code 5
     * reset it to 1, and onLoadMore increments it before requesting.
     */
    private int indexPage = 1;

    public final static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_preferential_view);
        initView();
        // Passing true makes the car request go on to load coupon page 1 whatever its outcome.
        loadCar(true);
    }

    /**
     * isInit decides whether a coupon request follows; onActivityResult passes false to refresh
     * only the cars.
     */
    private void loadCar(final boolean isInit) {
        String url = ApiClient.getMineCarMainUrl(getBaseCode());
        showProgress();
        CommonHttpUtils.getInstance().sendHttpGet(this, url, new CommonCallback() {
            @Override
            public void onsuess(JSONObject result) {
                hideProgress();

                try {
                    // Old cars are cleared only when the response carries a result field; on
                    // failure or missing data mCars keeps its earlier content.
                    if (null != result && !result.isNull("result")) {
                        mCars.clear();
                        JSONArray array = result.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            MineCarInfo carInfo = new MineCarInfo(object);
                            mCars.add(carInfo);
                        }
                    }
                } catch (ForumException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not a ForumException occurred, so a bad car record
                // does not block the coupon load.
                initDataIfNeed(isInit);
            }

            @Override
            public void onrefreshsuess(JSONObject result, RefreshType type) {
                hideProgress();
                // The failure callbacks also continue to the coupon request, so the coupon list
                // does not depend on the car request succeeding.
                initDataIfNeed(isInit);
            }

            @Override
            public void onnetworkfail() {
                hideProgress();
                initDataIfNeed(isInit);
            }

            @Override
            public void onfail(int code, String msg) {
                hideProgress();
                initDataIfNeed(isInit);
            }
        });

    }

    private void initDataIfNeed(boolean isInit) {
        if (isInit){
            initData(indexPage, RefreshType.NORMAL);
        }
    }

    private void initData(int page, RefreshType refreshType) {
        // Requests 10 coupons per page; e.g. after one onLoadMore from page 1, indexPage is 2 and
        // this asks for the second block of 10.
        String url = ApiClient.getMyCoupon(getBaseCode(), page, 10);
        showProgress();
        // refreshType travels with the request and comes back in onrefreshsuess, where it decides
        // whether the list is replaced or appended to.
        CommonHttpUtils.getInstance().sendhttpgetrefresh(this, url, refreshType, callBack);
    }

    /**
     * Only onrefreshsuess acts on a response; the other three overrides do nothing.
     */
    private CommonCallback callBack = new CommonCallback() {
        @Override
        public void onrefreshsuess(JSONObject result, RefreshType refreshType) {
            hideProgress();
            // Stops the XListView refresh and load-more indicators before the response is
            // processed.
            UIHelper.onLoad(3, 0, mXListView, MyCouponsActivity.this);
            if (null != result) {
                if (!result.isNull("result")) {
                    JSONArray array = result.optJSONArray("result");

                    // Only REFRESH discards earlier pages; NORMAL and LOADMORE append, so
                    // load-more pages pile up in order.
                    if (refreshType == RefreshType.REFRESH)
                        mDetails.clear();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ShoppingCartCouponDetail um = new ShoppingCartCouponDetail(object);
                            mDetails.add(um);
                        }

                    } catch (ForumException e) {
                        // After a parse error the adapter's list is emptied in place, so
                        // updateView shows the empty state and later responses still fill it.
                        mDetails.clear();
                        e.printStackTrace();

                    } catch (JSONException e1) {
                        mDetails.clear();
                        e1.printStackTrace();
                    }

                    // Reached only when the response has a result field; a null response or one
                    // without it leaves the views as they were.
                    MyCouponsActivity.this.updateView();
                }
            }
        }

        @Override
        public void onnetworkfail() {
        }

        @Override
        public void onsuess(JSONObject result) {
        }

        @Override
        public void onfail(int errorCode, String msg) {
        }
    };

    @Override
    protected void onLogin(AutoBean bean) {
        super.onLogin(bean);
        // Login resets paging and reruns the full chain of cars, then coupon page 1.
        indexPage = 1;
        loadCar(true);
    }

    private void updateView() {
        // Each branch sets three views together: the empty panel, the list and the title-bar
        // donation button.
        if (null != mDetails && mDetails.size() != 0) {
            emptyView.setVisibility(View.GONE);
            mXListView.setVisibility(View.VISIBLE);
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            // The adapter already holds mDetails, so a notify is enough to show the new rows.
            mAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mXListView.setVisibility(View.GONE);
            // 当无优惠券时不显示标题转赠
            getTitleBar().getRightButton().setVisibility(View.GONE);
        }
    }

    private void initView() {
        getTitleBar().setTitle("我的优惠");
        getTitleBar().setDisplayMenuAsTitle("转赠");
        getTitleBar().setDisplayHomeAsUp(true);

        emptyView = (RelativeLayout) findViewById(R.id.mine_preferential_empty_view);
        emptytv = (TextView) findViewById(R.id.mine_preferential_empty_tv);
        // Tapping the empty-state text opens the recharge screen through onClick.
        emptytv.setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.mine_preferential_list_view);
        mXListView.setCacheColorHint(0);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        // Both lists must exist before the adapter is built, since it keeps these references.
        mCars = new ArrayList<>();
        mDetails = new ArrayList<ShoppingCartCouponDetail>();
        mAdapter = new MyCouponAdapter(this, mDetails, mCars);
        mXListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        indexPage = 1;
        initData(indexPage, RefreshType.REFRESH);
    }

    @Override
    public void onLoadMore() {
        indexPage++;
        initData(indexPage, RefreshType.LOADMORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
        case 4:
            // Refreshes cars only; isInit false skips the coupon request.
            loadCar(false);
            break;
        case 5:
            // Reloads coupons from the first page; the old list is cleared when the REFRESH
            // response arrives.
            indexPage = 1;
            initData(indexPage, RefreshType.REFRESH);
            break;
        }
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // Logs the event before opening the donation screen.
        onEvent("313_COUPONS_RESEND");
        // Passes the current mDetails, which is empty after a parse error.
        MyCouponDonationActivity.startActivity(MyCouponsActivity.this, mDetails);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mine_preferential_empty_tv:
            VIPPRechargeActivity.startActivity(MyCouponsActivity.this);
            break;
        }
    }

}
