/*
 * Fills the shop header of the wash-car shop page from a WashCarShopDetailBean and handles its
 * taps. initView must run before bindData, because bindData writes into the views that initView
 * looks up. bindData also saves the detail and the user's coordinates, which onClick and the
 * rating-bar touch listener read later. Until a non-null detail has been bound, onClick only logs.
 * The free-wash banner appears only for free shops, and its text depends on whether today's free
 * use is spent and on the certificate code (0, 1 or any other value).
 */
package com.norbemex.app.ui.wash;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.utils.map.MapUtils;
import com.norbemex.library.utils.logger.Logger;

/**
 * @des ${数据控制器-店铺信息}
 */
public class WashCarShopInfoViewController implements View.OnClickListener {
    /**
     * Used as the context for analytics events, the call confirmation, navigation and starting
     * other screens.
     */
    private Activity mActivity;
    private WashCarShopDetailBean mDetail;
    /**
     * Starting point for navigation, stored by bindData and not re-read when the navigate button
     * is tapped.
     */
    private double mCurLat;
    private double mCurLng;

    private ImageView ivState;
    private TextView tvShop;
    private TextView tvAddress;
    private TextView tvDistance;
    private ImageView ivFree;

    private TextView tvAuth;
    private TextView tvAuthing;
    private TextView tvFree;
    private RatingBar rbStart;
    private RelativeLayout rlAuth;

    /**
     * No views are looked up here, so initView has to be called before bindData or any click can
     * arrive.
     */
    public WashCarShopInfoViewController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Registers this controller for the call, navigate, see-comments and banner clicks. The rating
     * bar gets its touch listener in bindData instead.
     */
    protected void initView(View view) {
        ivState = (ImageView) view.findViewById(R.id.iv_wash_car_shop_top_state);
        tvShop = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_address);
        tvDistance = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_distance);
        rbStart = (RatingBar) view.findViewById(R.id.start_wash_car_shop_top);
        ivFree = (ImageView) view.findViewById(R.id.iv_wash_car_shop_top_free);

        view.findViewById(R.id.ibtn_wash_car_shop_top_call).setOnClickListener(this);
        view.findViewById(R.id.btn_wash_car_shop_top_go).setOnClickListener(this);
        view.findViewById(R.id.btn_wash_car_shop_top_see_comment).setOnClickListener(this);
        tvAuth = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_auth);
        tvAuthing = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_authing);
        rlAuth = (RelativeLayout) view.findViewById(R.id.rl_wash_car_shop_top_auth);
        tvFree = (TextView) view.findViewById(R.id.tv_wash_car_shop_top_free);
        rlAuth.setOnClickListener(this);
    }

    /**
     * A null detail is ignored, so the views and saved fields keep whatever the last non-null bind
     * set.
     */
    protected void bindData(WashCarShopDetailBean detail, double curLat, double curLng) {
        if (detail != null) {
            this.mDetail = detail;
            this.mCurLat = curLat;
            this.mCurLng = curLng;

            if (detail.isBusy()) {
                ivState.setImageResource(R.drawable.ic_wash_busy);
            } else {
                ivState.setImageResource(R.drawable.ic_wash_not_busy);
            }
            tvShop.setText(detail.getShop_name());
            tvAddress.setText(detail.getAddress());
            rbStart.setRating(detail.getStar());
            // Returning true for every action consumes all touches, so the user cannot change the
            // stars. Only ACTION_UP opens the evaluation screen, with the id of the detail bound
            // at touch time.
            rbStart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            WashCarShopEvaluateActivity.startAction(mActivity, mDetail.getId());
                            break;
                    }
                    return true;
                }
            });
            tvDistance.setText("距您" + MapUtils.getDistance(detail.getDistance()));

            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            ivFree.setVisibility(detail.isFree() ? View.VISIBLE : View.INVISIBLE);

            //初始化UI显示状态
            tvAuthing.setVisibility(View.GONE);
            // The same views are reused on every bind, so tvAuth, tvAuthing and the arrow drawable
            // are reset first. Otherwise a previous bind's hidden tvAuth or removed arrow would
            // carry over.
            tvAuth.setVisibility(View.VISIBLE);
            tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_go_white_sel, 0);
            if (detail.isFree()) {
                rlAuth.setVisibility(View.VISIBLE);
                if (detail.isFreeUsed()) {
                    tvAuth.setText("已使用，每天限用一次");
                    // Without the arrow, the row no longer reads as a link once today's free use
                    // is spent.
                    tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    //0:未认证，1:认证通过，2:待审核
                    int certificate = detail.getCertificate();
                    // Code 0 keeps the arrow and shows the certification prompt. A tap on the
                    // banner then starts car certification in onClick.
                    if (certificate == 0) {
                        tvAuth.setText("开启认证特权即可使用");
                    } else if (certificate == 1) {
                        tvAuth.setText("您可享今日免费");
                        tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        // Any value other than 0 or 1 (for example 2, pending review) swaps tvAuth
                        // for the multi-line tvAuthing notice.
                        tvAuth.setVisibility(View.GONE);
                        tvAuthing.setVisibility(View.VISIBLE);
                        tvAuthing.setText("您提交的车辆认证将在2个工作日内审核完毕\n审核通过即可享受免费洗车服务，每日免单店不同哦~");
                    }
                }
            } else {
                // Non-free shops hide the whole banner, so it cannot be tapped.
                rlAuth.setVisibility(View.GONE);
            }

            // Follows the same free flag as ivFree and also uses INVISIBLE.
            tvFree.setVisibility(detail.isFree() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against clicks that arrive before a non-null detail has been bound.
        if (mDetail == null) {
            Logger.e("mDetail is null!");
            return;
        }

        switch (v.getId()) {
            case R.id.ibtn_wash_car_shop_top_call:
                UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_TEL");
                SystemUtils.confirmBeforeCall(mActivity, mDetail.getTel());
                break;
            case R.id.btn_wash_car_shop_top_see_comment:
                UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_VIEW_RATE");
                WashCarShopEvaluateActivity.startAction(mActivity, mDetail.getId());
                break;
            case R.id.btn_wash_car_shop_top_go:
                UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_NAV");
                // Routes from the coordinates passed to the last bindData to the shop's own
                // latitude and longitude.
                MapUtils.navigation(mActivity, mCurLat, mCurLng, mDetail.getLat(), mDetail.getLng());
                break;
            case R.id.rl_wash_car_shop_top_auth:
                //0:未认证，1:认证通过，2:待审核
                int certificate = mDetail.getCertificate();
                // The banner tap acts only for certificate 0; certified or pending users get no
                // action.
                if (certificate == 0) {
                    UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_VERIFY");
                    MyCarsActivity.certificationCar(mActivity);
                }
                break;
        }
    }
}
