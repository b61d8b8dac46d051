/*
 * Shows a car-wash shop screen: a header with shop details and a swappable QR-code/result area,
 * above a list of wash records. onInitView reads the shop id and coordinates from the intent, sets
 * up two view controllers on the header, shows the QR view and loads the shop detail. Each detail
 * reply caches mDetail, may start status polling, binds the header and, when logged in on the QR
 * page, loads the records. Polling reposts one Runnable every 5 seconds until the order reports
 * status 1 or a pay-success broadcast arrives, which both switch to the result view. The
 * isInterrupt and isLoginWhenPause flags defer polling and login handling across pause and resume.
 */
package com.norbemex.app.ui.wash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.ShopAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ShareBean;
import com.norbemex.app.bean.washcar.WashCarRecordBean;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateBean;
import com.norbemex.app.ui.BaseRecyclerActivity;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.task.AsyncTaskHandler;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.SerializationException;
import com.norbemex.library.utils.SerializationUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.UI.PPApplication;
import com.telralin.common.UserSet;
import com.telralin.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;

public class WashCarShopActivity extends BaseRecyclerActivity {

    /**
     * Latest shop detail. It is null until the first non-null detail reply and is replaced by each
     * later one. It is also changed in place by onPaySuccess (count), checkWashOrderStatusChanged
     * (order status) and request code 19 (certificate).
     */
    private WashCarShopDetailBean mDetail;

    /**
     * Coordinates from the intent, defaulting to 0. They are sent with every detail request and
     * passed to the shop-info binding for distance.
     */
    private double mCurLat, mCurLng;
    /**
     * Shop id from the "INTENT_EXTRA_ID" extra, 0 when absent.
     */
    private int mShopId;

    private WashCarShopInfoViewController mShopInfoController;
    /**
     * Drives the swappable header area, either the QR layout or the result layout, and receives
     * record-count, login and order-status notifications.
     */
    private WashCarViewControllerInterface mQRCodeController;

    /**
     * Created once on the first pollOrderStatus call and reused, so PPApplication.removeCallbacks
     * can cancel the pending post by identity.
     */
    private Runnable mPollRunnable;
    /**
     * Last order status seen, seeded from each detail reply. A value of 1 counts as paid: status
     * replies and pay broadcasts are then ignored and polling stops.
     */
    private int mLastWashOrderStatus = 0;
    /**
     * True from onPause until the next onResume, and again after onDestroy. While it is true
     * pollOrderStatus schedules nothing and logins are deferred.
     */
    private boolean isInterrupt = false;
    /**
     * True while a poll is posted and not yet fired. loadShopDetail checks it so a detail reply
     * does not restart a pending poll.
     */
    private boolean isPolling = false;
    /**
     * Set when onLogin arrives during a pause, so onResume can run actionAfterLogin then.
     */
    private boolean isLoginWhenPause = false;

    // 当前页面类型：1 扫码页，2 支付结果页
    private int mPageType;

    // 评价对话框
    private WashCarShopEvaluateDialog mEvaluateDialog;

