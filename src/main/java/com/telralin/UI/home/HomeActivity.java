/*
 * Home screen: on creation it starts an app update check, binds its views, shows a loading dialog
 * and requests home data over HTTP. datacallback parses the reply into homedata, and updataview
 * picks one of three layouts by status: the gift pager with dot indicators, a purchase progress
 * bar whose car icon slides to the current step, or a countdown with a group-buy count. Every
 * layout ends by filling the auto-scrolling header banner. Results of a share started from the
 * mission link reach handlecallback through UIHandler, and a completed share is reported to the
 * server. Data reloads on restart and after a login that returns request code 4112.
 */
package com.telralin.UI.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.norbemex.R;
import com.obdanex.UI.BuyAndOrder.MyInsuranceCheckOrderActivity;
import com.telralin.Adapter.home.HomeHeaderPagerAdapter;
import com.telralin.Adapter.home.HomePorkAdapter;
import com.telralin.Bean.home.HomeDataInfo;
import com.telralin.Bean.home.HomePorketInfo;
import com.telralin.Bean.home.HomeResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.Visit.MaintenanceVisitMainActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.UI.mine.MinePorketMainActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.AutoScrollViewPager;
import com.telralin.widget.MyViewPager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private Context mContext;
	private AutoScrollViewPager viewPager;
	private RelativeLayout userinforl;
	private TextView usercash;
	private TextView usermisson;
	private LinearLayout defaultlayout;
	private TextView endyear;
	private TextView endmonth;
	private TextView endday;
	private Button lookgroupbtn;
	private LinearLayout insureceprogresslayout;
	private TextView buyprogresstitle;
	private TextView buyprogresscontent;
	private ImageView caranimiv;
	private Button setupbtn1;
	private Button setupbtn2;
	private Button setupbtn3;
	private Button setupbtn4;
	private Button callbtn;
	private RelativeLayout myporketlayout;
	private LinearLayout myporktitlell;
	private MyViewPager porketviewpage;
	private TextView myporketnumtv;
	private Button checkgroupbtn;
	private LinearLayout mdotview;
	private HomePorkAdapter myporketAdapter;
	/**
	 * Screen metrics filled once in initview; updataprocressview uses widthPixels to work out how
	 * far the car icon travels.
	 */
	private DisplayMetrics dm;
	private RelativeLayout digtialnumrl;
	private TextView joingroupnum;
	private RelativeLayout claimsrl;
	private RelativeLayout maintenancerl;

	/**
	 * One dot per gift page, rebuilt by initporketviewpage and recoloured by
	 * PorkeyPageChangeListener; it stays null until a status-2 response with gifts arrives.
	 */
	private ImageView[] pointviews = null;
	private ImageView mimageview;
	/**
	 * Last parsed home data; onClick checks it for null because the user card can be tapped before
	 * the first response.
	 */
	private HomeDataInfo homedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_header);
		// The update check only registers its listener here, so its dialog or toasts can appear at
		// any later time.
		umengUpdateAgent();
		mContext = this;
		// Views must be bound before initdata, because the response callback writes straight into
		// them.
		this.initview();
		this.initdata();
		this.onUmengClicEvent("open_home");

	}

	private void initview() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		findViewById(R.id.top_back).setVisibility(View.GONE);
		setTopCenterTitle("AutoCare");
		findViewById(R.id.top_right).setBackgroundResource(R.drawable.icon_login);
		findViewById(R.id.top_right).setOnClickListener(this);
		// The top-right button gets an icon and a click listener but is then hidden, so its branch
		// in onClick only runs if something makes it visible again.
		findViewById(R.id.top_right).setVisibility(View.GONE);
		viewPager = (AutoScrollViewPager) findViewById(R.id.homeheader_img_pager);

		userinforl = (RelativeLayout) findViewById(R.id.user_info_rl);
		usercash = (TextView) findViewById(R.id.user_cash_tips);
		usermisson = (TextView) findViewById(R.id.user_misson_tips);
		defaultlayout = (LinearLayout) findViewById(R.id.home_insurece_init_rl);
		endyear = (TextView) findViewById(R.id.countdown_end_year);
		endmonth = (TextView) findViewById(R.id.countdown_end_month);
		endday = (TextView) findViewById(R.id.countdown_end_day);
		lookgroupbtn = (Button) findViewById(R.id.home_insurece_join_btn);

		insureceprogresslayout = (LinearLayout) findViewById(R.id.home_insurece_progress_rl);
		buyprogresstitle = (TextView) findViewById(R.id.home_progress_title);
		buyprogresscontent = (TextView) findViewById(R.id.home_progress_content);
		caranimiv = (ImageView) findViewById(R.id.home_progress_car_icon);
		setupbtn1 = (Button) findViewById(R.id.home_progress_steup1);
		setupbtn2 = (Button) findViewById(R.id.home_progress_steup2);
		setupbtn3 = (Button) findViewById(R.id.home_progress_steup3);
		setupbtn4 = (Button) findViewById(R.id.home_progress_steup4);
		callbtn = (Button) findViewById(R.id.home_insurece_call_btn);

		myporketlayout = (RelativeLayout) findViewById(R.id.home_myporket_rl);
		myporktitlell = (LinearLayout) findViewById(R.id.home_myporket_titled_ll);
		porketviewpage = (MyViewPager) findViewById(R.id.home_myporket_detail_vp);
		myporketnumtv = (TextView) findViewById(R.id.home_myporket_num);
		mdotview = (LinearLayout) findViewById(R.id.show_porket_viewGroup);
		checkgroupbtn = (Button) findViewById(R.id.home_goto_groupdetail_btn);

		digtialnumrl = (RelativeLayout) findViewById(R.id.digital_rl);
		joingroupnum = (TextView) findViewById(R.id.home_insurece_people);

		claimsrl = (RelativeLayout) findViewById(R.id.claims_rl);
		maintenancerl = (RelativeLayout) findViewById(R.id.maintenance_rl);

		userinforl.setOnClickListener(this);
		claimsrl.setOnClickListener(this);
		maintenancerl.setOnClickListener(this);
		checkgroupbtn.setOnClickListener(this);
		joingroupnum.setOnClickListener(this);
		lookgroupbtn.setOnClickListener(this);
		// setX is not called at or below API level 11; on newer releases the car starts at the
		// left edge of its bar.
		if (Build.VERSION.SDK_INT > 11) {
			caranimiv.setX(0);
		}

	}

	private void initdata() {
		String url = ApiClient.gethomedataUrl(getBaseCode());
		LogTag.log("请求首页数据" + url);
		// The dialog is closed through the static stopdialog in every callback of datacallback and
		// again in onPause.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, datacallback);
	}

	commenthttputil.CommentCallBack datacallback = new commenthttputil.CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			LogTag.log("返回首页数据" + json.toString());
			AnimationLoadingDialog.stopdialog();
			// A ForumException from parsing is only printed, so homedata and the screen keep their
			// previous state.
			try {
				HomeResultInfo result = new HomeResultInfo(json);
				homedata = result.info;
				updataview(homedata);
			} catch (ForumException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onrefreshsuess(JSONObject json, int refresh) {
			AnimationLoadingDialog.stopdialog();

		}

		@Override
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}
	};

	private void updataview(final HomeDataInfo homedata) {
		// Status 2 shows the gift section and hides both the progress bar and the group-buy count.
		if (homedata.status == 2) {
			userinforl.setVisibility(View.VISIBLE);
			usercash.setText(homedata.balance);
			usermisson.setText(homedata.quest);
			checkgroupbtn.setVisibility(View.VISIBLE);
			myporketlayout.setVisibility(View.VISIBLE);
			insureceprogresslayout.setVisibility(View.GONE);
			digtialnumrl.setVisibility(View.GONE);
			myporktitlell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, MinePorketMainActivity.class);
					startActivity(intent);
				}
			});

			// porknum has to hold an integer string, since parseInt throws NumberFormatException
			// otherwise.
			if (!StringUtils.isEmpty(homedata.porknum)) {
				int porknums = Integer.parseInt(homedata.porknum);
				// The reminder appears only above three gifts: 5 gives 5 - 3 = 2 > 0 and shows it,
				// 3 gives 0 and does not.
				if ((porknums - 3) > 0) {
					myporketnumtv.setText("(您还有" + homedata.porknum + "项礼品可以用哦~)");
				}
				// The gift pager is built only when gifts exist and the banner list is non-empty
				// as well.
				if (homedata.porklist.size() > 0 && !homedata.photolist.isEmpty())
					initporketviewpage(homedata.porklist);
			}
		} else if (homedata.status == 3) { // 进度显示
			userinforl.setVisibility(View.VISIBLE);
			usercash.setText(homedata.balance);
			usermisson.setText(homedata.quest);

			digtialnumrl.setVisibility(View.GONE);
			checkgroupbtn.setVisibility(View.VISIBLE);
			insureceprogresslayout.setVisibility(View.VISIBLE);
			defaultlayout.setVisibility(View.GONE);
			// The icon width is 0 until layout has run, so the progress update waits for a global
			// layout pass.
			ViewTreeObserver vto2 = caranimiv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int zzz = caranimiv.getWidth();
					updataprocressview(zzz, Integer.parseInt(homedata.process), homedata.msg, homedata.processmobile);
					// Removing the listener after the first pass keeps later layout passes from
					// restarting the animation.
					caranimiv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

		} else {
			userinforl.setVisibility(View.VISIBLE);
			usercash.setText(homedata.balance);
			usermisson.setText(homedata.quest);
			defaultlayout.setVisibility(View.VISIBLE);
			checkgroupbtn.setVisibility(View.GONE);
			insureceprogresslayout.setVisibility(View.GONE);
			digtialnumrl.setVisibility(View.VISIBLE);
			joingroupnum.setText("" + homedata.buycount);
			// endtime needs at least 10 characters in a yyyy-MM-dd form: characters 0–3 give the
			// year, 5–6 the month, 8–9 the day, and a shorter string throws
			// StringIndexOutOfBoundsException.
			String timestr = homedata.endtime.substring(0, 10);
			endyear.setText(timestr.substring(0, 4));
			endmonth.setText(timestr.substring(5, 7));
			endday.setText(timestr.substring(8, timestr.length()));

		}
		// The header banner is filled for every status.
		initViewPager(homedata.photolist);
	}

	private void updataprocressview(int ivsize, int postion, String msg, final String phone) {
		// Target offset for the car: with widthPixels 720, step 2 and icon width 60 it is (680 *
		// 2) / 4 - 60 = 280; the multiplication runs before the integer division.
		int x = ((dm.widthPixels - 40) * postion / 4 - ivsize);
		// Only steps 1, 2 and 3 change the button and the step backgrounds; any other value keeps
		// their current state and still updates the message and the animation.
		if (postion == 2) {
			callbtn.setText("确认付款");
			callbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, MyInsuranceCheckOrderActivity.class);
					startActivity(intent);
				}
			});
			setupbtn2.setBackgroundResource(R.drawable.progress_middle_orange);
		} else if (postion == 1) {
			callbtn.setText("电话咨询");
			callbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UrlParse.dotel(phone, mContext);
				}
			});
			setupbtn2.setBackgroundResource(R.drawable.progress_middle_grey);
			setupbtn3.setBackgroundResource(R.drawable.progress_middle_grey);
		} else if (postion == 3) {
			callbtn.setText("电话咨询");
			callbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UrlParse.dotel(phone, mContext);
				}
			});
			setupbtn2.setBackgroundResource(R.drawable.progress_middle_orange);
			setupbtn3.setBackgroundResource(R.drawable.progress_middle_orange);
		}
		buyprogresscontent.setText(msg);
		progressanim(x);
	}

	private void initViewPager(List<String> advPics) {
		// The first picture is removed from the list that was passed in, so homedata.photolist
		// itself loses that entry.
		advPics.remove(0);
		viewPager.setAdapter(new HomeHeaderPagerAdapter(this, this.applicationCtx, advPics));
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// The pager starts at ten times the picture count, for example item 40 for four pictures.
		viewPager.setCurrentItem(advPics.size() * 10);
		// Auto-scroll interval in milliseconds.
		viewPager.setInterval(4 * 1000);
		viewPager.startAutoScroll();
		viewPager.setSlideBorderMode(1);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Auto-scroll pauses while a finger is down or moving and resumes on up or any
				// other action, such as cancel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					viewPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					viewPager.startAutoScroll();
					break;
				default:
					isContinue = true;
					viewPager.startAutoScroll();
					break;
				}

				// Returning false leaves the touch to the pager, so manual swiping still works.
				return false;
			}
		});
	}

	private void initporketviewpage(List<HomePorketInfo> porklist) {
		// Old dots are cleared first so that a reload does not add a second row of them.
		mdotview.removeAllViews();
		mdotview.setFocusable(false);
		pointviews = new ImageView[porklist.size()];
		for (int i = 0; i < porklist.size(); i++) {
			mimageview = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins and setPadding take pixel values, not density-independent units.
			layoutParams.setMargins(7, 7, 7, 7);
			mimageview.setLayoutParams(layoutParams);
			mimageview.setPadding(5, 5, 5, 5);
			pointviews[i] = mimageview;
			// The first dot is highlighted to match setCurrentItem(0) below.
			if (i == 0) {
				pointviews[i].setBackgroundResource(R.drawable.header_dot);
			} else {
				pointviews[i].setBackgroundResource(R.drawable.header_undoted);
			}
			mdotview.addView(pointviews[i]);
		}

		LayoutInflater inflater = getLayoutInflater();
		myporketAdapter = new HomePorkAdapter(mContext, porklist, inflater);
		porketviewpage.setAdapter(myporketAdapter);
		porketviewpage.setOnPageChangeListener(new PorkeyPageChangeListener());
		porketviewpage.setCurrentItem(0);
	}

	/**
	 * 友盟检查更新
	 */
	private void umengUpdateAgent() {
		// The update check runs on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也提醒更新
		UmengUpdateAgent.update(this);
		// Automatic popup is off, so the listener below decides what to show; statuses not matched
		// in the switch produce no message.
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);
					break;
				case 2: // has no wifi
					HomeActivity.this.toast("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					HomeActivity.this.toast("超时");
					break;
				}
			}
		});
	}

	/**
	 * Set by the banner's touch listener but not read anywhere in this class.
	 */
	private boolean isContinue = true;

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	private void progressanim(final int x) {
		// Slides the icon horizontally from 0 to x over two seconds; fillAfter keeps the drawn
		// offset until the end handler runs.
		final TranslateAnimation anim = new TranslateAnimation(0, x, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(2000);
		anim.setInterpolator(HomeActivity.this, android.R.anim.accelerate_decelerate_interpolator);
		caranimiv.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				if (Build.VERSION.SDK_INT > 11) {
					// Resets the real position to 0 so the offset is measured from the left edge,
					// including on a reload.
					caranimiv.setX(0);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The animation is cleared before setX so the fill-after translation does not add
				// to the new real position, which would leave the icon at 2x.
				caranimiv.clearAnimation();
				if (Build.VERSION.SDK_INT > 11) {
					caranimiv.setX(x);
				}
			}
		});
	}

	private class PorkeyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// pointviews has one entry per gift page, so the loop colours only the selected page's
			// dot.
			for (int i = 0; i < pointviews.length; i++) {
				if (i == position) {
					pointviews[i].setBackgroundResource(R.drawable.header_dot);
				} else {
					pointviews[i].setBackgroundResource(R.drawable.header_undoted);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both the group detail button and the join button open the same web page in
		// CardLoadUrlActivity.
		if (v.getId() == R.id.home_goto_groupdetail_btn || v.getId() == R.id.home_insurece_join_btn) {
			Intent intent = new Intent(this, CardLoadUrlActivity.class);
			intent.putExtra("url", "http://www.insurer.example/insurance/info");
			startActivity(intent);
		} else if (v.getId() == R.id.maintenance_rl) {
			// A uid above 0 counts as logged in; otherwise the user is sent to login, and this
			// branch does not reload the data afterwards.
			if(applicationCtx.getUid()>0){
				Intent intent = new Intent(this, MaintenanceVisitMainActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			
		} else if (v.getId() == R.id.claims_rl) {// 事故理赔

			Intent intent = new Intent(mContext, RoadRescueActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.top_right) {

			if (applicationCtx.getUid() > 0) {
				// Switches MainActivity's shared tab host to tab index 2.
				MainActivity.mTabHost.setCurrentTab(2);

			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				((Activity) mContext).startActivityForResult(intent, 4112);

			}

		} else if (v.getId() == R.id.user_info_rl) {
			// Any exception from parsing or running the mission action is ignored, so the tap then
			// has no visible effect.
			try {
				if (homedata != null && !StringUtils.isEmpty(homedata.action)) {
					UrlParse.parsemissionUrl(homedata.action, mContext, shareappcallback);
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Each share outcome is wrapped in a Message and handed to UIHandler with handlecallback; arg1
	 * carries the outcome (1 done, 2 error, 3 cancelled) and arg2 the platform action.
	 */
	PlatformActionListener shareappcallback = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, handlecallback);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = t;
			UIHandler.sendMessage(msg, handlecallback);

			// 分享失败的统计
			ShareSDK.logDemoEvent(4, platform);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, handlecallback);
		}
	};

	Handler.Callback handlecallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The switch reads arg1 rather than what, although the two are always set to the same
			// value.
			switch (msg.arg1) {
			case 1: {
				// Only a completed share is reported to the server.
				reportforshare();
			}
				break;
			case 2: {
				// 失败
				Toast.makeText(HomeActivity.this, "分享失败", 10000).show();
			}
				break;
			case 3: {
				// 取消
				Toast.makeText(HomeActivity.this, "分享取消", 10000).show();
			}
				break;
			}
			// Returning false reports the message as not handled.
			return false;
		}
	};

	/**
	 * 分享
	 */
	private void reportforshare() {
		String url = ApiClient.getreportforshare(getBaseCode());
		LogTag.log("分享通知 " + url.toString());
		// Uses sendhttpgetforshare rather than sendhttpget, and shows no loading dialog.
		commenthttputil.init(mContext).sendhttpgetforshare(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("分享通知数据 " + json);
				if (json != null) {
					// The share counts as successful only when info exists and its status is true;
					// a missing info object leaves issus false, and nothing happens.
					JSONObject obj = json.optJSONObject("info");
					boolean issus = false;
					if (obj != null) {
						issus = obj.optBoolean("status");
					}
					// The quest text is read from the top level of the reply, not from info.
					String request = json.optString("quest");
					if (issus) {
						toast(request);
						// The broadcast carries sharesus true for receivers of
						// CardLoadUrlActivity.SEND_SHARE_SUCESS.
						Intent mIntent = new Intent(CardLoadUrlActivity.SEND_SHARE_SUCESS);
						mIntent.putExtra("sharesus", true);
						sendBroadcast(mIntent);
						Log.i("分享发送广播", "");
					}
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {

			}

			@Override
			public void onfail(int errCode, String errmsg) {
				// Failures are only logged; the user gets no message.
				LogTag.log("分享数据-失败" + errCode + errmsg);
			}

			@Override
			public void onnetworkfail() {

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The car is moved back to the left before the reload, so the new progress animation
		// starts from the edge.
		if (Build.VERSION.SDK_INT > 11) {
			caranimiv.setX(0);
		}
		// onPause stopped the banner; it starts again only when this reload succeeds and
		// updataview calls initViewPager.
		this.initdata();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed login leaves the screen unchanged.
		if (requestCode == 4112 && resultCode == RESULT_OK) {
			this.initdata();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
		// Closing the dialog here keeps it from staying on screen while another activity is in
		// front.
		AnimationLoadingDialog.stopdialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is consumed and handed to UIHelper.Exit instead of finishing only this
			// activity.
			UIHelper.Exit(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
