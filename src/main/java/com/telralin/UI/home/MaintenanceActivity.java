/*
 * Shows the maintenance home screen: a list with an inflated header that is filled from one page
 * of server data. initdata shows a loading dialog and sends a GET request. The shared callback
 * stops the dialog and parses the JSON into `result`, and updataview renders it. The click
 * handlers later read `result` to decide what to pass to AddCarActivity or
 * MaintenanceDetailActivity. When a started activity returns RESULT_OK, the same request runs
 * again and the screen is redrawn.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Adapter.home.MaintenanceAdapter;
import com.telralin.Bean.home.MaintenanceResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;
import com.telralin.widget.XListView;

import org.json.JSONObject;

public class MaintenanceActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Context mContext;
	private AQuery aq;
	private DisplayMetrics dm;
	private XListView mXListView;
	MaintenanceAdapter mAdapter;
	private MaintenanceResultInfo result;

	/**
	 * Both values go into every request, and nothing here changes them, so each load fetches page
	 * 1 with 10 items.
	 */
	int page = 1;
	int pagesize = 10;
	private LinearLayout mheadview;
	private RelativeLayout userinforl;
	private TextView usertitletv;
	private RelativeLayout usercarrl;
	private TextView usercartitletv;
	private TextView usercarnumtv;
	private ImageView defaultview;
	private RelativeLayout recommendplanrl;
	private ImageView recommendiv;
	private TextView planbuypricetv;
	private TextView planbuynumtv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_main);
		mContext = this;
		aq = new AQuery(mContext);
		dm = new DisplayMetrics();
		// dm keeps the screen width in pixels, which onGlobalLayout uses to scale the recommended
		// image's height.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initview();
		initdata();
		onUmengClicEvent("open_maintenance");
	}

	private void initdata() {
		String url = ApiClient.getMainintenanceMainUrl(getBaseCode(),
				page, pagesize);
		com.telralin.util.LogTag.log("请求保养页面url" + url.toString());
		// The dialog has no handle kept here; each callback branch closes it through the static
		// stopdialog.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, callback);
	}

	/**
	 * One callback instance serves every request from initdata, including reloads after
	 * onActivityResult.
	 */
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			com.telralin.util.LogTag.log("返回保养页面数据" + json);
			AnimationLoadingDialog.stopdialog();
			if (json != null) {
				try {
					// If the constructor throws ForumException, `result` and the views keep their
					// previous contents and only the stack trace is printed.
					result = new MaintenanceResultInfo(json);
					updataview(result);
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.ToastMessage(mContext, errmsg);
		}
		// Only the dialog is stopped here; pull refresh and pull load are both disabled in
		// initview.
		@Override
		public void onrefreshsuess(JSONObject json, int refresh) {
			AnimationLoadingDialog.stopdialog();
		}
		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
			UIHelper.ToastMessage(mContext, R.string.network_not_connected);
		}
	};


	protected void updataview(MaintenanceResultInfo result) {
		if(result.userinfo != null ){
			if (!StringUtils.isEmpty(result.userinfo.balance)) {
				// The balance is truncated toward zero, so "12.9" shows 12, while "0.5" becomes 0
				// and falls through to the empty-cash message.
				int balance = (int)Double.parseDouble(result.userinfo.balance);
				if(balance > 0){
					usertitletv.setText("您有"+balance+"元养车现金可以使用哦");
				}else{
					usertitletv.setText("您的养车现金是空哒");
				}
			}else{
				usertitletv.setText("您的养车现金是空哒");
			}
			// The highlighted background and white text apply whenever userinfo exists, whatever
			// the balance is.
			userinforl.setBackgroundResource(R.drawable.maintenance_head_select_bg);
			usertitletv.setTextColor(getResources().getColor(R.color.white));
		}
		// Car info depends on userinfo being present; car fields only show when status is "2".
		if (result.carinfo != null && result.userinfo != null && "2".equals(result.userinfo.status)) {
			// The title is set when either the type or the model is non-empty, and the two are
			// shown joined with no separator.
			if (!StringUtils.isEmpty(result.carinfo.cartype) || !StringUtils.isEmpty(result.carinfo.carmodel)) {
				usercartitletv.setText(result.carinfo.cartype+result.carinfo.carmodel);
			}
			if (!StringUtils.isEmpty(result.carinfo.carnum)) {
				usercarnumtv.setText(result.carinfo.carnum);
			}
		}
		if(result.recommendinfo != null){
			defaultview.setVisibility(View.GONE);
			recommendplanrl.setVisibility(View.VISIBLE);
			findViewById(R.id.recommend_plan_buy_iv).setOnClickListener(this);
			((TextView)findViewById(R.id.default_plan_tv)).setText(result.recommendinfo.title);
			((AQuery)aq.id(recommendiv)).image(result.recommendinfo.logo, true, false);
			// The image's size is only known after layout, so it is read in a one-shot layout
			// listener rather than right away.
			ViewTreeObserver observer = recommendiv.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					int width = recommendiv.getWidth();
					int height = recommendiv.getHeight();
					ViewGroup.LayoutParams param = recommendiv.getLayoutParams();
					param.width = width;
					// Integer math with the multiply done first: width 540, height 300 on a
					// 1080-pixel screen gives 300*540/1080 = 150.
					param.height =  height * width / dm.widthPixels;
					recommendiv.setLayoutParams(param);
					// Removing the listener keeps the layout pass that setLayoutParams triggers
					// from running this resize again.
					recommendiv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			if (!StringUtils.isEmpty(result.recommendinfo.price)) {
				// The price is truncated, so "199.5" is shown as "￥199".
				int price = (int)Double.parseDouble(result.recommendinfo.price);
				planbuypricetv.setText("￥"+price);
			}
			planbuynumtv.setText("已售"+result.recommendinfo.buycount);
			
			
		}else{
			defaultview.setVisibility(View.VISIBLE);
			recommendplanrl.setVisibility(View.GONE);
		}
		
		// The adapter's data is replaced only when the new list has items; an empty list leaves
		// the rows that were shown before.
		if(!result.planlist.isEmpty() && result.planlist.size() > 0){
			mAdapter.setdata(result.planlist);
		}
	}

	private void initview() {
		setTopCenterTitle("保险");
		initheadview();
		mXListView = (XListView) findViewById(R.id.maintenance_main_xl);
		// The header is added before setAdapter, which older Android ListView versions require.
		mXListView.addHeaderView(mheadview);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mAdapter = new MaintenanceAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as non-plan rows, so a tap at position 2 opens
				// adapter item 0.
				if (position > 0 && mAdapter.getCount() > 0 && position != 1) {
					Intent intent = new Intent(mContext,
							MaintenanceDetailActivity.class);
					intent.putExtra("planid", mAdapter.getItem(position - 2).planid);
					startActivity(intent);
				}
			}
		});
	}

	private void initheadview() {
		// Inflated with no parent; initview attaches it to the list as a header.
		mheadview = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.maintenance_head_view, null);
		userinforl = (RelativeLayout) mheadview.findViewById(R.id.maintenance_head_user);
		usertitletv = (TextView) mheadview.findViewById(R.id.maintenance_head_user_status);
		usercarrl = (RelativeLayout) mheadview.findViewById(R.id.maintenance_carinfo_rl);
		usercartitletv = (TextView) mheadview.findViewById(R.id.maintenance_cartitle_tv);
		usercarnumtv = (TextView) mheadview.findViewById(R.id.maintenance_carnum_tv);
		defaultview = (ImageView) mheadview.findViewById(R.id.default_plan);
		recommendplanrl = (RelativeLayout) mheadview.findViewById(R.id.recommend_plan_rl);
		recommendiv = (ImageView) mheadview.findViewById(R.id.recommend_plan_iv);
		planbuypricetv = (TextView) mheadview.findViewById(R.id.plan_price_tv);
		planbuynumtv = (TextView) mheadview.findViewById(R.id.plan_buynum_tv);
		recommendplanrl.setOnClickListener(this);
		usercarrl.setOnClickListener(this);
		// top_back comes from the activity layout, not from the header view.
		findViewById(R.id.top_back).setOnClickListener(this);
		defaultview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.maintenance_carinfo_rl){
			Intent intent = new Intent(mContext,AddCarActivity.class);
			intent.putExtra("resourcefrom", 4);
			// Car info is attached only after a successful load; before that the screen is opened
			// without it.
			if(result != null && result.carinfo != null){
				intent.putExtra("maintenance_carinfo", result.carinfo);
			}
			startActivityForResult(intent, 0);
		}else if(v.getId() == R.id.top_back){
			finish();
		}else if(v.getId() == R.id.recommend_plan_rl || v.getId() == R.id.recommend_plan_buy_iv){
			// Taps on the recommendation do nothing until data with a non-empty plan id has
			// arrived.
			if(result != null && result.recommendinfo != null){
				if(!StringUtils.isEmpty(result.recommendinfo.id)){
					Intent intent = new Intent(mContext, MaintenanceDetailActivity.class);
					intent.putExtra("planid",result.recommendinfo.id);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches do the same thing: any child that returns RESULT_OK triggers a fresh load
		// of page 1, whatever the request code.
		if(requestCode == 4112){
			if (resultCode == RESULT_OK) {
				initdata();
			} 
		}else{
			if (resultCode == RESULT_OK) {
				initdata();
			} 
		}
	}
}