    /**
     * The extras written here are the keys onInitView reads back.
     */
    public static void startActivity(Context context, double lat, double lng, int shopId) {
        Intent intent = new Intent(context, WashCarShopActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", shopId);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        getTitleBar().setDisplayHomeAsUp(true);
        getTitleBar().setDisplayMenuAsIcon(R.drawable.ic_wash_share);
        getTitleBar().setTitle("洗车");

        // Automatic loading is off because refresh(true) is called explicitly at the end of this
        // method, after both controllers exist.
        setRefreshInOnCreate(false);
        setRecyclerViewMargin(0);
        setFinishOnLoginCancel(false);
        setLoadingMoreEnabled(false);

        // Unregistered in onDestroy. A broadcast with this action is handled like a status-1 poll
        // reply.
        BroadcastReceiverHelper.registerBroadcastReceiver(this, buySuccessReceiver,
                "com.norbemex.action.wash.pay.success");

        // 经纬度是为了取正确的距离
        Intent intent = getIntent();
        // getIntent on an Activity normally returns the launching intent, so this guard rarely
        // fires; missing extras fall back to the defaults below.
        if (intent == null)
            throw new NullPointerException("WashCarShopActivity Intent.getExtra() can not be null! " +
                    "Please call the static method startActivity()");

        mShopId = intent.getIntExtra("INTENT_EXTRA_ID", 0);
        mCurLat = intent.getDoubleExtra("lat", 0);
        mCurLng = intent.getDoubleExtra("lng", 0);

        getRefreshLayout().setBackgroundColor(Color.WHITE);

        View headView = View.inflate(this, R.layout.activity_wash_car_shop, null);

        // The records follow this header, so adapter positions are one higher than data indexes,
        // which updateAfterEvaluateSuccess and onItemClick offset by one.
        getRecyclerView().addHeaderView(headView);

        mShopInfoController = new WashCarShopInfoViewController(this);
        mQRCodeController = new WashCarShopQRCodeBaseViewController(this);

        // Both controllers find their views in the same header. They must be initialised before
        // replaceWithQRCodeView swaps the layout.
        mShopInfoController.initView(headView);
        mQRCodeController.initView(headView);

        replaceWithQRCodeView();

        // Passing true shows the progress indicator while the first detail request runs.
        refresh(true);
    }

    @Override
    protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> data) {
        return new WashCarRecordAdapter(data);
    }

    @Override
    protected void refresh(boolean init) {
        // Resets paging so the records reload from the first page.
        mPage = 1;
        loadShopDetail(init, true);
    }

    private void replaceWithQRCodeView() {
        // Page type 1 means the QR page. bindData adds dividers and loadShopDetail loads records
        // only on this page.
        mPageType = 1;

        mQRCodeController.replaceWithView(R.layout.view_wash_car_shop_qrcode);
    }

    private void replaceWithResultView() {
        mPageType = 2;

        // 移除原来的数据和分割线
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        // Dividers are re-added by bindData only when the QR page is shown again.
        removeItemDecoration();

        mQRCodeController.replaceWithView(R.layout.fragment_wash_car_shop_qrcode_result);
    }

