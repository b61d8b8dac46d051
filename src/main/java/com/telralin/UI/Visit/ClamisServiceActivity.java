/*
 * Shows the claims-service screen: on creation it fetches the claims data once and uses it to fill
 * a count, an auto-scrolling pager and an action button. The button's label and its click action
 * both depend on isclaim. The resultinfo field is shared between the network callback and the
 * click handler, so taps on either text view do nothing until a response has been parsed. Touching
 * the pager pauses its auto-scroll. A result with request code 4112 either reloads the data or
 * closes the screen.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.ClaimsMsgAdapter;
import com.telralin.Bean.Visit.ClaimsServiceResultInfo;
import com.telralin.Bean.home.ClaimsMainDefaultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.home.GetInsurancePhoneActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.AutoScrollViewPager;

import java.util.List;

import org.json.JSONObject;

public class ClamisServiceActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private TextView buynumtv;
	private AutoScrollViewPager mViewPager;
	private TextView clamisprocesstv,baoantv;
	private ClaimsServiceResultInfo resultinfo;
	private boolean isContinue = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_clamis_service_main);
		initview();
		initdata();
	}
	/**
	 * Shows the loading dialog and fetches the claims data, closing the dialog when the request
	 * ends. Only the success path with a non-empty defaultlist updates the views; an empty list
	 * leaves the default layout in place.
	 */
	private void initdata() {
		final String url = ApiClient.getClaimsServiceUrl(getBaseCode());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url,
				new commenthttputil.CommentCallBack() {

					@Override
					public void onsuess(JSONObject json) {
						AnimationLoadingDialog.stopdialog();
						if(json != null){
							try {
								// If parsing throws ForumException, resultinfo keeps its previous
								// value, which is null on the first load, so clicks stay ignored.
								resultinfo = new ClaimsServiceResultInfo(json);
								if(resultinfo != null && resultinfo.defaultlist != null
								&& resultinfo.defaultlist.size() > 0){
									modifydefaultview(resultinfo);
									
								}
							} catch (ForumException e) {
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void onrefreshsuess(JSONObject json,
							int refreshtotal) {
						
					}

					@Override
					public void onnetworkfail() {
						AnimationLoadingDialog.stopdialog();
					}

					@Override
					public void onfail(int errorcode, String errormsg) {
						AnimationLoadingDialog.stopdialog();
					}
				});
	}
	private void initview() {
		setTopCenterTitle("理赔服务");
		this.findViewById(R.id.top_back).setOnClickListener(this);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.claims_service_head_detail_vp);
		buynumtv = (TextView) findViewById(R.id.claims_service_title_tv2);
		baoantv = (TextView) findViewById(R.id.claims_service_insurance_tv);
		clamisprocesstv = (TextView) findViewById(R.id.claims_service_process_tv);
		baoantv.setOnClickListener(this);
		clamisprocesstv.setOnClickListener(this);
	}
	private void modifydefaultview(ClaimsServiceResultInfo result) {
		// claimtotal is shown as it arrives, with no formatting.
		buynumtv.setText(result.claimtotal);
		if(result.defaultlist != null){
			initViewPager(result.defaultlist);
		}
		// This choice of label matches the branch onClick takes for the same isclaim value, so the
		// text always describes what a tap does.
		if(result.isclaim == 0){// 未报案
			clamisprocesstv.setText("我要代办");
			
		}else{
			clamisprocesstv.setText("查看理赔进度");
		}
		
	}
	private void initViewPager(List<ClaimsMainDefaultInfo> data) {
		mViewPager.setAdapter(new ClaimsMsgAdapter(this, data, getLayoutInflater()));
		
		mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// The pager starts well past position 0. For example, 3 entries select position 30 first.
		mViewPager.setCurrentItem(data.size()*10);
		mViewPager.startAutoScroll();
		mViewPager.setInterval(4000);
		mViewPager.setSlideBorderMode(1);
		// 触摸时暂停自动滚动，松开后恢复
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// DOWN and MOVE pause scrolling; UP and every other action, CANCEL included,
				// resume it, so the pager does not stay paused when a gesture is taken over.
				switch (motionEvent.getAction()) {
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
				// Returning false leaves the event unconsumed, so the pager still handles swipes
				// itself.
				return false;
			}
		});
		
	}
	/**
	 * Every callback is empty, so page changes trigger nothing beyond the pager's own behaviour.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			
		}

		public void onPageScrollStateChanged(int state) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

	}
	/**
	 * Both text-view branches check resultinfo first, so taps before the data loads are ignored.
	 * The insurance branch dials phonenum, or opens GetInsurancePhoneActivity when phonenum is
	 * empty. The process branch dials claimagents when isclaim is 0 and otherwise opens the
	 * progress page in CardLoadUrlActivity.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.claims_service_insurance_tv){
			if(resultinfo != null){
				if(StringUtils.isEmpty(resultinfo.phonenum)){
					Intent intent = new Intent(mContext,GetInsurancePhoneActivity.class);
					startActivity(intent);
				}else{
					UrlParse.dotel(resultinfo.phonenum, mContext);
				}
			}
		}else if(v.getId() == R.id.claims_service_process_tv){
			if(resultinfo != null){
				if(resultinfo.isclaim == 0){//未报案
					UrlParse.dotel(resultinfo.claimagents,mContext);
				}else{
					Intent intent = new Intent(this,CardLoadUrlActivity.class);//理赔进度
					intent.putExtra("url", "http://www.autoapp.example/maintenance/user/insurance?claim");
					startActivity(intent);
				}
			}
		}else if(v.getId() == R.id.top_back){
			this.finish();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Scrolling stays stopped after this until a touch is released or initViewPager runs
		// again.
		mViewPager.stopAutoScroll();
		AnimationLoadingDialog.stopdialog();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With request code 4112, RESULT_OK reloads the data and any other result code closes this
		// screen.
		if(requestCode == 4112){
			if(resultCode == RESULT_OK){
				initdata();
			}else{
				this.finish();
			}
		}
	}
}
