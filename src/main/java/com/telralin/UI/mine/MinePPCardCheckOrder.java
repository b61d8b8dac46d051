/*
 * Shows the checkout summary for one PP card item and starts its payment through the Alipay SDK.
 * The item id comes from the "payitemid" intent extra. The card count, mobile and balance are
 * fetched and shown. Tapping the pay view asks the server for a ready-made pay string.
 * `PayTask.pay` runs on a worker thread, and its result string goes back through `mHandler` on the
 * main thread. The `istopay` flag is shared by the click handler, the request callbacks and the
 * handler, so a second payment cannot start while one is in flight. `openalitopay` is a second
 * route that builds and signs the order string locally.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbemex.R;
import com.telralin.Bean.buyandorder.OrderPayInfo;
import com.telralin.Payutil.Result;
import com.telralin.Payutil.SignUtils;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MinePPCardCheckOrder extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	public TextView payaccounttv,userbalancetv,paynumtv,sendtoalipaytv;
	public String paycount=null,usermobile=null,userbalance=null;
	private String payid;
	private boolean istopay = false;
	private static final int RQF_PAY = 1;
	/**
	 * The Handler is created during field initialisation, which happens on the main thread, so
	 * `handleMessage` runs there and can show toasts and start activities. The result string is
	 * parsed by `Result` before the switch, so it is parsed even for unknown message codes.
	 */
	Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
		public void handleMessage(Message msg) {
            Result resultObj = new Result((String) msg.obj);
             String resultStatus = resultObj.resultStatus;
             
            switch (msg.what) {
            case RQF_PAY:
            	// Cleared for every outcome, including cancel and failure, so the pay button can
            	// start a new attempt.
            	istopay = false;
                if (TextUtils.equals(resultStatus, "9000")) {
                   toast("购买成功");
                   Intent intent = new Intent();
                   intent.setClass(mContext, MineBanlanceCashActivity.class);
                   startActivity(intent);
                   // Finishing after a successful purchase means that Back from the balance screen
                   // does not return to an order that is already paid.
                   finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(MinePPCardCheckOrder.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else if(TextUtils.equals(resultStatus, "6001")){
                    	toast("用户中途取消支付操作");
                    }else{
                        // 其他值就可以判断为支付失败
                        toast("支付失败" + resultStatus);

                    }
                }
                break;
            }
        };
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_mine_ppcard_check_order);
		// May be null if the extra is absent; `initdata` then does nothing, and a pay tap still
		// sends the null id on.
		payid = getIntent().getStringExtra("payitemid");
		initview();
		initdata(payid);
	}
	private void initview() {
		setTopCenterTitle("PP卡");
		findViewById(R.id.top_back).setOnClickListener(this);
		payaccounttv = (TextView)findViewById(R.id.ppcard_pay_account_name_tv);
		userbalancetv = (TextView)findViewById(R.id.ppcard_pay_balance_name_tv);
		paynumtv=(TextView)findViewById(R.id.ppcard_pay_num_name_tv);
		sendtoalipaytv=(TextView)findViewById(R.id.ppcard_send_to_ali_pay_tv);
		sendtoalipaytv.setOnClickListener(this);
	}
	private void initdata(String payid) {
		// Returns before the loading dialog is shown, so an empty id leaves the views blank and no
		// request is made.
		if(StringUtils.isEmpty(payid))return;
		String url = ApiClient.getPPCardCheckOrderUrl(getBaseCode(),payid);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				// `optString` returns an empty string for a missing key, so absent fields show as
				// empty text rather than as "null".
				if(json!=null){
					paycount = json.optString("count");
					usermobile = json.optString("mobile");
					userbalance = json.optString("balance");
					updataview();
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int cachetime) {}
			
			@Override
			public void onnetworkfail() {}
			
			@Override
			public void onfail(int errCode, String errmsg) {}
		});
	}
	protected void updataview() {
		payaccounttv.setText(usermobile);
		userbalancetv.setText(userbalance);
		paynumtv.setText(paycount);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		}else if(v.getId() == R.id.ppcard_send_to_ali_pay_tv){
			// This guard only covers the time after a pay string has arrived. Two quick taps
			// before the first response send two requests, and the check in `onsuess` drops the
			// second one.
			if(!istopay){
				//开始支付请求 
				getcheckorderinfo(payid);
			}
		}
	}
	private void getcheckorderinfo(String payid2) {
		String url = ApiClient.getPayPPcardParamsUrl(getBaseCode(),payid2);
		LogTag.log("提交PP卡订单-获取支付参数"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("提交PP卡订单数据" + json);
				// `istopay` is set before the payment thread starts. A second response that
				// arrives while the first payment runs is ignored rather than opening a second pay
				// sheet.
				if(json!=null&&!istopay){
					istopay=true;
		        	buyTypephoneforservice(json);
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int cachetime) {}
			
			@Override
			public void onnetworkfail() {
				// Reset on network failure so the user can tap pay again.
				istopay=false;
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				// Reset on server failure for the same reason: there is no payment in progress.
				istopay=false;
			}
		});
	}
	protected void openalitopay(OrderPayInfo orderpayinfo) {
		istopay=true;
        buyTypephone(orderpayinfo);

	}
	/**
	 * Builds the order string and signs it with `orderpayinfo.key` through `SignUtils`. Only the
	 * signature is URL-encoded, and then the signature and sign type are appended. If UTF-8
	 * encoding throws, the raw signature is used. Any other exception shows a toast, and no
	 * payment thread is started.
	 */
	private void buyTypephone(OrderPayInfo orderpayinfo) {
        // 订单
        try {
            // 获取订单信息
            String orderInfo = getOrderInfo(orderpayinfo);

            // 对订单做RSA 签名
            String sign = sign(orderInfo,orderpayinfo.key);
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            // `PayTask.pay` blocks until the pay flow ends, so it runs off the main thread. Its
            // result string is handed to `mHandler` under the `RQF_PAY` code.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(MinePPCardCheckOrder.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(MinePPCardCheckOrder.this, "Failure calling remote service", Toast.LENGTH_SHORT).show();
        }
    
	}
	private void buyTypephoneforservice(JSONObject json) {
		// The server's "result" value is passed to `PayTask` as the complete pay string, with no
		// local signing. A missing key yields an empty string.
		final String payInfo = json.optString("result");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MinePPCardCheckOrder.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	
	}
	public String sign(String content,String key) {
        return SignUtils.sign(content, key);
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Joins key="value" pairs with '&', wrapping each field value in double quotes and inserting
     * it verbatim. The last five parameters are constants, and the unpaid-order timeout is fixed
     * at 30 minutes.
     */
    public String getOrderInfo(OrderPayInfo orderpayinfo) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + orderpayinfo.partnerid + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + orderpayinfo.selleremail + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderpayinfo.orderid + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + orderpayinfo.itemtitle + "\"";

        // 商品详情
        orderInfo += "&body=" + "\""+orderpayinfo.itemdesc+"\"";

        // 商品金额
        orderInfo += "&total_fee=\"" + orderpayinfo.pay + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + orderpayinfo.notifyurl
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For request code 4112, `RESULT_OK` reloads the order data and `RESULT_CANCELED` closes
		// the screen. Any other request or result code is ignored.
		if(requestCode==4112){
			if(resultCode==Activity.RESULT_OK){
				initdata(payid);
			}else if(resultCode==Activity.RESULT_CANCELED){
				finish();
			}
		}
	}
}
