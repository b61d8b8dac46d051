/*
 * Shows the claims screen. On create it requests the claims data behind a loading dialog, and the
 * shared callback parses the JSON into resultinfo and passes it to updataview. A status of "0"
 * shows the default panel, with a purchase count and an auto-scrolling pager of entries. Any other
 * status shows a six-step progress panel, whose colors and current marker come from the sum of
 * five step flags. Click handlers read phone numbers from the stored resultinfo, report the choice
 * to the server and dial; while that data is missing they show a network toast and reload if the
 * network check passes.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.ClaimsMsgAdapter;
import com.telralin.Bean.home.ClaimsMainDefaultInfo;
import com.telralin.Bean.home.ClaimsMainProcessInfo;
import com.telralin.Bean.home.ClaimsMainResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.NetUtil;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClaimsActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	private Context mContext;//上下文
	private DisplayMetrics dm;//设备像素
	
	private LinearLayout  defaultll;//没有出险时的ll
	private AutoScrollViewPager mViewPager;
	/**
	 * Set to false by the pager's touch listener while a finger is down or moving, and back to
	 * true on release or any other action.
	 */
	private boolean isContinue = true;//定时器开关
	private TextView buynumtv;//购买的数量
	private RelativeLayout modelfastrl;//快捷车险
	private RelativeLayout modelfreerl;//免费救援
	private RelativeLayout moderagentsrl;//理赔代办
	
	private LinearLayout  processll;//处于出险状态时的ll
	private TextView myclaimstime;//出险时间
	private View setup1line1;
	private View setup1line2;
	private ImageView setupiv1;
	private TextView setuptime1;
	private TextView setuptitle1;
	private View setup2line1;
	private View setup2line2;
	private ImageView setupiv2;
	private TextView setuptime2;
	private TextView setuptitle2;
	private View setup3line1;
	private View setup3line2;
	private ImageView setupiv3;
	private TextView setuptime3;
	private TextView setuptitle3;
	private View setup4line1;
	private View setup4line2;
	private ImageView setupiv4;
	private TextView setuptime4;
	private TextView setuptitle4;
	private View setup5line1;
	private View setup5line2;
	private ImageView setupiv5;
	private TextView setuptime5;
	private TextView setuptitle5;
	private View setup6line1;
	private View setup6line2;
	private ImageView setupiv6;
	private TextView setuptime6;
	private TextView setuptitle6;
	private TextView sendevatv;//发表评论
	
	private RelativeLayout callRelativeLayout;//打电话
	/**
	 * Both are passed as strings to the claims URL builder and never change in this class, so
	 * every load asks for page "1" with size "10".
	 */
	private String page="1";
	private String pagesize="10";
	
	/**
	 * Holds the last successfully parsed response and stays null until a load succeeds; every
	 * click handler except back reads it, so taps before the first load take the fallback paths.
	 */
	private ClaimsMainResultInfo resultinfo;
	/**
	 * Stays -1 until modifyprocessview runs, then holds the sum of the five step flags, which
	 * selects the step drawn as current.
	 */
	private int currenttype=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claims_main);
		mContext = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Views must be bound before initdata starts the request, because the callback writes
		// straight into these fields.
		initview();
		initdata();
	}
	/***
	 * 
	 * 初始化控件
	 */
	private void initview() {
		setTopCenterTitle("出险代办");//初始化上边标题
		defaultll = (LinearLayout) findViewById(R.id.claims_default_ll);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.claims_head_detail_vp);//滚动
		buynumtv = (TextView) findViewById(R.id.claims_title_tv2);//购买数量
		modelfastrl = (RelativeLayout) findViewById(R.id.claims_model_fast);//快捷车险
		modelfreerl = (RelativeLayout) findViewById(R.id.claims_model_free);//免费救援
		moderagentsrl = (RelativeLayout) findViewById(R.id.claims_model_agents);//理赔代办
		
		
		processll = (LinearLayout) findViewById(R.id.claims_process_ll);// 父布局
		myclaimstime = (TextView) findViewById(R.id.claims_title_updata_tim);// 时间
		setup1line1 = (View) findViewById(R.id.claims_process_setup1_line1);
		setup1line2 = (View) findViewById(R.id.claims_process_setup1_line2);
		setupiv1 = (ImageView) findViewById(R.id.claims_process_setup1_middle_iv);
		setuptime1 = (TextView) findViewById(R.id.claims_process_setup1_updata_time);
		setuptitle1 = (TextView) findViewById(R.id.claims_process_setup1_title);
		setup2line1 = (View) findViewById(R.id.claims_process_setup2_line1);
		setup2line2 = (View) findViewById(R.id.claims_process_setup2_line2);
		setupiv2 = (ImageView) findViewById(R.id.claims_process_setup2_middle_iv);
		setuptime2 = (TextView) findViewById(R.id.claims_process_setup2_updata_time);
		setuptitle2 = (TextView) findViewById(R.id.claims_process_setup2_title);
		setup3line1 = (View) findViewById(R.id.claims_process_setup3_line1);
		setup3line2 = (View) findViewById(R.id.claims_process_setup3_line2);
		setupiv3 = (ImageView) findViewById(R.id.claims_process_setup3_middle_iv);
		setuptime3 = (TextView) findViewById(R.id.claims_process_setup3_updata_time);
		setuptitle3 = (TextView) findViewById(R.id.claims_process_setup3_title);
		setup4line1 = (View) findViewById(R.id.claims_process_setup4_line1);
		setup4line2 = (View) findViewById(R.id.claims_process_setup4_line2);
		setupiv4 = (ImageView) findViewById(R.id.claims_process_setup4_middle_iv);
		setuptime4 = (TextView) findViewById(R.id.claims_process_setup4_updata_time);
		setuptitle4 = (TextView) findViewById(R.id.claims_process_setup4_title);
		setup5line1 = (View) findViewById(R.id.claims_process_setup5_line1);
		setup5line2 = (View) findViewById(R.id.claims_process_setup5_line2);
		setupiv5 = (ImageView) findViewById(R.id.claims_process_setup5_middle_iv);
		setuptime5 = (TextView) findViewById(R.id.claims_process_setup5_updata_time);
		setuptitle5 = (TextView) findViewById(R.id.claims_process_setup5_title);
		setup6line1 = (View) findViewById(R.id.claims_process_setup6_line1);
		setup6line2 = (View) findViewById(R.id.claims_process_setup6_line2);
		setupiv6 = (ImageView) findViewById(R.id.claims_process_setup6_middle_iv);
		setuptime6 = (TextView) findViewById(R.id.claims_process_setup6_updata_time);
		setuptitle6 = (TextView) findViewById(R.id.claims_process_setup6_title);
		sendevatv = (TextView) findViewById(R.id.claims_process_send_evaluate);//发表评论
		
		callRelativeLayout = (RelativeLayout) findViewById(R.id.claims_call_rl);//打电话
		
		// The same six views get this click listener and the touch listener below; onTouch returns
		// false, so the click still fires after the parent is told not to intercept.
		findViewById(R.id.top_back).setOnClickListener(this);
		callRelativeLayout.setOnClickListener(this);
		sendevatv.setOnClickListener(this);
		modelfastrl.setOnClickListener(this);
		modelfreerl.setOnClickListener(this);
		moderagentsrl.setOnClickListener(this);
		
		findViewById(R.id.top_back).setOnTouchListener(this);
		callRelativeLayout.setOnTouchListener(this);
		sendevatv.setOnTouchListener(this);
		modelfastrl.setOnTouchListener(this);
		modelfreerl.setOnTouchListener(this);
		moderagentsrl.setOnTouchListener(this);
		
	}
	/***
	 * 获取网络数据
	 */
	private void initdata() {
		// Each call shows a new loading dialog; all four callback paths call stopdialog, and so
		// does onPause, so the dialog closes whether the request succeeds, fails or the screen is
		// left.
		String url = ApiClient.getClaimsMainUrl(getBaseCode(), page, pagesize);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, callback);
	}
	/***
	 * 更新界面
	 * @param result
	 */
	protected void updataview(ClaimsMainResultInfo result) {//status=0是 没有车险状态
		// status must not be null; "0" selects the default panel and any other value the progress
		// panel, and after this call exactly one of the two panels is visible.
		if(result.status.equals("0")){
			defaultll.setVisibility(View.VISIBLE);
			// Stops the visible panel's parent from intercepting touch events, so gestures inside
			// the panel reach its children.
			defaultll.getParent().requestDisallowInterceptTouchEvent(true);
			processll.setVisibility(View.GONE);
			modifydefaultview(result);
		}else{
			processll.setVisibility(View.VISIBLE);
			processll.getParent().requestDisallowInterceptTouchEvent(true);
			defaultll.setVisibility(View.GONE);
			modifyprocessview(result);
		}
	}
	private void modifydefaultview(ClaimsMainResultInfo result) {
		buynumtv.setText(result.defaultnum);
		// The pager is rebuilt only when a list is present; with a null list the pager keeps
		// whatever adapter it had before.
		if(result.defaultlist!=null){
			initViewPager(result.defaultlist);	
		}
	}
	private void modifyprocessview(ClaimsMainResultInfo result) {
		if(result!=null&&result.processInfo!=null){
			ClaimsMainProcessInfo processinfo = result.processInfo;
			// Only values that StringUtils.isEmpty reports as non-empty are cut to their first ten
			// characters; a non-empty value shorter than ten characters makes substring throw
			// StringIndexOutOfBoundsException.
			if(!StringUtils.isEmpty(processinfo.updatetime)){
				String updatestr = processinfo.updatetime.substring(0, 10);
				myclaimstime.setText(updatestr);
			}
			if(!StringUtils.isEmpty(processinfo.takecartime)){
				String takestr = processinfo.takecartime.substring(0, 10);
				setuptime1.setText(takestr);
			}
			if(!StringUtils.isEmpty(processinfo.determinetime)){
				String determinestr = processinfo.determinetime.substring(0, 10);
				setuptime2.setText(determinestr);
			}
			if(!StringUtils.isEmpty(processinfo.repairtime)){
				String repairstr = processinfo.repairtime.substring(0, 10);
				setuptime3.setText(repairstr);
			}
			if(!StringUtils.isEmpty(processinfo.sendcartime)){
				String sendcarstr = processinfo.sendcartime.substring(0, 10);
				setuptime4.setText(sendcarstr);
			}
			if(!StringUtils.isEmpty(processinfo.claimtime)){
				String claimstr = processinfo.claimtime.substring(0, 10);
				setuptime5.setText(claimstr);
			}
			if(!StringUtils.isEmpty(processinfo.overtime)){
				// overtime is not cut but shown whole inside the day-count message for step six.
				setuptime6.setText("还有"+processinfo.overtime+"天即将过期");	
			}
			// The five step flags are summed to give the current step. For example, flags
			// 1,1,0,0,0 add up to 2, which selects the repair branch and highlights step three.
			List<Integer> list=new ArrayList<Integer>();
			list.add(Integer.valueOf(processinfo.takecar));
			list.add(Integer.valueOf(processinfo.determine));
			list.add(Integer.valueOf(processinfo.repair));
			list.add(Integer.valueOf(processinfo.sendcar));
			list.add(Integer.valueOf(processinfo.claim));
			int type=0;
			for(int i=0;i<list.size();i++){
				type +=list.get(i);
			}
			// Both arms give the same result as assigning type directly, so currenttype is simply
			// the sum of the flags.
			if(type==0){
				currenttype=0;
			}else{
				currenttype=type;
			}
			// Step one as current: its first line is green, its second grey, its marker uses the
			// current-point drawable with a left margin of zero, and its time and title turn
			// orange.
			if(currenttype==0){//接车状态
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_grey);
				setupiv1.setBackgroundResource(R.drawable.claims_process_current_point);
				RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) setupiv1
						.getLayoutParams();
				param1.leftMargin = 0;
				setupiv1.setLayoutParams(param1);
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_orange));
				setuptitle1.setTextColor(getResources().getColor(R.color.common_orange));
			}else if(currenttype==1){//定损
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_green);
				setupiv1.setBackgroundResource(R.drawable.claims_process_point);
				
				setup2line1.setBackgroundResource(R.color.common_green);
				setup2line2.setBackgroundResource(R.color.common_grey);
				setupiv2.setBackgroundResource(R.drawable.claims_process_current_point);
				RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) setupiv2
						.getLayoutParams();
				param2.leftMargin = 0;
				setupiv1.setLayoutParams(param2);
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_green));
				setuptime2.setTextColor(getResources().getColor(R.color.common_orange));
				setuptitle1.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle2.setTextColor(getResources().getColor(R.color.common_orange));
			}else if(currenttype==2){//送修
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_green);
				setupiv1.setBackgroundResource(R.drawable.claims_process_point);
				
				setup2line1.setBackgroundResource(R.color.common_green);
				setup2line2.setBackgroundResource(R.color.common_green);
				setupiv2.setBackgroundResource(R.drawable.claims_process_point);
				
				setup3line1.setBackgroundResource(R.color.common_green);
				setup3line2.setBackgroundResource(R.color.common_grey);
				setupiv3.setBackgroundResource(R.drawable.claims_process_current_point);
				RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) setupiv3
						.getLayoutParams();
				param3.leftMargin = 0;
				setupiv1.setLayoutParams(param3);
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_green));
				setuptime2.setTextColor(getResources().getColor(R.color.common_green));
				setuptime3.setTextColor(getResources().getColor(R.color.common_orange));
				
				setuptitle1.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle2.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle3.setTextColor(getResources().getColor(R.color.common_orange));
			}else if(currenttype==3){//送车
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_green);
				setupiv1.setBackgroundResource(R.drawable.claims_process_point);
				
				setup2line1.setBackgroundResource(R.color.common_green);
				setup2line2.setBackgroundResource(R.color.common_green);
				setupiv2.setBackgroundResource(R.drawable.claims_process_point);
				
				setup3line1.setBackgroundResource(R.color.common_green);
				setup3line2.setBackgroundResource(R.color.common_green);
				setupiv3.setBackgroundResource(R.drawable.claims_process_point);
				
				setup4line1.setBackgroundResource(R.color.common_green);
				setup4line2.setBackgroundResource(R.color.common_grey);
				setupiv4.setBackgroundResource(R.drawable.claims_process_current_point);
				RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) setupiv4
						.getLayoutParams();
				param4.leftMargin = 0;
				setupiv1.setLayoutParams(param4);
				
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_green));
				setuptime2.setTextColor(getResources().getColor(R.color.common_green));
				setuptime3.setTextColor(getResources().getColor(R.color.common_green));
				setuptime4.setTextColor(getResources().getColor(R.color.common_orange));
				
				setuptitle1.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle2.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle3.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle4.setTextColor(getResources().getColor(R.color.common_orange));
			}else if(currenttype==4){//理赔
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_green);
				setupiv1.setBackgroundResource(R.drawable.claims_process_point);
				setup2line1.setBackgroundResource(R.color.common_green);
				setup2line2.setBackgroundResource(R.color.common_green);
				setupiv2.setBackgroundResource(R.drawable.claims_process_point);
				setup3line1.setBackgroundResource(R.color.common_green);
				setup3line2.setBackgroundResource(R.color.common_green);
				setupiv3.setBackgroundResource(R.drawable.claims_process_point);
				
				setup4line1.setBackgroundResource(R.color.common_green);
				setup4line2.setBackgroundResource(R.color.common_green);
				setupiv4.setBackgroundResource(R.drawable.claims_process_point);
				setup5line1.setBackgroundResource(R.color.common_green);
				setup5line2.setBackgroundResource(R.color.common_grey);
				setupiv5.setBackgroundResource(R.drawable.claims_process_current_point);
				RelativeLayout.LayoutParams param5 = (RelativeLayout.LayoutParams) setupiv5
						.getLayoutParams();
				param5.leftMargin = 0;
				setupiv1.setLayoutParams(param5);
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_green));
				setuptime2.setTextColor(getResources().getColor(R.color.common_green));
				setuptime3.setTextColor(getResources().getColor(R.color.common_green));
				setuptime4.setTextColor(getResources().getColor(R.color.common_green));
				setuptime5.setTextColor(getResources().getColor(R.color.common_orange));
				
				setuptitle1.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle2.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle3.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle4.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle5.setTextColor(getResources().getColor(R.color.common_orange));
			}else if(currenttype==5){//全部完成，可发表评论
				setup1line1.setBackgroundResource(R.color.common_green);
				setup1line2.setBackgroundResource(R.color.common_green);
				setupiv1.setBackgroundResource(R.drawable.claims_process_point);
				
				setup2line1.setBackgroundResource(R.color.common_green);
				setup2line2.setBackgroundResource(R.color.common_green);
				setupiv2.setBackgroundResource(R.drawable.claims_process_point);
				
				setup3line1.setBackgroundResource(R.color.common_green);
				setup3line2.setBackgroundResource(R.color.common_green);
				setupiv3.setBackgroundResource(R.drawable.claims_process_point);
				
				setup4line1.setBackgroundResource(R.color.common_green);
				setup4line2.setBackgroundResource(R.color.common_green);
				setupiv4.setBackgroundResource(R.drawable.claims_process_point);
				
				setup5line1.setBackgroundResource(R.color.common_green);
				setup5line2.setBackgroundResource(R.color.common_green);
				setupiv5.setBackgroundResource(R.drawable.claims_process_point);
				
				setup6line1.setBackgroundResource(R.color.common_green);
				setup6line2.setBackgroundResource(R.color.common_green);
				setupiv6.setBackgroundResource(R.drawable.claims_process_point);
				
				
				setuptime1.setTextColor(getResources().getColor(R.color.common_green));
				setuptime2.setTextColor(getResources().getColor(R.color.common_green));
				setuptime3.setTextColor(getResources().getColor(R.color.common_green));
				setuptime4.setTextColor(getResources().getColor(R.color.common_green));
				setuptime5.setTextColor(getResources().getColor(R.color.common_green));
				setuptime6.setTextColor(getResources().getColor(R.color.common_green));
				
				setuptitle1.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle2.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle3.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle4.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle5.setTextColor(getResources().getColor(R.color.common_green));
				setuptitle6.setTextColor(getResources().getColor(R.color.common_green));
				sendevatv.setVisibility(View.VISIBLE);
			}
		}
	}
	/***
	 * 滚动
	 * @param data
	 */
	private void initViewPager(List<ClaimsMainDefaultInfo> data) {
		// A new adapter is made on every load, so each response replaces the pager's whole data
		// set.
		mViewPager.setAdapter(new ClaimsMsgAdapter(this,data, getLayoutInflater()));
		mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts ten rounds into the positions. With 3 entries the pager opens at 30; ViewPager
		// clamps any index past the adapter's count to its last page.
		mViewPager.setCurrentItem(data.size()*10);
		mViewPager.startAutoScroll();
		mViewPager.setInterval(4000);
		mViewPager.setSlideBorderMode(1);
		// While the user touches the pager, auto-scroll is paused; it restarts on ACTION_UP and on
		// every other action, such as ACTION_CANCEL.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					mViewPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					mViewPager.startAutoScroll();
					break;
				default:
					isContinue = true;
					mViewPager.startAutoScroll();
					break;
				}
				// Returning false leaves the event to the pager, so manual swiping still works
				// while auto-scroll is paused.
				return false;
			}
		});
	}
	
	/**
	 * Registered on the pager; all three callbacks are empty, so page changes trigger no action
	 * here.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
	@Override
	public void onClick(View v) {
		// Views are told apart by id. Back finishes the screen; the other ids dial a number from
		// resultinfo or fall back to reloading or another screen.
		if(v.getId()==R.id.top_back){
			finish();
		}else if(v.getId()==R.id.claims_call_rl){//打电话
			// The call button uses the claim agent number. Without loaded data it shows the
			// network toast and reloads only if NetUtil.checkNet returns true; it does not report
			// an event first.
			if(resultinfo!=null&&!StringUtils.isEmpty(resultinfo.claimagents)){
				UrlParse.dotel(resultinfo.claimagents, mContext);
			}else{
				toast(R.string.network_not_connected);
				if (NetUtil.checkNet(mContext)) {
					initdata();
				}
			}
		}else if(v.getId()==R.id.claims_process_send_evaluate){//评论
			// Passes the loaded claim's id under the key "claims_id". This button is only made
			// visible in the all-steps-done branch, which runs after resultinfo is set.
			Intent intent=new Intent(mContext, ClaimsSendEvaluateActivity.class);
			intent.putExtra("claims_id", resultinfo.id);
			startActivity(intent);
		}else if(v.getId()==R.id.claims_model_fast){//快捷车险
			// When no insurance phone is known, this handler opens GetInsurancePhoneActivity
			// instead of showing a toast and reloading like the others.
			if(resultinfo!=null&&!StringUtils.isEmpty(resultinfo.insphone)){
				// The event is reported before dialing, so the request is already sent when the
				// dialer opens; its response is ignored.
				sendeventtoservice("kjcx", resultinfo.insphone);
				UrlParse.dotel(resultinfo.insphone, mContext);
			}else{
				Intent intent=new Intent(mContext, GetInsurancePhoneActivity.class);
				startActivity(intent);
			}
		}else if(v.getId()==R.id.claims_model_free){//免费救援
			if(resultinfo!=null&&!StringUtils.isEmpty(resultinfo.helpphone)){
				sendeventtoservice("mfjy", resultinfo.helpphone);
				UrlParse.dotel(resultinfo.helpphone, mContext);
			}else{
				toast(R.string.network_not_connected);
				if (NetUtil.checkNet(mContext)) {
					initdata();
				}
			}
		}else if(v.getId()==R.id.claims_model_agents){//理赔代办
			if(resultinfo!=null&&!StringUtils.isEmpty(resultinfo.claimagents)){
				sendeventtoservice("lpdb", resultinfo.claimagents);
				UrlParse.dotel(resultinfo.claimagents, mContext);
			}else{
				toast(R.string.network_not_connected);
				if (NetUtil.checkNet(mContext)) {
					initdata();
				}
			}
		}
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// Reloads the claims data only when request code 4112 returns RESULT_OK; other results
			// are ignored.
			if(requestCode==4112&&resultCode==RESULT_OK){
				initdata();
			}
		};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stops the parent from intercepting the rest of this gesture, so a scrolling container
		// does not take over a tap; returning false lets the click listener still run.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
	/**
	 * Sends a report with the chosen type string and phone number. All four callbacks are empty,
	 * so success and failure are both ignored and no dialog is shown or closed.
	 */
	private void sendeventtoservice(String type, String phone) {
		String url = ApiClient.getsendinfotoserivice(getBaseCode(), type, phone);
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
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
	@Override
	protected void onPause() {
		super.onPause();
		// Auto-scroll and the loading dialog are both stopped when the screen loses focus.
		mViewPager.stopAutoScroll();
		AnimationLoadingDialog.stopdialog();
	}
	/**
	 * Set up as a field initializer, so it already exists before onCreate calls initdata; the same
	 * instance serves every reload.
	 */
	commenthttputil.CommentCallBack callback=new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("返回出险数据"+json);
			// A null JSON closes the dialog and leaves both the views and resultinfo unchanged.
			if(json!=null){
				try {
					// resultinfo is set before the views update; if the constructor throws
					// ForumException, the stack trace is printed and the earlier data and views
					// stay as they were.
					resultinfo = new ClaimsMainResultInfo(json);
					updataview(resultinfo);
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject json, int refresh) {
			
			// This refresh path, like the two failure paths below, only closes the dialog and
			// never updates resultinfo or the views.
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
