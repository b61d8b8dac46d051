/*
 * Shows the user's QR code, a prompt about free or expiring codes, and the wash-record title.
 * bindData chooses among three cases: logged out; logged in with unused codes; logged in with
 * none. It also checks whether today's free wash applies (free shop, certificate 1, not yet used).
 * QR images are loaded by URL through AQuery. onLoadWashRecord sets the record title separately,
 * from the history count.
 */
package com.norbemex.app.ui.wash;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.common.UserSet;

/**
 * @des ${数据控制器-二维码}
 */
public class WashCarShopQRCodeViewController implements WashCarViewControllerInterface {
    private WashCarShopActivity mActivity;
    /**
     * One AQuery per controller, tied to the activity, is reused for every image load.
     */
    private AQuery mAQuery;

    private TextView tvExpTime;
    private TextView tvNoQRCode;
    private ImageView ivQRCode;
    private TextView tvWashRecordTitle;//洗车记录列表上部标题栏

    protected WashCarShopQRCodeViewController(WashCarShopActivity activity) {
        this.mActivity = activity;
        this.mAQuery = new AQuery(mActivity);
    }

    @Override
    public void initView(View view) {
        tvExpTime = (TextView) view.findViewById(R.id.tv_wash_car_shop_expire_time);
        tvNoQRCode = (TextView) view.findViewById(R.id.tv_wash_car_shop_qrcode_no);
        ivQRCode = (ImageView) view.findViewById(R.id.iv_wash_car_shop_qrcode);

        tvWashRecordTitle = (TextView) view.findViewById(R.id.tv_wash_car_shop_qrcode_wash_record);
    }

    @Override
    public void bindData(WashCarShopDetailBean detail) {
        if (detail != null) {
            if (UserSet.isLogin()) {
                tvWashRecordTitle.setVisibility(View.VISIBLE);
                // Set on every logged-in bind, although it is visible only in the no-code branch
                // below.
                tvNoQRCode.setText("洗车二维码可在所有店铺用于抵扣洗车款\n" +
                        "您没有未使用洗车二维码，请先购买");
                if (detail.getCount() > 0) {
                    tvNoQRCode.setVisibility(View.GONE);
                    ivQRCode.setVisibility(View.VISIBLE);
                    //加载对应的二维码
                    mAQuery.id(ivQRCode).image(detail.getQrcode());

                    // With today's free wash available, the prompt invites a free scan. Once it is
                    // used, the prompt falls back to the expiring-codes message, as for a paid
                    // shop.
                    if (detail.isFree() && detail.getCertificate() == 1) {
                        tvExpTime.setVisibility(View.VISIBLE);
                        if (detail.isFreeUsed()) {
                            setQRCodePromptView(detail);
                        } else {//没有使用今日免单
                            tvExpTime.setText("给店家扫描二维码即可享受免费洗车");
                        }
                    } else {
                        setQRCodePromptView(detail);
                    }
                } else {
                    // With no paid codes, the QR image is still shown if today's free wash is
                    // available. For example: count 0, free, certificate 1, freeUsed false shows
                    // the code.
                    tvExpTime.setVisibility(View.GONE);
                    //今日免单情况
                    if (detail.isFree() && detail.getCertificate() == 1 && !detail.isFreeUsed()) {
                        tvNoQRCode.setVisibility(View.GONE);
                        ivQRCode.setVisibility(View.VISIBLE);
                        //加载对应的二维码
                        mAQuery.id(ivQRCode).image(detail.getQrcode());
                    } else {
                        tvNoQRCode.setVisibility(View.VISIBLE);
                        ivQRCode.setVisibility(View.GONE);
                    }
                }
            } else {
                // Logged-out binds hide ivQRCode and tvExpTime, so what a previous logged-in
                // bind showed does not stay visible.
                tvWashRecordTitle.setVisibility(View.GONE);
                ivQRCode.setVisibility(View.GONE);
                tvExpTime.setVisibility(View.GONE);

                tvNoQRCode.setVisibility(View.VISIBLE);
                tvNoQRCode.setText("您还未登录，请先登录");
            }
        }
    }

    /**
     * 二维码支付提示语
     * 即将到期的洗车券数量和到期时间
     */
    private void setQRCodePromptView(WashCarShopDetailBean detail) {
        if (detail != null) {
            // When codes are about to expire, their number and the expiry date (formatted as
            // yyyy-MM-dd) fill an HTML string resource. Otherwise the line is hidden.
            if (detail.getExp_count() > 0) {
                tvExpTime.setVisibility(View.VISIBLE);
                tvExpTime.setText(Html.fromHtml(mActivity.getString(R.string.wash_qrcode_exp_count_format, detail.getExp_count(), TimeUtils.timeStamp2Str(detail.getExp_time(), "yyyy-MM-dd"))));
            } else {
                tvExpTime.setVisibility(View.GONE);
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
        // Called with the loaded history size. Zero or a negative count shows the no-records
        // title, and any positive count shows the plain heading.
        if (UserSet.isLogin()) {
            tvWashRecordTitle.setVisibility(View.VISIBLE);
            if (historyCount <= 0) {
                tvWashRecordTitle.setText("您暂无洗车纪录");
            } else {
                tvWashRecordTitle.setText("洗车纪录");
            }
        } else {
            tvWashRecordTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void replaceWithView(int layoutResourceId) {
    }
}
