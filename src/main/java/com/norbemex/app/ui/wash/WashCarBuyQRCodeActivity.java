/*
 * Lets a user buy one of up to three wash-ticket tiers, paying from the account balance or by an
 * external method. onCreate binds the views, binds the POSTONE helper's service and, when logged
 * in, loads the offer through ShopAPI.getBuyTickets into mData. bindView then fills the tier rows,
 * and calculatePay/calculate compare the price with the balance to decide which payment rows show
 * and to set mNeedPay. Tier and payment choices live only in the views' activated flags, which
 * onClick keeps mutually exclusive. The buy button turns those flags and mNeedPay into a PayType
 * and ticket id, calls ShopAPI.buyTickets, and ends in onPaySuccess with RESULT_OK.
 */
package com.norbemex.app.ui.wash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.ShopAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.washcar.WashCarBuyQRCodeBean;
import com.norbemex.app.bean.washcar.WashCarBuyQRCodePostBean;
import com.norbemex.app.bean.washcar.WashCarBuyQRCodePriceBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.PayType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.utils.AliPayHelper;
import com.norbemex.app.utils.PostonePayHelper;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.wxapi.WXPayListener;
import com.norbemex.wxapi.WeixinPayHelper;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 购买洗车券二维码
 */
public class WashCarBuyQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPrice;
    private TextView tvBalance;
    private TextView tvBalanceLogin;
    private TextView tvPostonePrompt;
    private TextView tvShopCount;

    private LinearLayout llBuy1;
    private TextView tvBuy1;
    private TextView tvBuy1Prompt;
    private LinearLayout llBuy2;
    private TextView tvBuy2;
    private TextView tvBuy2Prompt;
    private LinearLayout llBuy10;
    private TextView tvBuy10;
    private TextView tvBuy10Prompt;
    private TextView payAlipay;
    private TextView payWxPay;
    private TextView payPosPay;
    private RelativeLayout rlPostonePay;
    private View splitAliPay;
    private View splitWxPay;
    private View splitPosPay;

    /**
     * Amount left for an external method to pay; 0 means the balance covers the selected tier, and
     * the buy button then uses PayType.BALANCE.
     */
    private int mNeedPay = 0;
    private WeixinPayHelper mHelper;
    private AliPayHelper mAliPayHelper;
    private PostonePayHelper mPostoneHelper;
    /**
     * Set when the buy button is pressed and read again in the buyTickets callback, so it must not
     * change between the request and its response.
     */
    private PayType mType;
    /**
     * Offer loaded from the server; stays null until a logged-in load succeeds, which every method
     * checks before reading it.
     */
    private WashCarBuyQRCodeBean mData;

    /**
     * Request code 21 is what the caller sees in onActivityResult, with RESULT_OK only after a
     * successful purchase.
     */
    public static final void buyQRCode(Activity activity) {
        activity.startActivityForResult(new Intent(activity, WashCarBuyQRCodeActivity.class), 21);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the flag is already set when BaseActivity's own onCreate
        // runs.
        setFinishOnLoginCancel(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_buy_qrcode);
        mHelper = new WeixinPayHelper(this);
        mAliPayHelper = new AliPayHelper(this);
        mPostoneHelper = new PostonePayHelper(this);
        // Paired with mPostoneHelper.onDestroy in this activity's onDestroy.
        mPostoneHelper.bindService();
        getTitleBar().setTitle("购买洗车券");
        getTitleBar().setDisplayHomeAsUp(true);

        tvPrice = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_price);

        tvBuy1 = (TextView) generateFindViewById(R.id.tv_wash_car_buy_1_qrcode);
        tvBuy2 = (TextView) generateFindViewById(R.id.tv_wash_car_buy_2_qrcode);
        tvBuy10 = (TextView) generateFindViewById(R.id.tv_wash_car_buy_10_qrcode);

        tvBuy1Prompt = (TextView) generateFindViewById(R.id.tv_wash_car_buy_1_qrcode_prompt);
        tvBuy2Prompt = (TextView) generateFindViewById(R.id.tv_wash_car_buy_2_qrcode_prompt);
        tvBuy10Prompt = (TextView) generateFindViewById(R.id.tv_wash_car_buy_10_qrcode_prompt);

        tvBalanceLogin = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_login);
        payAlipay = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_alipay);
        payAlipay.setOnClickListener(this);

        payWxPay = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_wxpay);
        // WEIXIN is the preselected payment method, so a user who never taps a method pays that
        // way.
        payWxPay.setActivated(true);
        payWxPay.setOnClickListener(this);
        payPosPay = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_postone);
        rlPostonePay = (RelativeLayout) generateFindViewById(R.id.rl_wash_car_buy_qrcode_postone);
        rlPostonePay.setOnClickListener(this);

        llBuy1 = (LinearLayout) generateFindViewById(R.id.ll_wash_car_buy_1_qrcode);
        // The first tier is preselected; calculatePay relies on exactly one tier layout being
        // activated.
        llBuy1.setActivated(true);
        llBuy1.setOnClickListener(this);

        llBuy2 = (LinearLayout) generateFindViewById(R.id.ll_wash_car_buy_2_qrcode);
        llBuy2.setOnClickListener(this);

        llBuy10 = (LinearLayout) generateFindViewById(R.id.ll_wash_car_buy_10_qrcode);
        llBuy10.setOnClickListener(this);

        generateFindViewById(R.id.btn_wash_car_buy_qrcode).setOnClickListener(this);
        generateFindViewById(R.id.ll_wash_car_buy_qrcode_by_balance).setOnClickListener(this);
        tvBalance = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_balance);

        splitAliPay = generateFindViewById(R.id.split_wash_car_buy_qrcode_alipay);
        splitWxPay = generateFindViewById(R.id.split_wash_car_buy_qrcode_wxpay);
        splitPosPay = generateFindViewById(R.id.split_wash_car_buy_qrcode_postone_pay);

        tvShopCount = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_prompt);
        tvPostonePrompt = (TextView) generateFindViewById(R.id.tv_wash_car_buy_qrcode_postone_prompt);
        tvPostonePrompt.setOnClickListener(this);

        // Logged-out users get no ticket data here; onLogin loads it later, and until then the buy
        // button stops at its mData guard.
        if (UserSet.isLogin()) {
            loadTicket();
        } else {
            tvBalance.setText("账户余额支付");
            tvBalanceLogin.setVisibility(View.VISIBLE);
            tvBalanceLogin.setText("登录后可查看账户余额，点此登录");
        }
    }

    private void loadTicket() {
        showProgress();

        // The progress shown above is hidden in onFinish; onSuccess returns early if the activity
        // is finishing or the body is null, leaving mData and the views unchanged.
        ShopAPI.getBuyTickets(new ObjectHttpCallback<WashCarBuyQRCodeBean>() {
            @Override
            protected void onSuccess(WashCarBuyQRCodeBean object) {
                super.onSuccess(object);

                if (isFinishing()) return;

                if (object == null) {
                    return;
                }

                mData = object;
                bindView();
            }

            @Override
            protected void onFinish() {
                super.onFinish();

                hideProgress();
            }
        });
    }

    /**
     * Called only after mData is set, and it always ends by recalculating the price for the
     * currently activated tier.
     */
    private void bindView() {
        if (mData == null) return;

        tvShopCount.setText("洗车券可在全城 " + mData.getShop_num() + " 家店铺通用\n到店出示即可抵扣洗车款");

        WashCarBuyQRCodePostBean postone_info = mData.getPostone_info();
        // Hidden first so a second load with no title does not leave an older title on screen.
        tvPostonePrompt.setVisibility(View.GONE);
        if (postone_info != null && !TextUtils.isEmpty(postone_info.getTitle())) {
            tvPostonePrompt.setVisibility(View.VISIBLE);
            tvPostonePrompt.setText(postone_info.getTitle());
        }

        // Items map to the three tier rows by position (0, 1, 2); a shorter list leaves the later
        // rows with their layout text, and items past the third are ignored.
        List<WashCarBuyQRCodePriceBean> items = mData.getItems();

        if (items != null && items.size() > 0) {
            setBuyNumber(tvBuy1, tvBuy1Prompt, items.get(0));
            if (items.size() > 1) {
                setBuyNumber(tvBuy2, tvBuy2Prompt, items.get(1));
            }
            if (items.size() > 2) {
                setBuyNumber(tvBuy10, tvBuy10Prompt, items.get(2));
            }
        }

        calculatePay();
    }

    private void setBuyNumber(TextView tvBuy, TextView tvBuyPrompt, WashCarBuyQRCodePriceBean bean) {
        if (bean == null) return;

        // Only labels are set here; price and id are read later by position through getPayByOrder
        // and the buy button.
        tvBuy.setText(bean.getSub_titile());
        tvBuyPrompt.setText(bean.getExp_info());
    }

    /**
     * 计算支付金额
     */
    private void calculatePay() {
        if (mData == null) return;

        // Reset to the logged-out look first; calculate then hides either the balance text or the
        // login/shortfall text depending on whether the balance covers the price.
        tvBalance.setGravity(Gravity.TOP);
        tvBalanceLogin.setVisibility(View.VISIBLE);

        if (!UserSet.isLogin()) {
            tvBalance.setText("账户余额支付");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvBalanceLogin.getLayoutParams();
            layoutParams.leftMargin = (int) DeviceUtils.dipToPx(30);
            tvBalanceLogin.setLayoutParams(layoutParams);

            tvBalanceLogin.setText("登录后可查看账户余额，点此登录");
        } else {
            // Checks the tiers in order and stops at the first activated one; with none activated
            // nothing is recalculated.
            if (llBuy1.isActivated()) {
                calculate(getPayByOrder(0));
            } else if (llBuy2.isActivated()) {
                calculate(getPayByOrder(1));
            } else if (llBuy10.isActivated()) {
                calculate(getPayByOrder(2));
            }
        }
    }

    /**
     * The parameter shadows the field: it is the tier price, and the field this.mNeedPay receives
     * either 0 or that price. For example, a balance of 30 with a price of 25 stores 0 and hides
     * every external method, while a price of 40 stores 40 and shows them.
     */
    private void calculate(int mNeedPay) {
        // Hidden on every call and shown again only in the branch where an external method is
        // needed, since the prompt belongs to the POSTONE option.
        tvPostonePrompt.setVisibility(View.GONE);
        tvPrice.setText(Html.fromHtml(getString(R.string.wash_car_buy_qrcode_price_pay_format, mNeedPay)));

        if (mData == null) return;
        // A price equal to the balance still counts as covered, so the comparison is >= rather
        // than >.
        if (mData.getBalance() >= mNeedPay) {
            this.mNeedPay = 0;

            tvBalanceLogin.setVisibility(View.GONE);
            tvBalance.setVisibility(View.VISIBLE);
            tvBalance.setGravity(Gravity.CENTER);
            tvBalance.setText(Html.fromHtml(getString(R.string.wash_car_buy_qrcode_price_format, "￥" + mNeedPay)));

            payAlipay.setVisibility(View.GONE);
            payWxPay.setVisibility(View.GONE);
            payPosPay.setVisibility(View.GONE);
            rlPostonePay.setVisibility(View.GONE);

            splitAliPay.setVisibility(View.GONE);
            splitWxPay.setVisibility(View.GONE);
            splitPosPay.setVisibility(View.GONE);
        } else {
            this.mNeedPay = mNeedPay;

            // Undoes the 30dp left margin set for the logged-out text, because the same view now
            // shows the shortfall message.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvBalanceLogin.getLayoutParams();
            layoutParams.leftMargin = 0;
            tvBalanceLogin.setLayoutParams(layoutParams);

            String format = getString(R.string.wash_car_buy_qrcode_balance_not_enough_format, "￥" + this.mNeedPay);
            tvBalanceLogin.setText(Html.fromHtml(format));
            tvBalance.setVisibility(View.GONE);

            payAlipay.setVisibility(View.VISIBLE);
            payWxPay.setVisibility(View.VISIBLE);
            payPosPay.setVisibility(View.VISIBLE);
            rlPostonePay.setVisibility(View.VISIBLE);

            splitAliPay.setVisibility(View.VISIBLE);
            splitWxPay.setVisibility(View.VISIBLE);
            splitPosPay.setVisibility(View.VISIBLE);
            if (mData != null) {
                WashCarBuyQRCodePostBean postone_info = mData.getPostone_info();
                if (postone_info != null && !TextUtils.isEmpty(postone_info.getTitle())) {
                    tvPostonePrompt.setVisibility(View.VISIBLE);
                    tvPostonePrompt.setText(postone_info.getTitle());
                }
            }
        }
    }

    /**
     * Returns 0 when there is no item for the order, which calculate() treats as fully covered by
     * the balance.
     */
    private int getPayByOrder(int order) {
        if (mData == null || mData.getItems() == null || mData.getItems().size() <= order)
            return 0;
        return mData.getItems().get(order).getPrice();
    }

    @Override
    protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);
        // Reloading after login replaces mData and reruns bindView, so the balance comparison uses
        // the newly logged-in account.
        loadTicket();
    }

    private void onPaySuccess() {
        ToastUtil.showToast("购买成功！");
        // Lets other listeners on the dispatcher refresh the balance, since a purchase may have
        // spent part of it.
        Dispatcher.getDefault().post(DataType.BALANCE_CHANGED);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wash_car_buy_1_qrcode:
                // Each tier case recalculates only when the selection actually changes, and it
                // clears the other two tiers so exactly one stays activated.
                if (!llBuy1.isActivated()) {
                    llBuy1.setActivated(true);
                    llBuy2.setActivated(false);
                    llBuy10.setActivated(false);

                    calculatePay();
                }
                break;
            case R.id.rl_wash_car_buy_qrcode_postone:
                // Tapping the whole POSTONE row selects it; payPosPay itself has no click listener
                // and only carries the activated state.
                if (!payPosPay.isActivated()) {
                    payWxPay.setActivated(false);
                    payAlipay.setActivated(false);
                    payPosPay.setActivated(true);
                }
                break;
            case R.id.ll_wash_car_buy_2_qrcode:
                if (!llBuy2.isActivated()) {
                    llBuy2.setActivated(true);
                    llBuy1.setActivated(false);
                    llBuy10.setActivated(false);

                    calculatePay();
                }
                break;
            case R.id.ll_wash_car_buy_10_qrcode:
                if (!llBuy10.isActivated()) {
                    llBuy10.setActivated(true);
                    llBuy1.setActivated(false);
                    llBuy2.setActivated(false);
                    calculatePay();
                }
                break;
            case R.id.ll_wash_car_buy_qrcode_by_balance:
                // Delegates to MainCarHelper.isLogin; the returned value is not used here.
                MainCarHelper.isLogin(this);
                break;
            case R.id.tv_wash_car_buy_qrcode_alipay:
                if (!payAlipay.isActivated()) {
                    payWxPay.setActivated(false);
                    payAlipay.setActivated(true);
                    payPosPay.setActivated(false);
                }
                break;
            case R.id.tv_wash_car_buy_qrcode_wxpay:
                if (!payWxPay.isActivated()) {
                    payWxPay.setActivated(true);
                    payAlipay.setActivated(false);
                    payPosPay.setActivated(false);
                }
                break;
            case R.id.btn_wash_car_buy_qrcode:
                // With no data or items there is nothing to buy; the refresh hint shows only when
                // MainCarHelper.isLogin reports a logged-in user.
                if (mData == null || mData.getItems() == null || mData.getItems().size() <= 0) {
                    if (MainCarHelper.isLogin(this)) {
                        ToastUtil.showToast("请刷新重试~");
                    }
                    return;
                }

                // mNeedPay is 0 only when the last calculate found the balance enough, so the
                // selected payment method is ignored and the balance is charged.
                if (mNeedPay == 0) {
                    mType = PayType.BALANCE;
                } else {
                    if (payWxPay.isActivated()) mType = PayType.WEIXIN;
                    else if (payAlipay.isActivated()) mType = PayType.ALIPAY;
                    else if (payPosPay.isActivated()) mType = PayType.POSTONE_PAY;
                    else {
                        ToastUtil.showToast("请选择支付方式~");
                        return;
                    }
                }
                int ticketId = 0;
                // A tier without an item leaves ticketId 0; the guard above only proves at least
                // one item exists.
                if (llBuy1.isActivated()) ticketId = mData.getItems().get(0).getId();
                else if (llBuy2.isActivated() && mData.getItems().size() > 1) ticketId = mData.getItems().get(1).getId();
                else if (llBuy10.isActivated() && mData.getItems().size() > 2) ticketId = mData.getItems().get(2).getId();

                // The plugin check runs before showProgress and the request, so a missing plugin
                // returns without starting a server order.
                if (mType == PayType.POSTONE_PAY && !AppUtils.isInstalled(this, "com" +
                        ".chinaums.pppay")) {
                    mPostoneHelper.downComplete();
                    toast("请安装全民付离线支付插件");
                    return;
                }

                showProgress();

                // Progress is shown before the call and hidden in onFinish; onSuccess does nothing
                // if the activity is already finishing.
                ShopAPI.buyTickets(ticketId, mType, new SimpleHttpCallback() {
                    @Override
                    protected void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        if (isFinishing()) return;
                        switch (mType) {
                            case BALANCE:
                                // A balance purchase completes on the server, so success is read
                                // straight from the response's result field being 1.
                                if (object.optInt("result") == 1) {
                                    onPaySuccess();
                                }
                                break;
                            case ALIPAY:
                                // Each external case registers the shared listener before pay,
                                // hands the whole response to the helper with the key "result",
                                // and completes later through listener.onSuccess.
                                mAliPayHelper.registerPayListener(listener);
                                mAliPayHelper.pay(object, "result");
                                break;
                            case WEIXIN:
                                mHelper.registerWeixinPayListener(listener);
                                mHelper.pay(object, "result");
                                break;
                            case POSTONE_PAY:
                                mPostoneHelper.registerPostoneListener(listener);
                                mPostoneHelper.pay(object, "result");
                                break;
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
                break;

            case R.id.tv_wash_car_buy_qrcode_postone_prompt:
                AlertDialog dialog = new AlertDialog(this);
                // Shows the POSTONE info's content as the dialog's only text; this prompt is
                // visible only when bindView or calculate found a postone_info title.
                dialog.setTitle(mData.getPostone_info().getContent());
                dialog.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setNoButton();
                dialog.show();
                break;
        }
    }

    /**
     * One listener instance is registered with all three external payment helpers, so each of them
     * ends a payment in the same onPaySuccess.
     */
    private WXPayListener listener = new WXPayListener() {
        @Override
        public void onSuccess() {
            onPaySuccess();
        }

        @Override
        public void onFinish() {
            // Adds nothing beyond the base behaviour; a failed or cancelled external payment
            // leaves the activity open.
            super.onFinish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate created the helper.
        if (mPostoneHelper != null) {
            mPostoneHelper.onDestroy();
        }
    }
}
