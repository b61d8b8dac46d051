/*
 * A form for joining a group offer: on creation it requests group info, and infocallback fills in
 * the name, phone and requirement tip and decides whether the phone must be verified by SMS code.
 * The code button sends a code request whose success starts a TimeCount countdown on that button,
 * while a watcher filters the plate field as it is typed and two pickers fill the region prefix
 * and insurer. The send button checks the fields and submits them as a GET request. submitcallback
 * may save returned user settings and, on status 1, swaps to the result view so that closing
 * reports RESULT_OK. The mobile field is shared by the view setup, the code button and the send
 * check.
 */
package com.obdanex.UI.InsuranceGroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.CommentResult;
import com.telralin.Bean.LoginResult;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.httputil.commenthttputil.CommentCallBack;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.NetUtil;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.CustomGridviewDialog;

import java.util.regex.Matcher;

import org.json.JSONObject;

public class InsuranceJoinGroupMainActivity extends BaseActivity implements
		OnClickListener {
	private TextView selectcountrytv;
	private Spinner selectcountrysp;
	private Context mContext;
	private RelativeLayout usercouponrl;
	private LinearLayout defaultviewll;
	private LinearLayout resultviewll;
	private EditText userphoneet;
	private EditText usernameet;
	private LinearLayout getveifycodell;
	private Button pass_code_button;
	private EditText editTextcode;
	private TextView userhavecoupontime;
	private Button startjoingroupbtn;
	private TextView conditiontv;
	private EditText userplatednum;
	private TextView userinscompany;
	/**
	 * Whole plate text captured in onTextChanged; afterTextChanged reads its length to cap the
	 * input.
	 */
	String sumcount;
	private TextView usertipstv1;
	private TextView usertipstv2;
	private TextView usertipstv3;
	/**
	 * Server text appended to tip 2 in updadaview.
	 */
	private String require;
	/**
	 * Created anew on each code-button click before getVerify, because verifycallback calls
	 * start() on it when the request succeeds.
	 */
	private TimeCount time;
	/**
	 * Filled from the info response, then overwritten with the typed phone when the code button is
	 * pressed; the send check requires a code only while this and the app's stored tel are both
	 * empty.
	 */
	private String mobile;
	/**
	 * Prefix joined in front of the typed plate; starts as the label's layout text and is replaced
	 * by selectcallback.
	 */
	private String selectcountryname;
	private RelativeLayout userchangeinscompanyrl;
	private String realname;
	private String bindmobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group_main);
		mContext = this;
		// The request goes out before the views are looked up, and updadaview, run from its
		// callback, uses those view fields.
		initdata();
		initview();
		onUmengClicEvent("open_joingroup");
	}

	private void initdata() {
		String urlstr = ApiClient.getGroupInfoUrl(getBaseCode());
		LogTag.log("车险抱团请求：" + urlstr.toString());
		// Every branch of infocallback closes this dialog.
		AnimationLoadingDialog.createLoadingDialog(mContext, "正在加载中").show();
		commenthttputil.init(mContext).sendhttpget(urlstr, infocallback);
	}

	private void initview() {
		setTopCenterTitle("车险抱团");
		findViewById(R.id.top_back).setOnClickListener(this);
		defaultviewll = (LinearLayout) findViewById(R.id.join_group_request_ll);

		usernameet = (EditText) findViewById(R.id.join_group_user_name_et);
		userphoneet = (EditText) findViewById(R.id.join_group_user_phone_et);
		getveifycodell = (LinearLayout) findViewById(R.id.join_group_verify_code_ll);
		pass_code_button = (Button) findViewById(R.id.join_group_btn_getcode);
		editTextcode = (EditText) findViewById(R.id.join_group_et_code);
		userhavecoupontime = (TextView) findViewById(R.id.user_coupon_time_tv);
		conditiontv = (TextView) findViewById(R.id.join_group_condition_tv);
		startjoingroupbtn = (Button) findViewById(R.id.join_group_send_btn);
		resultviewll = (LinearLayout) findViewById(R.id.join_group_result_ll);
		userplatednum = (EditText) findViewById(R.id.join_group_user_platednum_et);
		userplatednum.addTextChangedListener(textWatcher);
		selectcountrytv = (TextView) findViewById(R.id.join_group_user_platednum_tv);
		selectcountrytv.setOnClickListener(this);
		selectcountryname = selectcountrytv.getText().toString();
		userinscompany = (TextView) findViewById(R.id.join_group_inscompanyname_tv);
		usertipstv1 = (TextView) findViewById(R.id.join_group_tips_tv1);
		usertipstv2 = (TextView) findViewById(R.id.join_group_tips_tv2);
		usertipstv3 = (TextView) findViewById(R.id.join_group_tips_tv3);
		SpannableString ss1 = new SpannableString("1.声明：您提供的个人信息仅供本次报价使用，有利于我们对您提供更精准的报价");
		usertipstv1.setText(ss1);
		SpannableString ss3 = new SpannableString("3.咨询热线400-000-0000");
		// The prefix "3.咨询热线" is 6 characters, so offsets 6 to the end colour exactly the number.
		ss3.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_orange)), 6, ss3.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
		usertipstv3.setText(ss3);
		usertipstv3.setOnClickListener(this);
		findViewById(R.id.join_group_change_inscompany_rl)
				.setOnClickListener(this);
		findViewById(R.id.join_group_ok_btn).setOnClickListener(this);

		startjoingroupbtn.setOnClickListener(this);
		pass_code_button.setOnClickListener(this);

		pass_code_button.setText("获取验证码");
		pass_code_button.setBackgroundResource(R.drawable.commontradius);
	}

	private int discount = 0;
	/**
	 * Set only on a status-1 submit reply; read when the screen closes to decide whether RESULT_OK
	 * is returned.
	 */
	private boolean isjoinsus = false;

	/**
	 * Three cases for the phone field: a server mobile is shown locked with the code row hidden;
	 * failing that, the app's tel is shown locked the same way; otherwise the field stays editable
	 * and the code row is shown.
	 */
	private void updadaview() {

		if (!StringUtils.isEmpty(realname)) {
			usernameet.setText(realname);
		}
		if (!StringUtils.isEmpty(mobile)) {
			userphoneet.setText(mobile);
			userphoneet.setEnabled(false);
			defaultviewll.setVisibility(View.VISIBLE);
			resultviewll.setVisibility(View.GONE);

			getveifycodell.setVisibility(View.GONE);
			findViewById(R.id.join_group_verify_code_cutline).setVisibility(
					View.GONE);
		} else {
			if (!StringUtils.isEmpty(applicationCtx.getTel())) {
				userphoneet.setText(applicationCtx.getTel());
				userphoneet.setEnabled(false);

				getveifycodell.setVisibility(View.GONE);
				findViewById(R.id.join_group_verify_code_cutline).setVisibility(
						View.GONE);
			} else {
				userphoneet.setEnabled(true);
				getveifycodell.setVisibility(View.VISIBLE);
			}
			defaultviewll.setVisibility(View.VISIBLE);
			resultviewll.setVisibility(View.GONE);

		}
		if (!StringUtils.isEmpty(require)) {
			// The fixed prefix "2.本期抱团仅限于" is 9 characters, so colouring runs from index 9 to the
			// first "之". For a require of "ABC之…", end is 12 and "ABC" is coloured; if "之" is
			// missing, indexOf gives -1 and no span is set.
			SpannableString ss2 = new SpannableString("2.本期抱团仅限于" + require);
			int end = ss2.toString().indexOf("之");
			// 只有找到“之”时才给中间的文字着色
			if (end > 9) {
				ss2.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.common_orange)), 9, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			}
			usertipstv2.setText(ss2);
		}
	}

	/**
	 * optString gives "" and optInt gives 0 for missing keys, so an absent mobile falls to the
	 * non-server branches of updadaview; a null reply leaves the layout as inflated.
	 */
	CommentCallBack infocallback = new CommentCallBack() {
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("车险抱团返回：" + json);
			if (json != null) {
				require = json.optString("require");
				discount = json.optInt("discount");
				realname = json.optString("realname");
				mobile = json.optString("mobile");

				updadaview();
			}
		}

		@Override
		public void onrefreshsuess(JSONObject json, int optionCode) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onfail(int status, String message) {
			AnimationLoadingDialog.stopdialog();
		}
	};
	/**
	 * getVerify returns early while this is true; TimeCount.onFinish clears it.
	 */
	public boolean mIsRunning = false;

	final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, int start,
				int before, int count) {
			sumcount = s.toString();
		}

		@Override
		public void beforeTextChanged(final CharSequence s, int start,
				int count, int after) {

		}

		@Override
		public void afterTextChanged(final Editable editable) {
			// Cursor bounds are captured before any edit and serve as the deletion range below.
			int st = userplatednum.getSelectionStart();
			int end = userplatednum.getSelectionEnd();

			java.util.regex.Pattern p = java.util.regex.Pattern.compile("[a-zA-Z]");
			// The first character must be an ASCII letter, otherwise the whole field is cleared;
			// clearing re-enters this watcher with empty text, which skips these checks.
			if (editable.length() > 0) {
				Matcher m = p.matcher(editable.subSequence(0, 1));
				if (!m.matches()) {
					toast("请输入您的车牌所属地区字符。如闽D");
					editable.clear();
					return;
				}
				String selelectrestr = editable.toString();
				// Deletes from the first Chinese character up to the cursor end; the loop re-reads
				// the shrinking length on each pass.
				for (int i = 0; i < editable.length(); i++) {

					if (StringUtils.isChinese(editable.toString().charAt(i))) {
						toast("请输入正确的车牌信息,不能包含文字。如闽D12345");
						editable.delete(i, end);
					}
				}
			}

			// Caps the plate at 6 characters by removing the one before the cursor: typing a 7th
			// character after "D12345" gives a sumcount of length 7, and that character is
			// deleted. With a one-character region prefix, a full plate then reaches the 7
			// characters the send check needs.
			if (sumcount.length() > 6) {
				editable.delete(st - 1, end);
			}
			// 删除监听
			userplatednum.removeTextChangedListener(textWatcher);
			String str = editable.toString();
			if (str.length() > 0) {
				String firststr = str.subSequence(0, 1) + "";
				str.replace(firststr, firststr + ".");
				// Upper-cases the text and puts the cursor at its end.
				String upstr = str.toUpperCase();
				userplatednum.setText(upstr);
				userplatednum.setSelection(str.length());
			}
			// 添加监听
			userplatednum.addTextChangedListener(textWatcher);
		}
	};

	/**
	 * Does nothing without a network or while a countdown is marked running; otherwise hides the
	 * keyboard, shows a loading dialog and requests a code for the phone.
	 */
	private void getVerify(String phone) {
		if (!NetUtil.checkNet(this, true)) {
			return;
		} else {
			if (mIsRunning) {
				return;
			} else {
				if (getCurrentFocus() != null) {
					UIHelper.hideSoftInputMode(
							getCurrentFocus().getWindowToken(), this);
				}
				String url = ApiClient.getGroupVerifyCode(getBaseCode(), phone);
				AnimationLoadingDialog.createLoadingDialog(mContext, null)
						.show();
				commenthttputil.init(mContext).sendhttpget(url,
						verifycallback);
			}
		}
	}

	/**
	 * A result of 0 starts the countdown; if CommentResult throws, the error is only printed and
	 * no toast appears.
	 */
	CommentCallBack verifycallback = new CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			if (json != null) {
				try {
					CommentResult comresult = new CommentResult(json);

					if (comresult.result == 0) {
						UIHelper.ToastMessage(mContext, "获取验证码成功");
						time.start();
					} else {
						UIHelper
								.ToastMessage(mContext, "获取验证码失败");
					}

				} catch (ForumException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onrefreshsuess(JSONObject json, int optionCode) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onfail(int status, String message) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.ToastMessage(mContext, message);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.join_group_btn_getcode) {
			mobile = userphoneet.getText().toString();
			if (!StringUtils.isEmpty(mobile)
					&& StringUtils.checkCellphone(mobile)) {
				// 60000 ms in total with a tick every 1000 ms.
				time = new TimeCount(60000, 1000);
				getVerify(mobile);
			} else {
				UIHelper.ToastMessage(mContext,
						R.string.pass_login_username_empty);
			}
		} else if (v.getId() == R.id.join_group_user_platednum_tv) {
			showselectcountry();
		} else if (v.getId() == R.id.join_group_send_btn) {
			// 发送抱团请求
			String namestr = usernameet.getText().toString();
			String phonestr = userphoneet.getText().toString();
			String vericodestr = editTextcode.getText().toString();
			if (StringUtils.isEmpty(namestr)) {
				toast("姓名不能为空");
			} else if (!StringUtils.checkCellphone(phonestr)
					|| StringUtils.isEmpty(phonestr)) {
				UIHelper.ToastMessage(mContext,
						R.string.pass_login_username_empty);
			} else if (StringUtils.isEmpty(mobile)
					&& StringUtils.isEmpty(applicationCtx.getTel())
					&& StringUtils.isEmpty(vericodestr)) {
				toast("请输入您收到的验证码");
			} else {
				// Region prefix plus typed plate; anything under 7 characters is sent as null
				// rather than as a partial plate.
				String platednum = selectcountryname
						+ userplatednum.getText().toString();
				if (platednum.length() < 7) {
					platednum = null;
				}
				String inscompany = userinscompany.getText().toString();
				sendjoingroup(namestr, phonestr, vericodestr, platednum,
						inscompany);

			}
		} else if (v.getId() == R.id.top_back
				|| v.getId() == R.id.join_group_ok_btn) {
			// Without a successful join the caller gets the default result.
			if (isjoinsus) {
				setResult(RESULT_OK);
			}
			finish();
		} else if (v.getId() == R.id.join_group_change_inscompany_rl) {

			// The chosen array entry replaces the insurer label, which is sent as-is on submit.
			final String[] mitems = getResources().getStringArray(
					R.array.ins_company);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("选择保险公司");
			builder.setItems(mitems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					userinscompany.setText(mitems[i]);
				}

			});

			builder.create().show();
		} else if (v.getId() == R.id.join_group_tips_tv3) {
			// Dials the hotline shown in tip 3.
			UrlParse.dotel("4000000000", mContext);
		}
	}

	/**
	 * Saves user settings from any non-null userinfo object, whatever the status; only status 1
	 * shows the result view, and the server message is toasted in every case.
	 */
	CommentCallBack submitcallback = new CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			if (json != null) {
				int status = json.optInt("status");
				String message = json.optString("message");
				if (!json.isNull("userinfo")) {
					JSONObject infoJson = json.optJSONObject("userinfo");
					if (infoJson != null) {
						try {
							LoginResult loginresult = new LoginResult(infoJson);
							if (loginresult != null) {
								// 写入配置
								UserSet.setUserConfig(0, true, loginresult,
										applicationCtx, mContext);
							}
						} catch (ForumException e) {
							e.printStackTrace();
						}
					}
				}
				if (status == 1) {
					isjoinsus = true;
					defaultviewll.setVisibility(View.GONE);
					resultviewll.setVisibility(View.VISIBLE);
				}
				toast(message);
			}
		}

		@Override
		public void onrefreshsuess(JSONObject json, int optionCode) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onfail(int status, String message) {
			AnimationLoadingDialog.stopdialog();
			toast(message);
		}
	};

	/**
	 * All fields go into one GET URL; platednum may be null when the plate was too short.
	 */
	private void sendjoingroup(String namestr, String phonestr,
			String vericodestr, String platednum, String inscompany) {
		String urlstr = ApiClient.submitInsuranceGroupUrl(getBaseCode(),
				namestr, phonestr, vericodestr, platednum, inscompany);

		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(urlstr, submitcallback);

	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mIsRunning = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (millisUntilFinished / 1000 == 1) {
				pass_code_button.setText("重新获取");
				pass_code_button.setBackgroundResource(R.drawable.commontradius);
				findViewById(R.id.join_group_btn_getcode).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mobile = userphoneet.getText().toString();
								if (!StringUtils.isEmpty(mobile)) {
									if (StringUtils.checkCellphone(mobile)) {
										getVerify(mobile);
									}
								} else {
									UIHelper.ToastMessage(mContext,
											R.string.pass_login_username_empty);
								}
							}
						});
				// Cancelling here means onFinish is not called for this run.
				time.cancel();
			} else {

				findViewById(R.id.join_group_btn_getcode).setOnClickListener(
						null);
				pass_code_button.setText(millisUntilFinished / 1000 + "秒后重发");
				pass_code_button.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_gray));
			}
		}
	}

	/**
	 * Opens a grid of region entries anchored to the bottom of the screen; the choice arrives
	 * through selectcallback.
	 */
	private void showselectcountry() {

		String[] mitems = getResources().getStringArray(R.array.platenum_country);
		CustomGridviewDialog selectdiglog = new CustomGridviewDialog(mContext,
				R.style.CustomAnimationDialog, selectcallback, mitems);
		selectdiglog.show();

		Window mWindow = selectdiglog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();

		mWindow.setGravity(Gravity.BOTTOM);

	}

	/**
	 * Keeps the label and the plate prefix in step.
	 */
	CustomGridviewDialog.SelectCallBack selectcallback = new CustomGridviewDialog.SelectCallBack() {

		@Override
		public void onSelected(String name) {
			selectcountrytv.setText(name);
			selectcountryname = name;
		}
	};

	/**
	 * resultCode 0 equals RESULT_CANCELED; for request 4112 the phone is cleared and unlocked, and
	 * the code row is shown again so that a new number can be verified.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 清空手机号并重新显示验证码输入
		if (requestCode == 4112 && resultCode == 0) {
			userphoneet.setText("");
			userphoneet.setEnabled(true);
			getveifycodell.setVisibility(View.VISIBLE);
		}
	}
}
