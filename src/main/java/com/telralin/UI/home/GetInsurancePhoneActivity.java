/*
 * Shows the accident-report phone page: two fixed tip lines that dial emergency numbers when
 * tapped, and a list of insurance companies loaded from the server. onCreate runs initview before
 * initdata, so the adapter is attached before the GET request starts and before its callback can
 * fill it. Every callback outcome closes the loading dialog that initdata opened. On success the
 * JSON is parsed into an InsureceCompanyResultInfo, and its company list is handed to the adapter.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.InsureceCompanyResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.UrlParse;
import com.telralin.widget.XListView;

import org.json.JSONObject;

/**保险公司出险电话页面
 */
public class GetInsurancePhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView tipstv1;
	private TextView tipstv2;
	private XListView mXListView;
	private GetinsureanceAdapter mAdapter;
	/**
	 * Holds the activity itself; it is passed to the loading dialog, the HTTP helper, the adapter
	 * and the dialer.
	 */
	private Context mContext;
	/**
	 * Replaced by each successful response; it is set even when the parsed list turns out empty.
	 */
	private InsureceCompanyResultInfo resultinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_main);
		this.mContext=this;
		// Must run before initdata, because updataview calls mAdapter, which is created here.
		initview();
		initdata();
	}
	private void initdata() {
		String url=ApiClient.getInsureCompanyUrl(getBaseCode());
		LogTag.log("请求保险公司页面url"+url.toString());
		// The dialog stays up until one of the four callbacks below calls stopdialog.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, callback);
	}
	commenthttputil.CommentCallBack callback=new commenthttputil.CommentCallBack() {
		@Override
		public void onsuess(JSONObject json) {
			LogTag.log("返回保险公司数据"+json);
			AnimationLoadingDialog.stopdialog();
			// A null body, or a ForumException while parsing, is only logged, so the list keeps
			// whatever it already showed.
			if(json!=null){
				try {
					resultinfo=new InsureceCompanyResultInfo(json);
					updataview(resultinfo);
					} catch (ForumException e) {
						e.printStackTrace();
						}
				}
			}
		@Override
		public void onrefreshsuess(JSONObject json, int refreshPosition) {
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
	protected void updataview(InsureceCompanyResultInfo resultinfo) {
		// A missing or empty company list does not clear the adapter; the previous rows stay on
		// screen.
		if(resultinfo!=null&&resultinfo.companyinfolist!=null&&resultinfo.companyinfolist.size()>0){
			mAdapter.setdata(resultinfo.companyinfolist);
			}
		}
	private void initview() {
		setTopCenterTitle("出险报案");
		tipstv1 = (TextView) findViewById(R.id.insurece_title1);
		tipstv2 = (TextView) findViewById(R.id.insurece_title2);
		mXListView = (XListView) findViewById(R.id.insurece_company_phone_xl);
		// Both pull gestures are off because the list is loaded once, in onCreate.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mAdapter = new GetinsureanceAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		SpannableString ss1=new SpannableString("1、若发生人员受伤，请拨打120呼叫急救");
		// Index 13 is where "120" starts in ss1 ("1、若发生人员受伤，请拨打" is 13 characters), so "120呼叫急救"
		// is coloured orange through the end of the string.
		ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 13, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipstv1.setText(ss1);
		SpannableString ss2=new SpannableString("2、若需要事故责任判断，请拨打122报警");
		ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 13, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipstv2.setText(ss2);
		tipstv1.setOnClickListener(this);
		tipstv2.setOnClickListener(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		}
	@Override
	public void onClick(View v) {
		// The numbers dialled here match the ones shown in each tip's text.
		if(v.getId()==R.id.insurece_title1){
			UrlParse.dotel("120", mContext);
		}else if(v.getId()==R.id.insurece_title2){
			UrlParse.dotel("122", mContext);
		}else if(v.getId()==R.id.top_back){
			finish();
			}
	}
	
	}
