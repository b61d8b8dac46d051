/*
 * Shows a help home screen: a header with a swiping pager of mechanics and a banner image, above a
 * pull-to-refresh list of threads that loads page by page. initdata resets to page 1 behind a
 * loading dialog, and onRefresh and onLoadMore call the same loadData with a refresh type. A
 * single success callback fills the mechanic pager, the banner and the list adapter together.
 * pageIndex is shared by these paths and only moves forward when a page actually returns items.
 * Taps on list rows open a thread screen, taps on mechanic tiles open a question screen, and the
 * data is reloaded on every resume and every returned result.
 */
package com.telralin.UI.suggest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Adapter.suggest.CarcircleSubAdapter;
import com.telralin.Bean.suggest.CarCircleInfo;
import com.telralin.Bean.suggest.CarCircleMechanic;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.photoselect.ServiceCenterReplyActivity;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.AppUtil;
import com.telralin.util.Log;
import com.telralin.util.LogTag;
import com.telralin.util.UrlParse;
import com.telralin.widget.AutoScrollViewPager;
import com.telralin.widget.XListView;

import org.json.JSONObject;

public class MainHelpActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CarCircleActivity";
	private AQuery mAquery;

	private TextView emptyView;
	private Context mContext;
	/**
	 * Request code for the reply screen; onActivityResult compares returned results against it.
	 */
	private static int SEND_DYNAMIC_REQUEST = 1;
	public static int SEND_LOGIN_REQUEST = 2;
	/**
	 * Last page that returned items; onLoadMore asks for the page after it, so an empty page
	 * leaves it unchanged and the next pull asks for that same page again.
	 */
	private int pageIndex;
	private CarcircleSubAdapter mAdapter;
	
	private ImageView mBannerView;
	private AutoScrollViewPager mViewPager;
	private MechanicAdapter mMechanicAdapter;

	private XListView subthreaddetail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=this;
		mAquery =new AQuery(this);
		setContentView(R.layout.activity_help_main);
		setTopCenterTitle(R.string.help_main_title);
		onUmengClicEvent("home_open_help");
		initview();
		initdata(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Tapping the empty view, which only a network failure makes visible, hides it and retries
		// from page 1.
		case R.id.car_subthread_detail_empty_view:
			emptyView.setVisibility(View.GONE);
			initdata(this);
			break;
		case R.id.top_right_tv:
			// A uid above zero counts as a logged-in user; otherwise only a login prompt is shown.
			if(applicationCtx.getUid()>0){
				onMoreClicked();
			}else{
				toast("请先登录");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the service center reply screen when a service thread is set.
	 */
	private void onMoreClicked() {
		// A value of zero or below means no service thread is set, and the tap then does nothing.
		int serviceid = applicationCtx.ServiceThreadId;
		if(serviceid > 0) {
			Intent intent = new Intent(this, ServiceCenterReplyActivity.class);
			intent.putExtra("service_id", serviceid);
			startActivityForResult(intent, SEND_DYNAMIC_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its request or result code, ends in a reload of page 1 through
		// initdata.
		if(requestCode == SEND_DYNAMIC_REQUEST) {
			initdata(mContext);
		}
		if (resultCode==0x1010) {
			initdata(this);
		} else {
			initdata(mContext);
		}
	}
	
	private void initdata(Context mContext) {
		// Resets paging so the list is rebuilt from the first page; refresh type 0 is passed here,
		// while pull-to-refresh passes 1 and load-more passes 2.
		pageIndex=1;
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext,null).show();
		loadData(pageIndex, 0);
	}

	private void initview() {		
		mAquery.id(R.id.top_back).gone();
		
		mAquery.id(R.id.top_right_tv).text(R.string.help_main_more).visible().clicked(this);
		emptyView=(TextView)this.findViewById(R.id.car_subthread_detail_empty_view);
		emptyView.setOnClickListener(this);
		subthreaddetail = (XListView)this.findViewById(R.id.car_subthread_detail_xl);
		View headview = View.inflate(this, R.layout.activity_help_main_headview, null);
		mBannerView = (ImageView) headview.findViewById(R.id.help_main_img);
		
		mViewPager = (AutoScrollViewPager) headview.findViewById(R.id.auto_viewpager);
		
		mMechanicAdapter = new MechanicAdapter();
		mMechanicAdapter.setOnItemClickListener(this);
		mViewPager.setAdapter(mMechanicAdapter);
		mViewPager.setInterval(5 * 1000);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAdapter = new CarcircleSubAdapter(this, dm);
		subthreaddetail.addHeaderView(headview);
		subthreaddetail.setAdapter(mAdapter);
		subthreaddetail.setPullLoadEnable(true);
		subthreaddetail.setPullRefreshEnable(true);
		subthreaddetail.setXListViewListener(this);
		subthreaddetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the first two positions are list headers
				if (mAdapter.getCount()>0 && position > 1) {
					int pos = position;
					onUmengClicEvent("carcircle_listitem", "carcircle_listitem", "listitem_of" + position);
					LogTag.log(TAG + " onItemClick  " + pos);
					// The first row sits at position 2, so position 2 maps to adapter item 0 and
					// position 5 to item 3.
					CarCircleSubThreadDetailInfo info = (CarCircleSubThreadDetailInfo) mAdapter.getItem(position - 2);
					
					// Threads whose threadid is 6 open the mechanic detail screen and all others
					// open the generic detail screen; both receive the row's id under "fourmid".
					Intent intent = new Intent(MainHelpActivity.this.getBaseContext(), (info.getThreadid() == 6 ? MechanicDetailActivity.class : CarCircleDetailActivity.class));
					intent.putExtra("fourmid", info.getId());
					MainHelpActivity.this.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onRefresh()
	{
		pageIndex=1;
		loadData(pageIndex, 1);
	}

	@Override
	public void onLoadMore()
	{
		// pageIndex itself is only advanced in the success callback, once the requested page has
		// returned items.
		loadData(pageIndex+1, 2);
	}
	
	private void loadData(final int page, final int refreshtype) {
		// Every request type builds the same URL from the base code and page number, so the
		// initial load, refresh and load-more differ only in page and refresh type.
		final String url = ApiClient.getInsuranceUrl(getBaseCode(), page);
		Log.d(url);
		commenthttputil.init(this).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject mjson) {
				Log.d(mjson.toString());
				AnimationLoadingDialog.stopdialog();
				UIHelper.onLoad(3, 0, subthreaddetail,
						mContext);
				if (null != mjson) {
					try {
						final CarCircleInfo carbean = new CarCircleInfo(mjson);
						// The mechanic pager and banner are refilled from every successful
						// response, including load-more pages, before the list is touched.
						mMechanicAdapter.setData(carbean.mechanic);
						mViewPager.startAutoScroll();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								AppUtil.getScreenWidth(mContext),
								(AppUtil.getScreenWidth(mContext)/2));
						mBannerView.setLayoutParams(params);
						mAquery.id(mBannerView).image(carbean.bannerimg,true,false);
						mBannerView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// carbean is final, so the click handler keeps the banner URL of
								// the response that set it.
								UrlParse.parseUrl(carbean.bannerurl, null, null, mContext,null);
							}
						});
						
						// An empty or missing list leaves both the adapter contents and pageIndex
						// unchanged.
						if (carbean.detaillist!=null
								&& carbean.detaillist.size() > 0) {
							pageIndex = page;
							int subtype=0;
							mAdapter.setdata(carbean.detaillist,
									subtype, refreshtype);
						}
					} catch (ForumException e) {
						// A ForumException is only logged and the dialog closed; nothing shown is
						// reset.
						AnimationLoadingDialog.stopdialog();
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				UIHelper.onLoad(3, 0, subthreaddetail,
						mContext);
			}
			@Override
			public void onnetworkfail() {
				UIHelper.onLoad(3, 0, subthreaddetail,
						mContext);
				AnimationLoadingDialog.stopdialog();
				// Only a network failure reveals the retry view; onfail just ends the loading
				// state.
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				UIHelper.onLoad(3, 0, subthreaddetail,
						mContext);
				AnimationLoadingDialog.stopdialog();
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// Back is handed to UIHelper.Exit and reported as handled, so the activity's default
        	// back handling does not run.
        	UIHelper.Exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pager's timed scrolling once the screen is destroyed.
		mViewPager.stopAutoScroll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here position is the absolute mechanic index stored as the tile's tag, not a pager page,
		// so it indexes the flat list directly.
		CarCircleMechanic temp = mMechanicAdapter.getItem(position);
		
		Intent intent = new Intent(this, AskQuestionActivity.class);
		intent.putExtra("mechanic", temp);
		// Request code 0 does not match SEND_DYNAMIC_REQUEST, yet onActivityResult still reloads
		// page 1 when this screen returns.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll is stopped here and started again only by startAutoScroll in the reload's
		// success callback.
		mViewPager.stopAutoScroll();
		initdata(this);
	}
	
}
