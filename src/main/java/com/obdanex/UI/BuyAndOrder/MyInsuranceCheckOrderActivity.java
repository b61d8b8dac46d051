/*
 * Shows the user's car-insurance state fetched from the server and, when an order awaits payment,
 * lets the user apply account balance and a cash coupon and pay through Alipay. onCreate binds the
 * views, then initdata requests the page data; initcallback parses it into resultinfo and
 * updataview picks the layout for its status. Tapping the pay bar calls sendcheckpay, and
 * submitcallback either shows success at once or hands the order to openalitopay, which signs it
 * and runs PayTask on a worker thread. mHandler receives the pay result on the main thread and
 * reports completion or cancellation to the server. The price fields are shared by updataview and
 * both switch listeners, and istopay blocks repeat submissions while a payment is in flight.
 */
package com.obdanex.UI.BuyAndOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norbemex.R;
import com.obdanex.UI.InsuranceGroup.InsuranceJoinGroupMainActivity;
import com.telralin.Bean.buyandorder.InsuranceOrderInfo;
import com.telralin.Bean.buyandorder.MineInsuancePolicyInfo;
import com.telralin.Bean.buyandorder.MineInsuranceResultInfo;
import com.telralin.Bean.buyandorder.OrderPayInfo;
import com.telralin.Payutil.Result;
import com.telralin.Payutil.SignUtils;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.BaseCode;
import com.telralin.util.LogTag;
import com.telralin.util.NetUtil;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.MySlipSwitch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyInsuranceCheckOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	/**
	 * Tag the pay thread puts on its result message; mHandler acts only on messages with this
	 * value.
	 */
	private static final int RQF_PAY = 1;
	private MySlipSwitch mySlipSwitch;
	private MySlipSwitch mycouponsliSlipSwitch;

	private LinearLayout checkorderrequestll, checkorderpolicyll;
	private RelativeLayout checkorderresultrl;

	private ImageView checkorderpolicytipsiv;
	private TextView checkordertitletv, checkordercommenttipstv,
			insurancereturntv, insurancesumnu, insurancetypeprice1,
			insurancetypeprice2, insurancetypeprice3, insurancepayendtimetv,
			userbalancenumtv, usercanusercoupontv, usershouldpaynumtv;

	private TextView insurancetypetitle1, insurancetypetitle2,
			insurancetypetitle3;

	private TextView policycompanytv, policynumtv, policyusernametv,
			policyuserphonetv, policyplantenumtv, policyendtimetv,
			policycompanyphonetv;

	private View cutline1, cutline2;

	private Button resultbtn1, resultbtn2;

	private RelativeLayout sendtopayrl;

	/**
	 * Set only by initcallback from the page response; onClick reads its status, phone and order
	 * id, so it assumes the page data has loaded.
	 */
	private MineInsuranceResultInfo resultinfo;

	/**
	 * Both flags start true to match the switches' default on state, so updataview deducts balance
	 * and coupon on first display.
	 */
	private boolean isusebalance = true;
	private boolean isusercoupon = true;

	/**
	 * realpay is scratch for each recomputation; balancedb and discountdb stay 0 when the server
	 * sends no value, making their deduction a no-op; pricedb keeps the full order price.
	 */
	double realpay = 0;
	double balancedb = 0;
	double discountdb = 0;
	double pricedb = 0;

	/** 当前订单所需要支付的价格 */
	private double currentpay = 0;

	// 订单付款相关
	private boolean istopay;
	private String payorderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinsurance_check_order);
		mContext = this;
		// initview must run first because the request callback writes into the views it looks up.
		initview();
		initdata();
	}

	private void initview() {

		setTopCenterTitle("我的车险");
		// 点击返回键
		findViewById(R.id.top_back).setOnClickListener(this);
		checkorderrequestll = (LinearLayout) findViewById(R.id.myinsureace_check_order_request_ll);
		checkorderresultrl = (RelativeLayout) findViewById(R.id.myinsureace_check_order_result_rl);
		checkorderpolicyll = (LinearLayout) findViewById(R.id.myinsureace_check_order_policy_result_ll);
		resultbtn1 = (Button) findViewById(R.id.myinsurace_check_order_result_share_btn);
		resultbtn2 = (Button) findViewById(R.id.myinsurace_check_order_result_policy_btn);
		resultbtn1.setOnClickListener(this);
		resultbtn2.setOnClickListener(this);

		checkorderpolicytipsiv = (ImageView) findViewById(R.id.myinsurance_check_order_result_title_iv);
		checkordertitletv = (TextView) findViewById(R.id.myinsurance_check_order_title_tv);
		checkordercommenttipstv = (TextView) findViewById(R.id.myinsureace_check_order_result_title_tv);
		insurancereturntv = (TextView) findViewById(R.id.myinsurance_check_order_return_tv);
		insurancesumnu = (TextView) findViewById(R.id.myinsurance_check_order_sumnum_tv);

		insurancetypeprice1 = (TextView) findViewById(R.id.myinsurance_type_price1);
		insurancetypeprice2 = (TextView) findViewById(R.id.myinsurance_type_price2);
		insurancetypeprice3 = (TextView) findViewById(R.id.myinsurance_type_price3);

		insurancepayendtimetv = (TextView) findViewById(R.id.myinsurance_pay_endtime_tv);
		userbalancenumtv = (TextView) findViewById(R.id.myinsurance_user_balance_tv);

		mySlipSwitch = (MySlipSwitch) findViewById(R.id.myinsurance_check_order_mySlipSwitch);
		mySlipSwitch.setImageResource(R.drawable.icon_btn_change_on_bg,
				R.drawable.icon_btn_change_off_bg, R.drawable.icon_btn_change_btn);
		// 设置默认开关状态
		mySlipSwitch.updateSwitchState(true);
		// 开关状态改变事件
		mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Turning balance on deducts it from the current amount, floored at zero. With
				// price 100, balance 30 and coupon 20, both on gives 50; after balance is turned
				// off (80), turning it on again gives 80 - 30 = 50.
				if (isSwitchOn) {
					isusebalance = true;
					if (isusebalance) {
						realpay = currentpay - balancedb;
						if (realpay < 0) {
							realpay = 0;
						}
						usershouldpaynumtv.setText("实付总额：￥" + realpay);
						currentpay = realpay;
					}
				} else {
					isusebalance = false;
					// Turning off rebuilds from the full price rather than adding back to
					// currentpay, keeping the coupon deduction only if that switch is still on:
					// 100 - 20 = 80.
					realpay = pricedb - (isusercoupon ? discountdb : 0);
					if (realpay < 0) {
						realpay = 0;
					}
					usershouldpaynumtv.setText("实付总额：￥" + realpay);
					currentpay = realpay;
				}

			}
		});

		usercanusercoupontv = (TextView) findViewById(R.id.myinsurance_check_order_canuser_coupon_tv);
		mycouponsliSlipSwitch = (MySlipSwitch) findViewById(R.id.myinsurance_check_order_coupon_mySlipSwitch);
		mycouponsliSlipSwitch.setImageResource(R.drawable.icon_btn_change_on_bg,
				R.drawable.icon_btn_change_off_bg, R.drawable.icon_btn_change_btn);
		// 设置默认开关状态
		mycouponsliSlipSwitch.updateSwitchState(true);
		// 开关状态改变事件
		mycouponsliSlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					isusercoupon = true;
					if (isusercoupon) {
						// Same pattern for the coupon: with the coupon off at 70 (100 - 30),
						// turning it on gives 70 - 20 = 50.
						realpay = currentpay - discountdb;
						if (realpay < 0) {
							realpay = 0;
						}
						usershouldpaynumtv.setText("实付总额：￥" + realpay);
						currentpay = realpay;
					}
				} else {
					isusercoupon = false;
					// Coupon off rebuilds as full price minus balance when the balance switch is
					// on: 100 - 30 = 70.
					realpay = pricedb - (isusebalance ? balancedb : 0);
					if (realpay < 0) {
						realpay = 0;
					}
					usershouldpaynumtv.setText("实付总额：￥" + realpay);
					currentpay = realpay;
				}

			}
		});

		// Assigned after the listeners above, which is fine because they only read it when a
		// switch is toggled.
		usershouldpaynumtv = (TextView) findViewById(R.id.myinsurance_check_order_buy_realnum_tv);

		// Gets its click listener only in the status 2 branch of updataview, so paying is possible
		// only for an order awaiting payment.
		sendtopayrl = (RelativeLayout) findViewById(R.id.mainsurance_check_order_buy_rl);

		policycompanytv = (TextView) findViewById(R.id.myinsureace_check_order_policy_company_tv);
		policynumtv = (TextView) findViewById(R.id.myinsureace_check_order_policy_num_tv);
		policyusernametv = (TextView) findViewById(R.id.myinsureace_check_order_policy_username_tv);
		policyuserphonetv = (TextView) findViewById(R.id.myinsureace_check_order_policy_userphone_tv);
		policyplantenumtv = (TextView) findViewById(R.id.myinsureace_check_order_policy_plantnum_tv);
		policyendtimetv = (TextView) findViewById(R.id.myinsureace_check_order_policy_endtime_tv);
		policycompanyphonetv = (TextView) findViewById(R.id.myinsureace_check_order_policy_servicephone_tv);

		cutline1 = findViewById(R.id.cutline_1);
		cutline2 = findViewById(R.id.cutline_2);
	}

	private void initdata() {
		String url = ApiClient.getMineInsurancePageInfoUrl(getBaseCode());
		LogTag.log("获取我的车险信息" + url);
		// Every path of initcallback closes this dialog, whether the request succeeds, fails or
		// has no network.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, initcallback);
	}

	private void updataview(MineInsuranceResultInfo result) {
		// Each status value picks one layout: 0 prompts joining a group, 1 and 3 show the server
		// message with a phone button, 2 shows the order to pay, 4 shows the issued policy; any
		// other value leaves the views unchanged.
		if (result.status == 0) {
			checkorderresultrl.setVisibility(View.VISIBLE);
			checkordertitletv.setText("您还未参加PP车险抱团");
			checkordercommenttipstv.setVisibility(View.GONE);
			resultbtn1.setText("查看抱团");
		} else if (result.status == 1) {
			checkorderresultrl.setVisibility(View.VISIBLE);
			checkordertitletv.setText(result.msg);
			resultbtn1.setText("电话咨询");
		} else if (result.status == 2) {
			checkorderresultrl.setVisibility(View.GONE);
			checkordertitletv.setText(result.msg);
			checkorderrequestll.setVisibility(View.VISIBLE);

			InsuranceOrderInfo info = result.orderinfo;
			// An empty cash-back value hides the label instead of showing an empty amount.
			if (!StringUtils.isEmpty(info.backcash)) {
				insurancereturntv.setText("返" + info.backcash + "元");
			} else {
				insurancereturntv.setVisibility(View.GONE);
			}
			insurancesumnu.setText("￥" + info.price);
			insurancetypeprice1.setText("￥" + info.bussins);
			insurancetypeprice2.setText("￥" + info.traffins);
			insurancetypeprice3.setText("￥" + info.traveltax);
			insurancepayendtimetv.setText("付款有效期至：" + info.endtime);
			// Double.valueOf throws NumberFormatException on non-numeric price text, and nothing
			// here catches it.
			realpay = Double.valueOf(info.price);
			pricedb = realpay;
			if (!StringUtils.isEmpty(info.balance)) {
				userbalancenumtv.setText("可用账户余额：" + info.balance);
				balancedb = Double.valueOf(info.balance);
			} else {
				// Without a balance the switch is hidden but isusebalance stays true; balancedb is
				// still 0, so the deduction below changes nothing.
				userbalancenumtv.setText("无可用账户余额：");
				mySlipSwitch.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(info.discount)) {
				usercanusercoupontv.setText("可用现金券:" + info.discount);
				discountdb = Double.valueOf(info.discount);
			} else {
				// With no discount, discountdb keeps 0 and the coupon switch stays visible.
				usercanusercoupontv.setText("无可用现金券" + info.discount);
			}
			// Initial amount is price minus balance minus coupon, floored at zero: 100 - 30 - 20 =
			// 50, while a balance of 120 gives -40, shown as 0.
			if (isusebalance) {
				realpay = realpay - balancedb;
			}

			if (isusercoupon) {
				realpay = realpay - discountdb;
			}
			if (realpay < 0) {
				realpay = 0;
			}
			usershouldpaynumtv.setText("实付总额：￥" + realpay);
			currentpay = realpay;
			sendtopayrl.setOnClickListener(this);
		} else if (result.status == 3) {
			checkorderresultrl.setVisibility(View.VISIBLE);
			checkorderrequestll.setVisibility(View.GONE);
			checkordertitletv.setText(result.msg);
			resultbtn1.setText("电话咨询");
		} else if (result.status == 4) {
			cutline1.setBackgroundColor(getResources().getColor(R.color.common_orange));
			cutline2.setBackgroundColor(getResources().getColor(R.color.common_orange));
			cutline1.setVisibility(View.VISIBLE);
			cutline2.setVisibility(View.VISIBLE);
			checkorderpolicytipsiv.setVisibility(View.VISIBLE);
			checkorderpolicyll.setVisibility(View.VISIBLE);
			checkordertitletv.setText("车辆保险单");
			checkordertitletv.setTextColor(getResources().getColor(R.color.common_black));
			resultbtn2.setText("电话咨询");
			resultbtn2.setVisibility(View.GONE);
			MineInsuancePolicyInfo policyinfo = result.policyinfo;
			policycompanytv.setText(policyinfo.company);
			policynumtv.setText(policyinfo.insnum);
			policyusernametv.setText(policyinfo.realname);
			policyuserphonetv.setText(policyinfo.mobile);
			policyplantenumtv.setText(policyinfo.plaetnumber);
			policyendtimetv.setText(policyinfo.endtime);
			policycompanyphonetv.setText(policyinfo.phone);
			// Dials only when the service phone text is non-empty.
			policycompanyphonetv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(policycompanyphonetv.getText().toString())) {
						UrlParse.dotel(policycompanyphonetv.getText().toString(), mContext);
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mainsurance_check_order_buy_rl) {
			// The order id comes from status 2 data, the only status whose layout wires this bar.
			String itemid = resultinfo.orderinfo.id;

			if (!NetUtil.checkNet(this, true)) {
				return;
			}
			// Ignores taps while an Alipay payment started earlier is still running.
			if (istopay) {
				return;
			}
			// Only the two flags are sent; the amount actually charged comes back from the server
			// in the pay info used by getOrderInfo.
			sendcheckpay(getBaseCode(), itemid, isusebalance, isusercoupon);
		} else if (v.getId() == R.id.top_back) {
			finish();
		} else if (v.getId() == R.id.myinsurace_check_order_result_share_btn) {
			// The first result button's action follows the status; status 2 has no branch, so a
			// tap does nothing then.
			if (resultinfo.status == 0) {
				Intent intent = new Intent(mContext, InsuranceJoinGroupMainActivity.class);
				startActivity(intent);
				finish();
			} else if (resultinfo.status == 1) {
				UrlParse.dotel(resultinfo.phone, mContext);
			} else if (resultinfo.status == 3) {
				UrlParse.dotel(resultinfo.phone, mContext);
			} else if (resultinfo.status == 4) {
				UrlParse.dotel(resultinfo.phone, mContext);
			}
		} else if (v.getId() == R.id.myinsurace_check_order_result_policy_btn) {
			finish();
		}
	}

	commenthttputil.CommentCallBack initcallback = new commenthttputil.CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			LogTag.log("获取我的车险数据" + json);
			AnimationLoadingDialog.stopdialog();
			// A null body is ignored, and a parse failure is only printed; in both cases the page
			// stays as it was with the dialog closed.
			if (json != null) {
				try {
					resultinfo = new MineInsuranceResultInfo(json);
					updataview(resultinfo);
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onrefreshsuess(JSONObject json, int refresh) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
		}
	};

	/** 确认车险支付订单 */
	private void sendcheckpay(BaseCode baseCode, String itemid, boolean useBalance,
			boolean userCoupon) {
		// The flags become request parameters, so the server applies the balance and coupon
		// deductions itself.
		String url = ApiClient.getSubmitInsuranceOrderUrl(getBaseCode(), itemid, useBalance,
				userCoupon);
		LogTag.log("获取确认车险付款数据" + url);
		AnimationLoadingDialog.createLoadingDialog(mContext, "正在加载中").show();
		commenthttputil.init(mContext).sendhttpget(url, submitcallback);
	}

	commenthttputil.CommentCallBack submitcallback = new commenthttputil.CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			// 返回数据含签名密钥，不写入日志
			LogTag.log("获取确认车险付款数据");
			if (json != null) {

				try {
					OrderPayInfo payInfo = new OrderPayInfo(json);
					// ifpay 0 shows the success view without Alipay and without calling
					// sendtoservicesus; any other value starts an Alipay payment.
					if (payInfo.ifpay == 0) {
						toast("购买成功");
						// 进入结果
						checkorderrequestll.setVisibility(View.GONE);
						checkordertitletv.setText("已成功购买PP车险");
						checkorderresultrl.setVisibility(View.VISIBLE);
					} else {
						openalitopay(payInfo);
					}
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onrefreshsuess(JSONObject json, int refresh) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
			// Of the page's request callbacks, only this one shows the server's error message.
			toast(errmsg);
		}
	};

	// 订单付款相关
	/** 开始支付过程 */
	protected void openalitopay(OrderPayInfo payInfo) {
		// Saved before the asynchronous payment so mHandler can report the same order id when the
		// result arrives.
		payorderid = payInfo.orderid;
		istopay = true;
		buyTypephone(payInfo);
	}

	/** 调用客户端通知服务端订单支付成功 */
	private void sendtoservicesus(String orderid) {
		// Fire-and-forget: success is only logged, and failure and network errors are ignored.
		String url = ApiClient.sendtoServicecomplateOrder(getBaseCode(), orderid);
		commenthttputil.init(mContext).sendhttpgetforlogin(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("成功-提交到服务端", json.toString());
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
			}

			@Override
			public void onnetworkfail() {
			}

			@Override
			public void onfail(int errCode, String errmsg) {

			}
		});
	}

	/** 调用客户端通知服务端订单支付失败 */
	private void sendtoservicecancel(String orderid) {
		// Same fire-and-forget pattern as sendtoservicesus, with the fixed type argument "item".
		String url = ApiClient.sendtoServiceCancelOrder(getBaseCode(), orderid, "item");
		commenthttputil.init(mContext).sendhttpgetforlogin(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("成功-取消订单", json.toString());
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
			}

			@Override
			public void onnetworkfail() {
			}

			@Override
			public void onfail(int errCode, String errmsg) {

			}
		});
	}

	/** 订购接口 */
	private void buyTypephone(OrderPayInfo orderpayinfo) {

		try {
			// The order string is signed with the key delivered in the submit response; the sign
			// is then URL-encoded while the order string is not.
			String info = getOrderInfo(orderpayinfo);
			String sign = sign(info, orderpayinfo.key);
			try {
				/** 仅需对sign 做URL编码 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/** 完整的符合支付宝参数规范的订单信息 */
			final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();

			// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and
			// hands its raw result string to mHandler, which runs on the main thread to update the
			// views.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MyInsuranceCheckOrderActivity.this);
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
			// Any failure while building or signing the order only shows a short toast.
			ex.printStackTrace();
			Toast.makeText(MyInsuranceCheckOrderActivity.this, "Failure calling remote service",
					Toast.LENGTH_SHORT).show();
		}
	}

	public String sign(String content, String key) {
		// Delegates to SignUtils with the key from the server response.
		return SignUtils.sign(content, key);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/** create the order info. 创建订单信息 */
	public String getOrderInfo(OrderPayInfo info) {
		// Each value is wrapped in double quotes and joined with &; the last four parameters are
		// fixed for every order, and total_fee is the server-supplied amount.
		String orderInfo = "partner=" + "\"" + info.partnerid + "\"";
		orderInfo += "&seller_id=" + "\"" + info.selleremail + "\"";
		orderInfo += "&out_trade_no=" + "\"" + info.orderid + "\"";
		orderInfo += "&subject=" + "\"" + info.itemtitle + "\"";
		orderInfo += "&body=" + "\"" + info.itemdesc + "\"";
		orderInfo += "&total_fee=" + "\"" + info.pay + "\"";
		orderInfo += "&notify_url=" + "\"" + info.notifyurl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result parses the raw string from PayTask; its status code is compared as text
			// below.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			switch (msg.what) {
			case RQF_PAY:
				// Cleared for every outcome, so the pay bar accepts a new submit after any result.
				istopay = false;
				// "9000" shows the success view and reports completion; "8000" only shows a toast
				// and reports nothing; "6001" and any other code show a message and ask the server
				// to cancel the order.
				if (TextUtils.equals(resultStatus, "9000")) {
					toast("购买成功");
					// 进入结果
					checkorderrequestll.setVisibility(View.GONE);
					checkordertitletv.setText("已成功购买PP车险");
					checkorderresultrl.setVisibility(View.VISIBLE);
					sendtoservicesus(payorderid);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表支付结果确认中
					Toast.makeText(MyInsuranceCheckOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						toast("用户中途取消支付操作");
					} else {
						toast("支付失败");
					}
					sendtoservicecancel(payorderid);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For this request code, RESULT_OK reloads the page data and RESULT_CANCELED closes the
		// screen; other result codes are ignored.
		if (requestCode == 4112) {
			if (resultCode == Activity.RESULT_OK) {
				initdata();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}
}
