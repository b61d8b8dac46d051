/*
 * Shows the user's "mine" home page as a pull-to-refresh list whose header holds the profile,
 * balance, coupon count, first car and a set of entry rows. On creation the header is built and
 * attached to the list, and then the home-page JSON is fetched. The shared callback parses that
 * JSON into MyHomePageInfo and fills the header through updata. Each header row routes through
 * onClick to another screen or a web page. The message badge is a static field, so any screen can
 * show or hide it through the static methods once this activity has built its header.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Adapter.mine.MessageListAdapter;
import com.telralin.Bean.mine.MyAutoCarInfo;
import com.telralin.Bean.mine.MyHomePageInfo;
import com.telralin.Bean.mine.MyUserInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.Visit.MyCouponListActivity;
import com.telralin.UI.WebviewPulltorefreshActivity;
import com.telralin.UI.home.UpLoadDrivingPermit;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.photoselect.BadgeView;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.CircleImageView;
import com.telralin.widget.XListView;

import org.json.JSONObject;

public class MineHomePageActivity extends BaseActivity implements View.OnClickListener ,XListView.IXListViewListener{
	private String TAG = "MineHomePageActivity";
	private XListView mXListView;
	private Context mContext;
	private DisplayMetrics dm;
	private AQuery aq;

	private View headview;
	private TextView mycarnumtv;
	private RelativeLayout mycarrl;
	private RelativeLayout myinsurancerl;
	private RelativeLayout mysettingrl;
	private RelativeLayout myreportrl;
	private RelativeLayout mycheckorderrl;
	private RelativeLayout myppcardrl;

	private CircleImageView useravatar;
	private TextView usernickname;
	private TextView userphone;
	private TextView userbalancetv;
	private TextView userporktv;
	private RelativeLayout myuserbalancerl;
	private RelativeLayout myuserporketrl;

	private RelativeLayout mymessagerl;
	private TextView mymessagetitle;
	/**
	 * Static so that showmessinfo and hidemessageinfo can reach it without an instance; it stays
	 * null until initheadview runs, and each new instance of this page replaces it.
	 */
	private static BadgeView badge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_homepage_emptyxlistview);
		mContext = this;
		aq = new AQuery(mContext);
		// Clears the message indicator kept by MainActivity as soon as this page opens.
		MainActivity.hidemessageinfo();
		onUmengClicEvent("home_open_mine");
		// The views must exist before initdata runs, because its callback writes into the list and
		// header fields.
		initview();
		initdata();
	}

	private void initview() {
		initheadview();
		mXListView = (XListView) findViewById(R.id.mine_homepage_empty_xlistview);
		// Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// The whole user header scrolls as the first row of the list, above the adapter's rows.
		mXListView.addHeaderView(headview);
		MessageListAdapter mAdapter = new MessageListAdapter(this); 
		mXListView.setAdapter(mAdapter);
	}

	private void initheadview() {
		// Inflated without a parent because the list becomes its parent once it is added as a
		// header.
		headview = getLayoutInflater().inflate(R.layout.activity_myhomepage_main, null);
		userinfoll = (LinearLayout) headview.findViewById(R.id.my_homepage_userinfo_ll);
		useravatar = (CircleImageView) headview.findViewById(R.id.mine_homepage_avatar);
		usernickname = (TextView) headview.findViewById(R.id.my_homepage_username);
		userphone = (TextView) headview.findViewById(R.id.my_homepage_user_phone);
		myuserbalancerl = (RelativeLayout) headview.findViewById(R.id.myhome_user_balance_rl);
		userbalancetv = (TextView) headview.findViewById(R.id.myhome_user_balance_tv);
		myuserporketrl = (RelativeLayout) headview.findViewById(R.id.my_homepage_user_porket_rl);
		userporktv = (TextView) headview.findViewById(R.id.myhome_user_porket_tv);

		mycarnumtv = (TextView) headview.findViewById(R.id.myhome_main_my_car_info_tv);
		mycarrl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_car_ll);
		myinsurancerl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_insurance_ll);
		mysettingrl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_setting_ll);
		// This row needs only a listener, so no field keeps a reference to it.
		headview.findViewById(R.id.myhome_main_my_drivingpermit_rl).setOnClickListener(this);
		myreportrl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_maintenance_report_ll);
		mycheckorderrl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_maintenanceorder_ll);
		myppcardrl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_PPcard_rl);
		mymessagerl = (RelativeLayout) headview.findViewById(R.id.myhome_main_my_message_ll);

		mymessagetitle = (TextView) headview.findViewById(R.id.myhome_main_my_message_title_tv);
		// The badge is attached to the message title text, sized 20 by 20 pixels and drawn with
		// the messshow background.
		badge = new BadgeView(mContext, mymessagetitle);
		badge.setBadgePosition(2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20,20);
		badge.setLayoutParams(params);
		badge.setBackgroundResource(R.drawable.messshow);

		userinfoll.setOnClickListener(this);
		myuserbalancerl.setOnClickListener(this);
		myuserporketrl.setOnClickListener(this);
		mycarrl.setOnClickListener(this);
		myinsurancerl.setOnClickListener(this);
		mysettingrl.setOnClickListener(this);
		useravatar.setOnClickListener(this);
		myreportrl.setOnClickListener(this);
		mycheckorderrl.setOnClickListener(this);
		myppcardrl.setOnClickListener(this);
		mymessagerl.setOnClickListener(this);
	}
	/**
	 * Declared here but assigned in initheadview, which runs first, so it is set before any click
	 * can arrive.
	 */
	private LinearLayout userinfoll;

	//首页数据
	private MyHomePageInfo homeinfo;
	private void initdata(){
		// The request URL is built from the base code supplied by BaseActivity.
		String url = ApiClient.getNewMyHomePageInfoUrl(getBaseCode());
		LogTag.log("获取我的首页url"+url);
		// Every callback branch closes this dialog, and onPause closes it again.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url,userinfocallback);
	}
	/**
	 * One callback serves the first load, pull refresh and reloads after a result. Every branch
	 * stops the dialog and ends the list's refresh state, so the spinner always clears whether the
	 * call succeeds or fails.
	 */
	commenthttputil.CommentCallBack userinfocallback = new commenthttputil.CommentCallBack() {
		@Override
		public void onsuess( JSONObject json) {
			LogTag.log("获取我的首页数据"+json);
			UIHelper.onLoad(3, 0, mXListView, mContext);
			AnimationLoadingDialog.stopdialog();
			// Null JSON leaves the header unchanged, and a ForumException from parsing is only
			// printed, so the old values also stay.
			if(json!=null){
				try {
					homeinfo = new MyHomePageInfo(json);
					updata(homeinfo);
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onrefreshsuess( JSONObject json, int refresh) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
		@Override
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
	};
	@Override
	public void onClick(View v) {
		// Each row id maps to one screen; a click from any other id falls through, and the empty
		// intent is never started.
		Intent intent = new Intent();
		if(v.getId() == R.id.my_homepage_userinfo_ll){
			intent.setClass(mContext, MineInfoActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.myhome_user_balance_rl){
			intent.setClass(mContext, MineBanlanceCashActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.my_homepage_user_porket_rl){
			intent.setClass(mContext, MyCouponListActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_car_ll){
			intent.setClass(mContext, MineCarMainActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_insurance_ll){
			// Both web rows open the same pull-to-refresh web screen, each with a fixed page
			// address and hideshowbtn set to true.
			intent.setClass(mContext, WebviewPulltorefreshActivity.class);
			intent.putExtra("url", "http://www.carservice.example/maintenance/user/insurance?info");
			intent.putExtra("hideshowbtn", true);
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_setting_ll){
			intent.setClass(mContext, MineSettingActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_drivingpermit_rl){
			intent = new Intent(mContext, UpLoadDrivingPermit.class);
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_maintenance_report_ll){
			String url = "http://www.carservice.example/maintenance/user/detect?from=app";
			intent.setClass(mContext, WebviewPulltorefreshActivity.class);
			intent.putExtra("hideshowbtn", true);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.myhome_main_my_maintenanceorder_ll){
			Intent intent1 = new Intent(mContext, MineMaintenanceOrderActivity.class);
			mContext.startActivity(intent1);
		}else if(v.getId() == R.id.myhome_main_my_PPcard_rl){
			Intent intent1 = new Intent(mContext, MinePPCardMainActivity.class);
			mContext.startActivity(intent1);
		}else if(v.getId() == R.id.myhome_main_my_message_ll){
			// Hides the badge before the message screen opens.
			badge.hide();
			Intent intent1 = new Intent(mContext, MessageActivity.class);
			mContext.startActivity(intent1);
		}
	}
	/**
	 * Every part is guarded: a null info or a null user leaves the header unchanged, and an empty
	 * avatar string skips the image load, so the view keeps the image it already shows.
	 */
	protected void updata(MyHomePageInfo info) {
		if(info!=null){
			if(info.myuserinfo!=null){
				MyUserInfo userinfo = info.myuserinfo;
				if(!StringUtils.isEmpty(userinfo.avatar)){
					((AQuery)aq.id(useravatar)).image(userinfo.avatar, true, false);
				}
				usernickname.setText(userinfo.username);
				userphone.setText(userinfo.mobile);
				userbalancetv.setText(userinfo.balance);
				userporktv.setText(userinfo.porknum);
				// Only an auth value of exactly 1 shows the certified label; any other value hides
				// it and frees its space.
				if(userinfo.auth == 1){//已认证
					// Looked up on the activity rather than on the header, which works because the
					// header sits inside the activity's list.
					findViewById(R.id.my_homepage_certified_tv).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.my_homepage_certified_tv).setVisibility(View.GONE);
				}
				// Only the first car is shown, as its brand followed directly by its type; with no
				// cars the label keeps its layout text.
				if(info.carlist.size()>0){
					MyAutoCarInfo carinfo = info.carlist.get(0);
					if(carinfo!=null){
						mycarnumtv.setText(carinfo.brand+carinfo.type);
					}
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// On OK the page data is fetched again. On cancel the user goes back to MainActivity,
		// which clears the screens above it, and this page finishes.
		if(requestCode == 4112){
			if(resultCode == Activity.RESULT_OK){
				onRefresh();
				initdata();
			}else if(resultCode == Activity.RESULT_CANCELED){
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aIntent.setClass(mContext, MainActivity.class);
				aIntent.putExtra("extra.notification.type",0);
				mContext.startActivity(aIntent);
				this.finish();
			}
		}
	}
	public static void showmessinfo(){
		if(!badge.isShown()){
			badge.show();
		}
	}
	public static void hidemessageinfo(){
		if(badge.isShown()){
			badge.hide();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to UIHelper.Exit instead of simply closing this page.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			UIHelper.Exit(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog that is still open so it does not outlive the visible page.
		AnimationLoadingDialog.stopdialog();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same full fetch; this page has no paging.
		initdata();
	}
	@Override
	public void onLoadMore() {
		
	}
}
