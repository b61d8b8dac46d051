/*
 * Drives the view shown after a QR payment: an evaluate button and a "more" button. Both the label
 * and the action of the "more" button depend on the bound detail's unused-code count. If any codes
 * remain, the user continues washing; otherwise the purchase screen opens. Login, wash-record and
 * view-replacement callbacks do nothing here.
 */
package com.norbemex.app.ui.wash;

import android.view.View;
import android.widget.Button;

import com.norbemex.R;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.app.utils.UmengEventUtils;

/**
 * @des ${数据控制器-支付结果}
 */
public class WashCarShopQRCodeResultViewController implements View.OnClickListener, WashCarViewControllerInterface {
    private WashCarShopActivity mActivity;
    /**
     * Set only by a non-null bind, and read at click time for the order id and count.
     */
    private WashCarShopDetailBean mDetail;

    //我洗了多辆车，要继续使用二维码/购买二维码
    private Button btnMore;

    protected WashCarShopQRCodeResultViewController(WashCarShopActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_wash_car_shop_qrcode_result_evaluate).setOnClickListener(this);
        btnMore = (Button) view.findViewById(R.id.btn_wash_car_shop_qrcode_result_more);
        btnMore.setOnClickListener(this);
    }

    @Override
    public void bindData(WashCarShopDetailBean detail) {
        if (detail != null) {
            mDetail = detail;

            // For example, a count of 2 offers to keep using codes, while 0 (or any non-positive
            // count) offers to buy.
            if (detail.getCount() > 0) {
                btnMore.setText("我洗了多辆车，要继续使用二维码");
            } else {
                btnMore.setText("没有未使用的二维码了，去购买");
            }
        }
    }

    @Override
    public void replaceWithView(int layoutResourceId) {
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a non-null detail has been bound.
        if (mDetail != null) {
            switch (v.getId()) {
                case R.id.btn_wash_car_shop_qrcode_result_evaluate:
                    UmengEventUtils.onEvent(mActivity, "331_CARWASH_SHOPDETAIL_RATE");
                    // Evaluates the order carried by the last bound detail.
                    mActivity.evaluate(mDetail.getOrder_id());
                    break;
                case R.id.btn_wash_car_shop_qrcode_result_more:
                    // Checks the same count as bindData, so the action matches the label the user
                    // saw.
                    if (mDetail.getCount() > 0) {
                        mActivity.washMore();
                    } else {
                        WashCarBuyQRCodeActivity.buyQRCode(mActivity);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoginStateChanged() {
    }

    @Override
    public void onOrderStatusChanged(WashCarShopDetailBean detail) {
        bindData(detail);
    }

    @Override
    public void onLoadWashRecord(int historyCount) {
    }
}