    @Override
    protected void loadData(int page) {

        // The request carries no page argument. page only decides whether the record count is
        // reported to the controller.
        ShopAPI.getWashRecord(new ObjectHttpCallback<WashCarRecordBean>("result") {

            @Override
            protected void onSuccess(List<WashCarRecordBean> data) {
                super.onSuccess(data);

                loadSuccess(data);

                // 第一页加载后，通知洗车记录数量
                if (page <= 1 && mQRCodeController != null) {
                    // A null list counts as zero records.
                    int count = data != null ? data.size() : 0;
                    mQRCodeController.onLoadWashRecord(count);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                loadFinish();
            }
        });
    }

    // 再次洗车是直接进入下一次洗车
    protected void washMore() {
        // Switching back to the QR page first sets mPageType to 1, so the detail reply also
        // reloads the records.
        replaceWithQRCodeView();
        loadShopDetail(true, true);
    }

    private void loadShopDetail(boolean init, final boolean needRecord) {

        if (init) showProgress();

        ShopAPI.getShopDetail(mShopId, mCurLat, mCurLng, new ObjectHttpCallback<WashCarShopDetailBean>() {

            @Override
            protected void onSuccess(WashCarShopDetailBean data) {
                super.onSuccess(data);

                if (data != null) {
                    mDetail = data;
                    // If the server already reports status 1, pollOrderStatus below will not
                    // schedule.
                    mLastWashOrderStatus = mDetail.getOrder_status();

                    // Runs before bindData, using the mDetail just assigned for its count and
                    // status checks.
                    if (!isPolling) pollOrderStatus();

                    bindData(data);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // needRecord is false only on the request-code-21 reload, which refreshes the
                // detail without the record list.
                loadFinish();

                // 已登录且不在结果页时，加载洗车记录
                if (needRecord && UserSet.isLogin() && mPageType != 2)
                    loadData(mPage);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A poll already posted still fires, but its reply cannot reschedule while this flag is
        // set.
        isInterrupt = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after creation sees false, so nothing runs twice with onInitView's
        // own load.
        if (isInterrupt) {
            isInterrupt = false;

            // 暂停期间登录过，恢复后再处理登录
            if (isLoginWhenPause) {
                isLoginWhenPause = false;
                actionAfterLogin();
            }

            // Cancels any poll left from before the pause and reschedules if the conditions still
            // hold.
            pollOrderStatus();
        }
    }

    @Override
    protected void onLogin(AutoBean car) {

        // 页面暂停时登录，延后到onResume处理
        if (isInterrupt) {
            // Deferred because polling cannot be scheduled while paused.
            isLoginWhenPause = true;
        } else {
            actionAfterLogin();

            pollOrderStatus();
        }
    }

    private void actionAfterLogin() {

        // Reloads the detail and, when logged in on the QR page, the records.
        refresh(true);

        if (mQRCodeController != null) {
            mQRCodeController.onLoginStateChanged();
        }
    }

    private void pollOrderStatus() {
        // Any earlier post is cancelled first, so at most one poll is ever pending.
        if (mPollRunnable == null) {
            mPollRunnable = new Runnable() {
                @Override
                public void run() {
                    // The posted poll has fired, so none is scheduled until the reply reschedules.
                    isPolling = false;
                    getWashOrderStatus();
                }
            };
        } else {
            PPApplication.removeCallbacks(mPollRunnable);
            isPolling = false;
        }

        // 支付完成需要停止轮询
        if (UserSet.isLogin() && mLastWashOrderStatus == 0 && !isInterrupt && mDetail != null &&
                mDetail.getCount() > 0 && mPageType != 2) {
            isPolling = true;
            PPApplication.postDelayed(mPollRunnable, 5000L);
        }
    }

    private void getWashOrderStatus() {

        // Without a cached detail there is no order id, so the chain simply stops.
        if (mDetail != null) {
            int orderId = mDetail.getOrder_id();

            ShopAPI.getWashOrderStatus(orderId, new SimpleHttpCallback() {

                @Override
                protected void onSuccess(JSONObject data) {
                    super.onSuccess(data);

                    // Skips replies arriving after a pay broadcast has already set status 1.
                    if (data != null && mLastWashOrderStatus != 1) {
                        int status = data.optInt("order_status");

                        // 若还不是支付完成状态，轮询
                        if (status == 1) {
                            onPaySuccess();
                        } else {
                            pollOrderStatus();
                        }

                        // 若订单状态变化
                        checkWashOrderStatusChanged(status);
                    }
                }
            });
        }
    }

    /**
     * Called from both the poll reply and the broadcast. It clears isPolling and sets page type 2,
     * which keeps pollOrderStatus from posting again.
     */
    private void onPaySuccess() {
        isPolling = false;

        int count = mDetail.getCount();
        // The count drops by one, never below zero: 3 becomes 2, and 0 stays 0.
        mDetail.setCount(count > 0 ? (count - 1) : 0);

        replaceWithResultView();
    }

    private void checkWashOrderStatusChanged(int status) {
        // Only a real change updates the cached status in both places and notifies the controller,
        // so repeated identical replies cause no rebinding.
        if (status != mLastWashOrderStatus) {
            mLastWashOrderStatus = status;
            mDetail.setOrder_status(status);

            if (mQRCodeController != null) {
                mQRCodeController.onOrderStatusChanged(mDetail);
            }
        }
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();

        // Nothing opens until a detail with share info has loaded.
        if (mDetail != null) {
            ShareBean share = mDetail.getShare_info();
            if (share != null)
                ShareDialog.build(this).setShare(share)
                        .setPanelMode(ShareDialog.SharePanelMode.NORMAL)
                        .setSharePlatformListener(new ShareDialog.SharePanelPlatformListener() {
                            @Override
                            public void onPlatformChoose(String name) {

                                // Maps each platform name to an analytics label. Any other
                                // platform records no event.
                                if (WechatMoments.NAME.equalsIgnoreCase(name)) {
                                    umengShare("朋友圈");
                                } else if (Wechat.NAME.equalsIgnoreCase(name)) {
                                    umengShare("微信");
                                } else if (QQ.NAME.equalsIgnoreCase(name)) {
                                    umengShare("手机QQ");
                                } else if (QZone.NAME.equalsIgnoreCase(name)) {
                                    umengShare("QQ空间");
                                }

                            }
                        }).show();
        }
    }

    private void umengShare(String type) {
        UmengEventUtils.onEvent(this, "331_CARWASH_SHOPDETAIL_SHARE", type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The dialog sees every result, whatever its code, before the codes below are handled.
        if (mEvaluateDialog != null) {
            mEvaluateDialog.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 19:
                    // Only the shop-info part of the header is rebound. The QR area and records
                    // stay as they are.
                    mDetail.setCertificate(-1);
                    bindShopInfo(mDetail);
                    break;

                case 21:
                    // needRecord is false, so the record list is not reloaded.
                    loadShopDetail(true, false);
                    break;
            }
        }
    }

    private void bindData(WashCarShopDetailBean data) {
        //如果是登陆状态，并且扫码页显示历史单，赋予分割线
        if (UserSet.isLogin()) {
            // Dividers are shown only on the QR page when logged in, which is where records are
            // listed.
            if (mPageType == 1) {
                addDefaultItemDecoration();
            } else {
                removeItemDecoration();
            }
        } else {
            removeItemDecoration();
        }

        bindShopInfo(data);
        bindQRCodeInfo(data);
    }

    private void bindShopInfo(WashCarShopDetailBean data) {
        mShopInfoController.bindData(data, mCurLat, mCurLng);
    }

    private void bindQRCodeInfo(WashCarShopDetailBean data) {
        this.mQRCodeController.bindData(data);
    }

    // 在条目中评价，更新点评状态
    // 在底部评价成功后，应该刷新加载门店数据
    protected void updateAfterEvaluateSuccess(int id) {
        // If the evaluated order is the current one, the screen restarts on the QR page and
        // reloads. Otherwise only the matching record row is updated.
        if (id == mDetail.getOrder_id()) {
            replaceWithQRCodeView();
            loadShopDetail(true, true);
        } else {
            List<?> data = mAdapter.getData();

            if (data != null && data.size() > 0) {
                int index = 0;

                // index counts null entries too, so it stays equal to the data index.
                for (Object o : data) {

                    if (o != null) {
                        WashCarRecordBean bean = (WashCarRecordBean) o;
                        if (bean.getId() == id) {

                            bean.setEvaluate();
                            // Example: a record at data index 2 sits at adapter position 3 because
                            // of the header.
                            mAdapter.notifyItemChanged(index + 1); // headview

                            break;
                        }
                    }

                    index++;
                }
            }
        }
    }

    /**
     * The dialog gets the result of SerializationUtils.clone on the detail's ping list, or null
     * when the clone throws. Nothing happens before a detail has loaded.
     */
    protected void evaluate(final int orderId) {
        if (mDetail != null)
            PPApplication.submitAsyncTask(new AsyncTaskHandler<List<WashCarShopEvaluateBean>>() {

                @Override
                public void onStart(String taskId) {
                    super.onStart(taskId);
                    showProgress();
                }

                @Override
                public List<WashCarShopEvaluateBean> doInBackground(String taskId) {
                    List<WashCarShopEvaluateBean> data = null;

                    try {
                        data = SerializationUtils.clone(mDetail.getPing());
                    } catch (SerializationException e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                public void onSuccess(String taskId, List<WashCarShopEvaluateBean> data) {
                    super.onSuccess(taskId, data);

                    // Any earlier dialog is destroyed before a new one replaces it, so only one
                    // stays alive.
                    if (mEvaluateDialog != null) {
                        mEvaluateDialog.onDestroy();
                        mEvaluateDialog = null;
                    }

                    mEvaluateDialog = new WashCarShopEvaluateDialog(WashCarShopActivity.this, orderId, data);
                    mEvaluateDialog.show();
                }

                @Override
                public void onFinish(String taskId) {
                    super.onFinish(taskId);
                    hideProgress();
                }
            });
    }

    private BroadcastReceiver buySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored once status 1 is recorded. Otherwise it takes the same steps as a status-1
            // poll reply.
            if (mLastWashOrderStatus != 1 && "com.norbemex.action.wash.pay.success"
                    .equalsIgnoreCase(intent.getAction())) {
                onPaySuccess();

                checkWashOrderStatusChanged(1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any poll reply arriving after destruction from scheduling another poll.
        isInterrupt = true;
        isLoginWhenPause = false;

        if (mEvaluateDialog != null) {
            mEvaluateDialog.onDestroy();
        }

        BroadcastReceiverHelper.unregisterBroadcastReceiver(this, buySuccessReceiver);
    }

    /**
     * Binds the record list. Bind positions match data indexes, while click positions from the
     * view holder include the header.
     */
    private class WashCarRecordAdapter extends BaseRecyclerAdapter<WashCarRecordAdapter.WashCarRecordViewHolder> {

        public WashCarRecordAdapter(List<?> data) {
            super(data);
        }

        @Override
        protected void onBindChildViewHolder(WashCarRecordViewHolder holder, int position) {
            WashCarRecordBean bean = (WashCarRecordBean) getItem(position);

            holder.tvShopName.setText(bean.getShop_name());

            if (!bean.isEvaluated()) {
                holder.tvEvaluateStatus.setBackgroundResource(R.drawable.btn_common_orange_stroke_white_solid_selector);
                holder.tvEvaluateStatus.setTextColor(getResources().getColor(R.color.color_ff9900_text_orange));
                holder.tvEvaluateStatus.setText("评价");
                holder.tvEvaluateStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.tvEvaluateStatus.setBackgroundResource(R.color.transparent);
                holder.tvEvaluateStatus.setTextColor(getResources().getColor(R.color.color_546273_recharge_text_black));
                holder.tvEvaluateStatus.setText("已评价");
                holder.tvEvaluateStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_go_white_sel, 0);
            }

            // A new listener per bind captures this row's data position for the evaluate button.
            holder.tvEvaluateStatus.setOnClickListener(new OnViewClickListener(position));

            holder.tvDesc.setText(bean.getDesc());
            holder.tvTime.setText("[" + TimeUtils.timeStamp2Str(bean.getTime(), "yyyy-MM-dd") + "]");
        }

        @Override
        protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
            return R.layout.list_item_wash_car_record;
        }

        @Override
        protected BaseRecyclerViewHolder onCreateChildViewHolder(View itemView, int viewType) {
            return new WashCarRecordViewHolder(itemView, viewType);
        }

        class WashCarRecordViewHolder extends BaseRecyclerViewHolder {

            private TextView tvShopName;
            private TextView tvEvaluateStatus;
            private TextView tvDesc;
            private TextView tvTime;

            public WashCarRecordViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
            }

            @Override
            protected void findViewByItem(View itemView, int viewType) {

                tvTime = (TextView) itemView.findViewById(R.id.tv_list_item_wash_car_record_time);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_list_item_wash_car_record_des);
                tvEvaluateStatus = (TextView) itemView.findViewById(R.id.tv_list_item_wash_car_record_evaluate_status);
                tvShopName = (TextView) itemView.findViewById(R.id.tv_list_item_wash_car_record_shop_name);
            }

            @Override
            protected void onItemClick(View itemView, int position) {
                super.onItemClick(itemView, position);

                // Subtracts one for the header before reading the record.
                WashCarRecordBean bean = (WashCarRecordBean) WashCarRecordAdapter.this.getItem(position - 1);
                itemClick(bean);
            }
        }

        // 在记录中点击一条洗车记录
        // 已点评的条目，应该能进入所选门店的评价列表页
        private void itemClick(WashCarRecordBean bean) {

            // Only evaluated records open the shop's evaluation list; other rows do nothing on a
            // click.
            if (bean != null && bean.isEvaluated()) {
                WashCarShopEvaluateActivity.startAction(WashCarShopActivity.this, bean.getShop_id());
            }
        }

        private class OnViewClickListener implements View.OnClickListener {
            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tv_list_item_wash_car_record_evaluate_status:
                        WashCarRecordBean bean = (WashCarRecordBean) getItem(position);

                        // 已评价则进入门店点评页
                        if (bean.isEvaluated()) {
                            itemClick(bean);
                        } else {
                            // Unevaluated rows open the evaluation dialog for this record's id.
                            WashCarShopActivity.this.evaluate(bean.getId());
                        }
                        break;
                }
            }
        }
    }
}
