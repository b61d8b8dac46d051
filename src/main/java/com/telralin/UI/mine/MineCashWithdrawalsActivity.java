/*
 * Collects a withdrawal request and sends it to the server. The screen shows the withdrawable
 * amount received as the "user_cash" extra and requires three non-empty inputs. It submits them as
 * a GET request. If the reply's status is 1, it sets RESULT_OK and finishes, which makes
 * MineBanlanceCashActivity reload its account from page 1. Tapping the phone-number text dials
 * that number through UrlParse.dotel.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;

import org.json.JSONObject;

public class MineCashWithdrawalsActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String usercash;
	private TextView usercanwithdrawalstv;
	private EditText usernameet;
	private TextView callnumtv;
	private EditText userchanenumet;
	private EditText userchecket;
	private Button sendbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_cash_withdrawals_main);
		mContext = this;
		// MineBanlanceCashActivity puts this extra only when the cash value parses above zero.
		usercash = getIntent().getStringExtra("user_cash");
		initview();
	}

	private void initview() {
		setTopCenterTitle("支付宝提现");
		findViewById(R.id.top_back).setOnClickListener(this);
		
		usercanwithdrawalstv = (TextView) findViewById(R.id.mine_cash_withdrawals_num_tv);
		usernameet = (EditText) findViewById(R.id.mine_cash_withdrawals_name_et);
		callnumtv = (TextView) findViewById(R.id.mine_cash_withdrawals_call_tv);
		userchanenumet = (EditText) findViewById(R.id.mine_cash_withdrawals_num_et);
		userchecket = (EditText) findViewById(R.id.mine_cash_withdrawals_check_et);
		sendbtn = (Button) findViewById(R.id.mine_cash_withdrawals_send_btn);
		sendbtn.setOnClickListener(this);
		callnumtv.setOnClickListener(this);
		
		usercanwithdrawalstv.setText(usercash+"元");
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}else if(v.getId()==R.id.mine_cash_withdrawals_send_btn){
			String username = usernameet.getText().toString();
			String numstr = userchanenumet.getText().toString();
			String checkstr = userchecket.getText().toString();
			// Only emptiness is checked. The fields are tested in order, so only the first empty
			// one gets a toast. Judging by its toast, userchecket holds the receiving account.
			if(StringUtils.isEmpty(username)){
				toast("请输入收款账号对应的真实姓名");
			}else if(StringUtils.isEmpty(numstr)){
				toast("请输入提现金额");
			}else if(StringUtils.isEmpty(checkstr)){
				toast("请输入转入的支付宝账号");
			}else{
				sendtowithdrawals(username,numstr,checkstr);
			}
		}else if(v.getId()==R.id.mine_cash_withdrawals_call_tv){
			String phnum=callnumtv.getText().toString();
			UrlParse.dotel(phnum, mContext);
		}
	}

	private void sendtowithdrawals(String username, String numstr, String checkstr) {
		// The name, amount and account go into the request URL in that order, built by ApiClient.
		String url = ApiClient.getMineWithdrawalsUrl(getBaseCode(), username, numstr, checkstr);
		LogTag.log("取现申请"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, submitcallback);
	}
	commenthttputil.CommentCallBack submitcallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			if(json != null){
				int status = json.optInt("status");
				// The text comes from the key "message" and is shown whatever the status is.
				String message = json.optString("message");
				toast(message);
				if(status == 1){
					// RESULT_OK tells the calling balance screen to reload its data from page 1.
					setResult(Activity.RESULT_OK);
					finish();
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
			// Among the failure paths, only onfail shows text: the server's error message. A
			// network failure just closes the dialog.
			toast(errmsg);
		}
	};
}
