/*
 * Manages the QR-code area of the shop page: the pay caption, the unused-code count, the buy/login
 * button, and a FrameLayout holding one child controller at a time. replaceWithView picks the
 * child (the QR code view or the payment result view). Each child controller is created on first
 * use and then kept, while its layout is inflated anew on each switch. bindData and
 * onOrderStatusChanged pass the detail down to whichever children exist, and onLoadWashRecord
 * reaches only the QR child. initView must come first, since every other method writes to the
 * views it finds.
 */
package com.norbemex.app.ui.wash;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.common.UserSet;

/**
 * @des ${数据控制器-二维码基类}
 */
public class WashCarShopQRCodeBaseViewController implements View.OnClickListener, WashCarViewControllerInterface {
    /**
     * Typed as WashCarShopActivity because both child controllers require that activity type.
     */
    private WashCarShopActivity mActivity;
    private WashCarShopDetailBean mDetail;

    private FrameLayout flContainer;
    private TextView tvPay;
    private TextView tvQRCodeCount;
    private Button btnBuy;

    //更新二维码布局
    private WashCarViewControllerInterface mQRCodeController;
    //更新结果布局
    private WashCarViewControllerInterface mResultController;

    /**
     * Protected, so instances are created from within this package.
     */
    protected WashCarShopQRCodeBaseViewController(WashCarShopActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void initView(View view) {
        tvPay = (TextView) view.findViewById(R.id.tv_wash_car_shop_qrcode_base_pay);
        tvQRCodeCount = (TextView) view.findViewById(R.id.tv_wash_car_shop_qrcode_base_count);
        btnBuy = (Button) view.findViewById(R.id.btn_wash_car_shop_qrcode_base_buy);
        btnBuy.setOnClickListener(this);
        flContainer = (FrameLayout) view.findViewById(R.id.fl_wash_car_shop_qrcode_base_container);

        // Applied right after lookup so the button text and count visibility match the login state
        // before any data arrives.
        onLoginStateChanged();
    }

    @Override
    public void bindData(WashCarShopDetailBean detail) {
        if (detail != null) {
            mDetail = detail;
            // The count is inserted into a string resource and parsed as HTML, so the resource can
            // style the number.
            tvQRCodeCount.setText(Html.fromHtml(mActivity.getString(R.string.wash_qrcode_count_format, detail.getCount())));
            // For a free, certificated shop, buying and the count are hidden while today's free
            // wash is unused, and shown again once it is used. The count's visibility is also set
            // by onLoginStateChanged, and the later call decides.
            if (detail.isFree() && detail.isCertificated()) {
                tvPay.setText("今日免单（每日限使用一次）");
                if (detail.isFreeUsed()) {
                    btnBuy.setVisibility(View.VISIBLE);
                    tvQRCodeCount.setVisibility(View.VISIBLE);
                } else {
                    btnBuy.setVisibility(View.GONE);
                    tvQRCodeCount.setVisibility(View.GONE);
                }
            } else {
                tvPay.setText("使用洗车二维码支付");
                btnBuy.setVisibility(View.VISIBLE);
                tvQRCodeCount.setVisibility(View.VISIBLE);
            }
            // Children exist only after replaceWithView has created them, so a detail bound
            // earlier reaches them later through initChild.
            if (mQRCodeController != null) {
                mQRCodeController.bindData(mDetail);
            }
            if (mResultController != null) {
                mResultController.bindData(mDetail);
            }
        }
    }

    @Override
    public void onLoginStateChanged() {
        if (UserSet.isLogin()) {
            btnBuy.setText("购买");
            tvQRCodeCount.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setText("登录");
            tvQRCodeCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderStatusChanged(WashCarShopDetailBean detail) {
        // This pass already rebinds existing children, and each child then gets its own
        // onOrderStatusChanged, which in the shown children binds again.
        bindData(detail);
        if (mResultController != null) {
            mResultController.onOrderStatusChanged(detail);
        }
        if (mQRCodeController != null) {
            mQRCodeController.onOrderStatusChanged(detail);
        }
    }

    @Override
    public void replaceWithView(int layoutResourceId) {
        // Clearing first keeps at most one child in the container. A layout id not matched below
        // leaves it empty.
        flContainer.removeAllViews();
        View child = null;
        switch (layoutResourceId) {
            case R.layout.fragment_wash_car_shop_qrcode_result:
                // The controller is reused, but initChild inflates a fresh view and initView
                // rebinds the controller's fields to it.
                if (mResultController == null) {
                    mResultController = new WashCarShopQRCodeResultViewController(mActivity);
                }
                child = initChild(mResultController, layoutResourceId);
                break;
            case R.layout.view_wash_car_shop_qrcode:
                if (mQRCodeController == null) {
                    mQRCodeController = new WashCarShopQRCodeViewController(mActivity);
                }
                child = initChild(mQRCodeController, layoutResourceId);
                break;
        }
        if (child != null) {
            flContainer.addView(child);
        }
    }

    /**
     * 初始化子布局
     *
     * @param controller        子控制器实例
     * @param layoutResourceId  子布局resId
     */
    private View initChild(WashCarViewControllerInterface controller, int layoutResourceId) {
        // Inflated with no parent; replaceWithView adds it to flContainer.
        View view = View.inflate(mActivity, layoutResourceId, null);
        controller.initView(view);
        // mDetail may still be null if no detail has been bound yet; both child controllers ignore
        // a null detail.
        controller.bindData(mDetail);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mDetail == null) {
            Logger.e("mDetail is null!");
            return;
        }

        switch (v.getId()) {
            case R.id.btn_wash_car_shop_qrcode_base_buy:
                UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_BUY");
                // The purchase screen opens only when MainCarHelper.isLogin returns true.
                if (MainCarHelper.isLogin(mActivity)) {
                    WashCarBuyQRCodeActivity.buyQRCode(mActivity);
                }
                break;
        }
    }

    @Override
    public void onLoadWashRecord(int historyCount) {
        if (mQRCodeController != null) {
            mQRCodeController.onLoadWashRecord(historyCount);
        }
    }
}
