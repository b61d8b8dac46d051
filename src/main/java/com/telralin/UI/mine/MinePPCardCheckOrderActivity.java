/*
 * Lets the user pay for one recharge level. The level arrives as a serializable extra from the
 * static startActivity helpers, which launch with request code 20. The screen shows the main
 * account's phone and the price. The user picks Alipay or Weixin, then the pay button asks the
 * server for order parameters for that level, pay type and inviter. The reply goes either to the
 * Weixin helper or to an Alipay PayTask on a background thread, whose result returns to mHandler
 * on the main thread. isPaying blocks a second payment while one is pending. Success posts a
 * reload event, sets RESULT_OK and closes the screen.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.PayType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.wxapi.WXPayListener;
import com.norbemex.wxapi.WeixinPayHelper;
import com.telralin.Bean.OrderPayInfo;
import com.telralin.Payutil.Result;
import com.telralin.Payutil.SignUtils;
import com.telralin.UI.PPApplication;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 钱包->皮皮卡---提交订单
 */
public class MinePPCardCheckOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The what code that tags the Alipay result message sent from the pay thread to mHandler.
     */
    private static final int RQF_PAY = 1;

    private PrivilegeRechargeLevelBean mLevel;

    private TextView tvAccount;
    private TextView tvPrice;
    private EditText etInviter;
    private TextView payAlipay;
    private TextView payWxPay;
    private WeixinPayHelper mHelper;

    /**
     * Set true when an order reply arrives and a payment starts. It is cleared by mHandler after
     * an Alipay result, by the Weixin listener's onFinish, or when the order request fails.
     */
    private boolean isPaying = false;

    // 主账户
    public String mMobile = null;

    /**
     * Both launchers use request code 20, so callers can handle the result the same way from a
     * fragment or an activity.
     */
    public static final void startActivity(Fragment fragment, PrivilegeRechargeLevelBean level) {
        fragment.startActivityForResult(MinePPCardCheckOrderActivity.getIntent(fragment.getActivity(), level), 20);
    }

    public static final void startActivity(Activity activity, PrivilegeRechargeLevelBean level) {
        activity.startActivityForResult(MinePPCardCheckOrderActivity.getIntent(activity, level), 20);
    }

    private static final Intent getIntent(Context context, PrivilegeRechargeLevelBean level) {
        Intent intent = new Intent(context, MinePPCardCheckOrderActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", level);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_ppcard_check_order);
        // The key must match the one written in getIntent.
        mLevel = (PrivilegeRechargeLevelBean) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");

        // 初始化主号
        mMobile = PPApplication.getInstance().getTel();
        mHelper = new WeixinPayHelper(this);

        initView();
        updateView();
    }

    private void initView() {
        getTitleBar().setTitle(R.string.recharge);
        getTitleBar().setDisplayHomeAsUp(true);

        tvAccount = (TextView) findViewById(R.id.ppcard_pay_account_name_tv);
        tvPrice = (TextView) findViewById(R.id.ppcard_pay_balance_name_tv);
        etInviter = (EditText) findViewById(R.id.ppcard_pay_num_name_referrer_et);

        payAlipay = (TextView) findViewById(R.id.tv_recharge_alipay);
        payAlipay.setOnClickListener(this);

        payWxPay = (TextView) findViewById(R.id.tv_recharge_wxpay);
        payWxPay.setOnClickListener(this);

        findViewById(R.id.btn_recharge_pay).setOnClickListener(this);
    }

    private void updateView() {
        tvAccount.setText(mMobile);
        tvPrice.setText("￥" + MathUtils.getDecimalPlaces(mLevel.getCount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_recharge_alipay:
            // The two options act as a radio pair through their activated state. Tapping the
            // option that is already active does nothing.
            if (!payAlipay.isActivated()) {
                payWxPay.setActivated(false);
                payAlipay.setActivated(true);
            }
            break;
        case R.id.tv_recharge_wxpay:
            if (!payWxPay.isActivated()) {
                payWxPay.setActivated(true);
                payAlipay.setActivated(false);
            }
            break;
        case R.id.btn_recharge_pay:
            // Ignored while a payment is pending, so a second tap cannot start a second payment
            // after the order reply has arrived.
            if (isPaying) {
                return;
            }

            String inviter = etInviter.getText().toString();

            // The WEIXIN default is always overwritten or abandoned: if neither option is active,
            // a toast asks for a choice and no request is sent.
            PayType payType = PayType.WEIXIN;

            if (payWxPay.isActivated()) {
                payType = PayType.WEIXIN;
            } else if (payAlipay.isActivated()) {
                payType = PayType.ALIPAY;
            } else {
                ToastUtil.showToast("请选择支付方式~");
                return;
            }

            getcheckorderinfo(mLevel.getId(), payType, inviter);
            break;
        }
    }

    /**
     * 0.根据充值档位，后台生成订单信息
     * 
     * @param level
     * @param payType
     * @param inviter
     */
    private void getcheckorderinfo(int level, PayType payType, String inviter) {
        // The level id, pay type and inviter text all go into the URL. The server builds the order
        // and replies with the payment parameters.
        String url = ApiClient.getPayPPcardParamsUrl(getBaseCode(), level, payType, inviter);

        showProgress();
        CommonHttpUtils.getInstance().sendHttpGet(this, url, new CommonHttpUtils.CommonCallback() {

            @Override
            public void onsuess(JSONObject obj) {
                // isPaying is only set here, so two taps before any reply send two requests. Only
                // the first reply starts a payment; the later one is dropped.
                if (obj != null && !isPaying) {
                	isPaying = true;

                	switch (payType) {
                    case WEIXIN:
                    	// The listener is registered before pay is called so that the Weixin
                    	// callbacks reach this screen. "result" names the reply field the helper
                    	// reads.
                    	mHelper.registerWeixinPayListener(listener);
                    	mHelper.pay(obj,"result");
                        break;
                    case ALIPAY:
                    	// For Alipay, the server reply already carries the complete signed pay
                    	// string.
                    	buyTypephoneforservice(obj);
                        break;

                    default:
                        break;
                    }
                }
            }

            @Override
            public void onnetworkfail() {
                isPaying = false;
            }

            @Override
            public void onfail(int status, String Message) {
                isPaying = false;
            }
        });
    }

    /**
     * Builds and signs the Alipay order string on the device. The signature is URL-encoded as
     * UTF-8 and appended in the form info&sign="…"&sign_type="RSA". Any exception shows a failure
     * toast instead of starting payment.
     */
    private void buyTypephone(final OrderPayInfo orderInfo) {
        try {
            String info = getOrderInfo(orderInfo);
            String sign = sign(info, orderInfo.key);

            try {
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(MinePPCardCheckOrderActivity.this);
                    // 调用支付接口
                    String result = alipay.pay(payInfo);
                    final Message msg = new Message();
                    msg.what = RQF_PAY;

                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MinePPCardCheckOrderActivity.this, "Failure calling remote service", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread. Its result string is
     * posted to mHandler so that the UI is updated on the main thread.
     */
    private void buyTypephoneforservice(JSONObject result) {
        final String payInfo = result.optString("result");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MinePPCardCheckOrderActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);
                final Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content, String key) {
        return SignUtils.sign(content, key);
    }

    /**
     * 获取订单信息
     * 
     * @param orderInfo
     * @return
     */
    public String getOrderInfo(OrderPayInfo orderInfo) {
        // 签约合作者身份ID
        String orderInfoStr = "partner=" + "\"" + orderInfo.partnerid + "\"";
        // 签约卖家支付宝账号
        orderInfoStr += "&seller_id=" + "\"" + orderInfo.selleremail + "\"";
        // 商户网站唯一订单号
        orderInfoStr += "&out_trade_no=" + "\"" + orderInfo.orderid + "\"";
        // 商品名称
        orderInfoStr += "&subject=" + "\"" + orderInfo.itemtitle + "\"";
        // 商品详情
        orderInfoStr += "&body=" + "\"" + orderInfo.itemdesc + "\"";
        // 商品金额
        orderInfoStr += "&total_fee=" + "\"" + orderInfo.pay + "\"";
        // 服务器异步通知页面路径
        orderInfoStr += "&notify_url=" + "\"" + orderInfo.notifyurl + "\"";
        // 服务接口名称， 固定值
        orderInfoStr += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfoStr += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfoStr += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间：30分钟
        orderInfoStr += "&it_b_pay=\"30m\"";
        // Every value is wrapped in double quotes and the pairs are joined with &. The fixed
        // fields set the service name, payment type, charset and a 30-minute timeout for unpaid
        // orders.
        return orderInfoStr;
    }

    /**
     * Reached from an Alipay status of 9000 or from the Weixin listener's onSuccess.
     */
    private void onPaySuccess() {
        toast("购买成功");
        Dispatcher.getDefault().post(DataType.MAIN_CAR_RELOAD);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there.
     * isPaying is cleared for every RQF_PAY result so the user can retry. Status 8000 only shows a
     * pending notice and keeps the screen open; 6001 shows the cancellation toast; any other
     * status shows a failure toast with the code appended.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            String resultStatus = result.resultStatus;
            switch (msg.what) {
            case RQF_PAY: {
            	isPaying = false;

                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(MinePPCardCheckOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
               		toast("用户中途取消支付操作");
                } else {
                   toast("支付失败"+resultStatus);
                }
                break;
            }
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // The login request code is the one this screen expects back. OK re-reads the main phone number; a cancel
        // closes the order screen.
        case Constant.REQUEST_CODE_LOGIN:
            if (resultCode == RESULT_OK) {
                // The phone number is re-read from the application after a successful login. The
                // account label is not refreshed here.
                mMobile = PPApplication.getInstance().getTel();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    public String getSignType() {
        // Appended after the signature so the signature is not computed over this field.
        return "sign_type=\"RSA\"";
    }
    
	/**
	 * onFinish is where isPaying is cleared for Weixin, so a Weixin payment ends the pending state
	 * whether it succeeded or not.
	 */
	private WXPayListener listener = new WXPayListener() {
		
		@Override
		public void onSuccess() {
			onPaySuccess();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			isPaying = false;
		}
	};

}
