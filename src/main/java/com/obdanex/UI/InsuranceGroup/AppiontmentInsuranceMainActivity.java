/*
 * Screen for booking an insurance appointment. On creation it fetches any existing appointment
 * with a GET request, and the callback stores the status, phone and times in fields. updataview
 * then shows either the booking form (status 0) or the result view. Tapping the time row opens a
 * date picker limited to months from next month to the same month next year, and the chosen
 * year-month is written into usertimetv. Submitting checks the fields and the phone format, then
 * sends a GET request, and a returned status of 1 switches the screen to the result view.
 */
package com.obdanex.UI.InsuranceGroup;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DateUtil;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;

import java.util.Calendar;

import org.json.JSONObject;

public class AppiontmentInsuranceMainActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private LinearLayout defaultviewll,successviewll;
	private RelativeLayout choiceinsurancetimerl;
	private TextView usertimetv,userexpirytimetv,usercoupontimetv;
	private EditText userphoneet,usernameet;
	private Button sendappiontment,callbtn;
	private Calendar calendar;
	private int endyear,currentmonth,minmonth;
	/**
	 * datastatus is 0 before any appointment exists and then selects the form view; any other
	 * value selects the result view. It is set by the load callback and, after a successful
	 * submit, by sendccallback.
	 */
	private int datastatus,datamsg;//status==0没有提交过，否则已经提交过
	/**
	 * These are filled from server responses; callphone is what the call button dials.
	 */
	private String expirytime,callphone,starttime,endtime;
     @Override
protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_appointinsurance_main);
    	mContext = this;
    	initview();
    	initdata();
    }
     /**
 	 * 加载数据
 	 * */
 	private void initdata(){
 		// The loading dialog opened here is dismissed in every branch of callback, including
 		// failures.
 		String url = ApiClient.getappiontmentinfoUrl(getBaseCode());
 		LogTag.log("保险预约的请求"+url);
 		AnimationLoadingDialog.createLoadingDialog(mContext, "正在加载中").show();
 		commenthttputil.init(mContext).sendhttpget(url, callback);
 	}

	private void initview(){
		 setTopCenterTitle("预约抱团");
		 findViewById(R.id.top_back).setOnClickListener(this);
		 defaultviewll = (LinearLayout)findViewById(R.id.insurance_default_view_ll);
		 choiceinsurancetimerl = (RelativeLayout)findViewById(R.id.choice_insurance_time_rl);
		 usertimetv = (TextView)findViewById(R.id.insurance_time_tv);
		 userphoneet = (EditText)findViewById(R.id.insurance_user_phone_et);
		 // When the app context already has a phone number, it is prefilled and locked so the user
		 // cannot edit it.
		 if(!StringUtils.isEmpty(applicationCtx.getTel())){
			 userphoneet.setText(applicationCtx.getTel());
			 userphoneet.setEnabled(false);
		 }
		 else{
			 userphoneet.setEnabled(true);
		 }
		 usernameet = (EditText)findViewById(R.id.insurance_user_name_et);
		 sendappiontment = (Button)findViewById(R.id.insurance_send_appiontment_btn);
		 successviewll = (LinearLayout)findViewById(R.id.insurance_result_view_ll);
		 userexpirytimetv = (TextView)findViewById(R.id.insurance_user_expiry_time_tv);
		 usercoupontimetv = (TextView)findViewById(R.id.coupon_time_tv);
		 callbtn = (Button)findViewById(R.id.insurance_call_phone_btn);
		 
		 choiceinsurancetimerl.setOnClickListener(this);
		 sendappiontment.setOnClickListener(this);
		 callbtn.setOnClickListener(this);
		 
	}
	/**
	 * 请求的回掉
	 * */
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("保险预约的数据 "+json);
              // phone is read from the top level first, then replaced by insure.phone when an
              // insure object is present; the expiry and start/end times come only from that
              // nested object.
              if(json != null){
            	  datastatus = json.optInt("status");
            	  datamsg = json.optInt("msg");
            	  callphone = json.optString("phone");
            	  if(!json.isNull("insure")){
            		  JSONObject obj = json.optJSONObject("insure");
            		  if(obj != null){
            			  callphone = obj.optString("phone");
            			  expirytime = obj.optString("daoqi");
            			  starttime = obj.optString("start_time");
            			  endtime = obj.optString("end_time");
            		  }
            	  }
            	  // The view is refreshed only on a non-null response; the failure callbacks below
            	  // only close the dialog, leaving the layout as inflated.
            	  updataview();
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
     private void updataview(){
    	 if(datastatus == 0){
    		 defaultviewll.setVisibility(View.VISIBLE);
    		 successviewll.setVisibility(View.GONE);
    	 }
    	 else{
    		 successviewll.setVisibility(View.VISIBLE);
    		 defaultviewll.setVisibility(View.GONE);
    		 String sstr = null;
    		 if(!StringUtils.isEmpty(starttime)){
    			 // Keeps the first 11 characters of the server time, so starttime and endtime must
    			 // be at least that long.
    			 sstr=starttime.substring(0, 11);
    		 }
    		 String estr = null;
    		 if(!StringUtils.isEmpty(endtime)){
    			 estr = endtime.substring(0, 11);
    		 }
    		 if(!StringUtils.isEmpty(sstr) && !StringUtils.isEmpty(estr)){
    			 usercoupontimetv.setText("到期时间"+sstr+"~"+estr);
    		 }
    		 SpannableString ss1= new SpannableString("您预约的时间是：" + expirytime);  
    		 // The span starts at index 8, the length of the prefix "您预约的时间是：", so only expirytime
    		 // is coloured orange.
    		 ss1.setSpan(new ForegroundColorSpan(AppiontmentInsuranceMainActivity.this.getResources().getColor(R.color.common_orange)),8, ss1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
    		 userexpirytimetv.setText(ss1); 
    	 }
     }
     @SuppressLint("NewApi")
	private DatePicker findDatePicker(ViewGroup group){
    	 if(group != null){
    		 for(int i = 0, j = group.getChildCount();i<j;i++){
    			 View child = group.getChildAt(i);
    			 if(child instanceof DatePicker){
    				 return (DatePicker)child;
    			 }
    			 else if(child instanceof ViewGroup){
    				 DatePicker result = findDatePicker((ViewGroup) child);
    				 if(result != null){
    					 return result;
    				 }
    			 }
    		 }
    	 }
    	 return null;
     }
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_back){
			finish();
		}
		else if(v.getId() == R.id.choice_insurance_time_rl){
			int  currentyear;
			// calendar is created here, and datecallback writes into this same object, so the time
			// row must be tapped before any date can be set. Calendar.MONTH is zero-based, so in
			// May currentmonth is 5 and minmonth is 6.
			calendar = Calendar.getInstance();
			currentyear = calendar.get(Calendar.YEAR);
			endyear = currentyear+1;
			currentmonth = calendar.get(Calendar.MONTH)+1;
			if(currentmonth == 12){
				minmonth = 1;
			}
			else{
				minmonth = currentmonth+1;
			}
			DatePickerDialog dtlog = new DatePickerDialog(mContext, datecallback, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// Bounds are built as "year-month" strings and turned into milliseconds by DateUtil.
			// In May the minimum is the current year with month 6, and the maximum is the next
			// year with month 5.
			String minstr = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(minmonth).toString();
			long mintime = DateUtil.ConverStringToYeayandMonth(minstr);
			String maxstr = new StringBuilder().append(endyear).append("-").append(currentmonth).toString();
			long maxtime = DateUtil.ConverStringToYeayandMonth(maxstr);
			if(Build.VERSION.SDK_INT > 11){
				dtlog.getDatePicker().setMaxDate(maxtime);
			}
			dtlog.show();
			// The picker is found by walking the dialog window's decor view; the range is then
			// applied to that picker, or enforced by a change listener on older platforms.
			DatePicker dt = findDatePicker((ViewGroup)dtlog.getWindow().getDecorView());  
			//大于11的版本直接设置范围，否则监听日期变化进行限制
			if(Build.VERSION.SDK_INT > 11){
				dt.setMinDate(mintime);
				dt.setMaxDate(maxtime);
			}
			else{
				dt.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					// The bounds are copied when the listener is created, so later changes to the
					// activity fields do not affect this dialog.
					int maxyear = endyear;
					int maxmonth = currentmonth;
					int minyear = calendar.get(Calendar.YEAR);
					int minmonthfordp = minmonth;
							@Override
							public void onDateChanged(DatePicker view, int year,
									int monthofyear, int dayofmonth) {
								//点击的年如果大于设置的最大年要替换成最大年
								if(year>maxyear){
									view.updateDate(maxyear,monthofyear,dayofmonth);
								}
								//点击的月如果大于设置的最大月，替换成最大月
								if(monthofyear > maxmonth){
									view.updateDate(year, maxmonth, dayofmonth);
								}
								//点击的年如果小于设置的最小年，替换
								if(year<minyear){
									view.updateDate(minyear,monthofyear,dayofmonth);
								}
								
								//点击的月如果大于设置的最小月，替换成最小月
								if(monthofyear>minmonthfordp){
									view.updateDate(year, minmonthfordp, dayofmonth);
								}
							}
						});
			}
			// Hides the picker's day spinner when the platform layout has one; in calendar mode
			// there is none and nothing is hidden.
			if(dt != null){
				// The platform's "day" view id is looked up by name; 0 means there is no such id,
				// and findViewById is then skipped.
				int dayid = Resources.getSystem().getIdentifier("day", "id", "android");
				View dayview = dayid != 0 ? dt.findViewById(dayid) : null;
				if(dayview != null){
					dayview.setVisibility(View.GONE);
				}
			}
		}
		else if(v.getId() == R.id.insurance_send_appiontment_btn){
			// timestr holds the year-month text set by datecallback. All three values must be
			// non-empty before the phone format is checked with StringUtils.checkCellphone.
			String timestr = usertimetv.getText().toString();
			String userphonestr = userphoneet.getText().toString();
			String namestr = usernameet.getText().toString();
			if(!StringUtils.isEmpty(timestr) && !StringUtils.isEmpty(userphonestr) && !StringUtils.isEmpty(namestr)){
				if(!StringUtils.checkCellphone(userphonestr)){
					UIHelper.ToastMessage(this, R.string.pass_register_mobile_error);
				}
				else{
				sendappiontment(timestr,userphonestr,namestr);
				}
			}
			else{
				toast("请输入完整资料，以便工作人员和您联系");
			}
		}
		else if(v.getId() == R.id.insurance_call_phone_btn){
			// The call is made only when a server response supplied a phone number.
			if(!StringUtils.isEmpty(callphone)){
			UrlParse.dotel(callphone, mContext);
			}
		}
	}
	/**
	 * 监听
	 * */
	DatePickerDialog.OnDateSetListener datecallback = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// This writes into the calendar created in onClick; the dialog that triggers this
			// listener is only opened there.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			//因为系统的月份从0开始所以+1
			int modifymonth ;
			if(month == 12){
				modifymonth = 1;
			}
			else{
				modifymonth = month+1;
			}
			// Yields "year-month" with a 1-based month; for example, a picked month index of 4 in
			// year Y gives "Y-5".
			String datestr = new StringBuilder().append(year).append("-").append(modifymonth).toString();
			usertimetv.setText(datestr);
		}
	};
    private void sendappiontment(String time,String phone,String name){
    	// The base code and the entered time, phone and name are all passed to ApiClient to build
    	// a GET URL; the loading dialog is closed in every callback of sendccallback.
    	String url = ApiClient.sendappiontmentUrl(getBaseCode(), time, phone, name);
    	AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
    	LogTag.log("新增保险预约的请求"+url);
    	commenthttputil.init(mContext).sendhttpget(url, sendccallback);
    }
    
    commenthttputil.CommentCallBack sendccallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("新增保险预约的数据"+json);
           if(json != null){
        	   int status = json.optInt("status");
        	   String message = json.optString("msg");
        	   // Unlike the load response, these fields are read from the top level of the JSON
        	   // rather than from a nested insure object.
        	   callphone = json.optString("phone");
        	   expirytime = json.optString("daoqi");
        	   starttime = json.optString("start_time");
   			   endtime = json.optString("end_time");
   			   // The server message is shown whatever the status; the view is refreshed only when
   			   // the status is 1, and then shows the appointment made.
   			   toast(message);
        	   if(status == 1){
        		   // datastatus is set to 1 so that updataview switches from the form to the
        		   // result view.
        		   datastatus = status;
        		   updataview();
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
}
