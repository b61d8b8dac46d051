/*
 * Shows one service thread as a forum page: a header with the thread's text, avatar and pinned
 * posts, followed by a paged list of posts in an XListView with pull-to-refresh and load-more.
 * Every load goes through initdata, which requests one page, rebuilds the header and hands the
 * posts to CarcircleSubAdapter. Along with the posts it passes a refresh type (0 plain load, 1
 * pull refresh, 2 load more), which also tells UIHelper.onLoad which list state to end.
 * indexpagenum remembers the last page that returned posts, and onRefresh, onLoadMore and
 * onRestart derive their page from it.
 */
package com.telralin.UI.suggest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.telralin.Adapter.suggest.CarcircleSubAdapter;
import com.telralin.Bean.suggest.CarCircleBean;
import com.telralin.Bean.suggest.CarCircleHeadInfo;
import com.telralin.Bean.suggest.CarCircleHeadSubThreadInfo;
import com.telralin.Bean.suggest.CarCircleHeadThreadInfo;
import com.telralin.Bean.suggest.CarCircleHeadToppostInfo;
import com.telralin.Bean.suggest.CarCircleInfo;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.photoselect.ServiceCenterReplyActivity;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.NetUtil;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CarCircleActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private String TAG = CarCircleActivity.class.getSimpleName();
	private Context mContext;
	private int reloadtype = -1;
	/**
	 * Request codes for the posting screen and the login screen that this activity starts.
	 */
	public static int SEND_DYNAMIC_REQUEST = 1;
	public static int SEND_LOGIN_REQUEST = 2;

	private int selecttabview = 0;
	private DisplayMetrics dm; // 窗口大小对象
	private ImageView topback; // 头部返回
	private ImageView topmore; // 头部右面按钮
	private TextView toptitle; // 头部标题
	private LinearLayout subthreadlayout;
	private LinearLayout mheadpushtopLayout;
	private LinearLayout mheadpushtoplayout1;
	private LinearLayout mheadpushtoplayout2;
	private TextView pushtop1;
	private TextView pushtop2;
	/**
	 * Sent to the server as the sub-thread type and given to the adapter; it is only ever 0 in
	 * this activity.
	 */
	private int indextype;
	/**
	 * Last page that came back with posts; it starts at 1 and only moves when a load returns a
	 * non-empty page.
	 */
	private int indexpagenum; // 页数
	private int serviceid = 0; // 服务id
	private View headview; // 头部view
	private ImageView circlemainicon; // 主界面头像
	private TextView circlemainname; // 主界面名字
	private TextView circlemaincontent; // 主界面内容
	/**
	 * Filled by initdata with just serviceid on each load; it is cleared first, so it never grows.
	 */
	private List<Integer> indexthreaid;
	private XListView subthreaddetail;
	private CarcircleSubAdapter mAdapter;
	private CarCircleInfo mCarCircleInfo;
	List<CarCircleHeadSubThreadInfo> sublist;
	private List<CarCircleHeadToppostInfo> toplist;
	private AQuery aq;
	private View loadingView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		aq = new AQuery(mContext);
		setContentView(R.layout.activity_carcircle);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		indextype = 0;
		indexpagenum = 1;
		loadingView = findViewById(R.id.car_loading_view);
		indexthreaid = new ArrayList<Integer>();
		onUmengClicEvent("enter_carcircle");
		// initdata overwrites serviceid with applicationCtx.ServiceThreadId right away, so this
		// intent value only holds until the first load starts.
		serviceid = getIntent().getIntExtra("threadid", 0);
		// The request starts before initview. Its callback uses emptyView, mAdapter and
		// subthreaddetail, which initview assigns, so this order relies on the response arriving
		// after onCreate has returned.
		initdata(indexpagenum, 10, indexthreaid, indextype, 0);
		initview();
	}

	private void initview() {
		inittopbar();
		initheadview();
		emptyView = (TextView) findViewById(R.id.car_subthread_detail_empty_view);
		emptyView.setOnClickListener(this);
		subthreaddetail = (XListView) findViewById(R.id.car_subthread_detail_xl);
		mAdapter = new CarcircleSubAdapter(mContext, dm);
		subthreaddetail.addHeaderView(headview);
		subthreaddetail.setAdapter(mAdapter);
		subthreaddetail.setPullLoadEnable(true);
		subthreaddetail.setPullRefreshEnable(true);
		subthreaddetail.setXListViewListener(this);
		subthreaddetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Rows below position 2 are treated as headers and ignored, and the rest shift by
				// 2 into the adapter. For example, position 2 opens item 0 and position 5 opens
				// item 3.
				if (mAdapter.getCount() > 0 && postion > 1) {
					onUmengClicEvent("carcircle_listitem", "carcircle_listitem", "listitem_of" + postion);
					final int pos = postion;
					LogTag.log(TAG + " onItemClick  " + pos);
					Intent intent = new Intent(CarCircleActivity.this,
							CarCircleDetailActivity.class);
					intent.putExtra("fourmid", mAdapter
							.getItem(postion - 2).getId());
					startActivity(intent);
				}
			}
		});
	}

	private void inittopbar() {
		setTopCenterTitle("提建议");
		topback = (ImageView) findViewById(R.id.top_back);
		topback.setVisibility(View.GONE);
		topmore = (ImageView) findViewById(R.id.top_right);
		topback.setBackgroundResource(R.drawable.icon_bar_back);
		topmore.setBackgroundResource(R.drawable.icon_bar_edit);
		topback.setOnClickListener(this);
		topmore.setOnClickListener(this);
	}

	private void initheadview() {
		headview = LayoutInflater.from(mContext).inflate(
				R.layout.activity_carcircle_headview, null);
		mheadpushtopLayout = (LinearLayout) headview
				.findViewById(R.id.car_thread_pushto_ll);
		subthreadlayout = (LinearLayout) headview
				.findViewById(R.id.car_subthread_ll);
		circlemainicon = (ImageView) headview
				.findViewById(R.id.car_thread_icon_iv);
		circlemainname = (TextView) headview
				.findViewById(R.id.car_thread_name_tv);
		circlemaincontent = (TextView) headview
				.findViewById(R.id.car_thread_content_tv);
	}

	private void initdata(final int page, int pagesize, List<Integer> threadids,
			int subthreadid, final int refreshtype) {
		// The thread id always comes from the application-wide value, replacing whatever serviceid
		// held, and threadids is reset to hold only that id.
		serviceid = applicationCtx.ServiceThreadId;
		threadids.clear();
		threadids.add(serviceid);
		String url = ApiClient.getServiceListByType(page, pagesize, serviceid,
				subthreadid, getBaseCode());
		LogTag.showTAG_e(TAG, String.valueOf(page) + " " + subthreadid + " "
				+ url.toString());
		// The loading dialog is shown before the network check. With no network it is closed at
		// once and no request is made, so the list keeps what it already shows.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		if (NetUtil.checkNet(mContext, true)) {
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					AnimationLoadingDialog.stopdialog();
					if (object != null) {
						LogTag.showTAG_e(TAG,
								String.valueOf(object.toString()));
						emptyView.setVisibility(View.GONE);
						// errCode 1005 sends the user to LoginActivity for a result instead of
						// parsing the page.
						if (object.optInt("errCode") == 1005) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("tp", 1);
							startActivityForResult(intent, SEND_LOGIN_REQUEST);
						} else {
							try {
								CarCircleBean carbean = new CarCircleBean(
										object);

								// Only errcode 0 updates the screen, and the header is rebuilt on
								// every successful load, whatever page was asked for.
								if (carbean.errcode == 0) {
									mCarCircleInfo = carbean.getInfo();
									CarCircleHeadInfo headinfo = mCarCircleInfo
											.getHeadinfo();
									CarCircleHeadThreadInfo threadinfo = headinfo
											.getTheadinfo();
									circlemaincontent.setText(threadinfo
											.getContent());
									// The avatar uses the memory and file caches, a target width
									// of 108 and avatar as the fallback image.
									aq.id(circlemainicon).image(
											threadinfo.getImageicon(), true,
											true, 108, R.drawable.avatar);
									circlemainname
											.setText(threadinfo.getName());
									toplist = headinfo.getTopinfolist();
									// Old pinned-post rows are removed first so that repeated
									// loads do not stack duplicates; each pinned post then gets
									// one row from createtopview.
									mheadpushtopLayout.removeAllViews();
									if (toplist.isEmpty() || toplist.size() < 0) {
									} else {
										for (int i = 0; i < toplist.size(); i++) {
											View top = createtopview(toplist
													.get(i));
											mheadpushtopLayout.addView(top);
										}
									}
									List<CarCircleSubThreadDetailInfo> subthreadlist = new ArrayList<CarCircleSubThreadDetailInfo>();
									subthreadlist = mCarCircleInfo
											.getDetaillist();
									// A non-empty page becomes the new indexpagenum. An empty page
									// only reaches the adapter when indexpagenum is 1, which
									// clears the list. An empty load-more page changes nothing: if
									// page 3 comes back empty, indexpagenum stays 2 and the next
									// load-more asks for page 3 again.
									if (subthreadlist.size() > 0) {
										indexpagenum = page;
										mAdapter.setdata(subthreadlist,
												indextype, refreshtype);
									} else {
										if (indexpagenum == 1) {
											mAdapter.setdata(subthreadlist,
													indextype, refreshtype);
										}
									}
									// Ends the pull state for the given refresh type; the
									// parse-error and no-response branches make the same call.
									UIHelper.onLoad(refreshtype, 0,
											subthreaddetail, mContext);
								}
							} catch (ForumException e) {
								AnimationLoadingDialog.stopdialog();
								UIHelper.onLoad(refreshtype, 0,
										subthreaddetail, mContext);
								e.printStackTrace();
							}
						}
					} else {
						AnimationLoadingDialog.stopdialog();
						UIHelper.onLoad(refreshtype, 0, subthreaddetail,
								mContext);
						// When there is no response body, the user gets an error toast and the
						// empty view, and a click on that view in onClick retries page 1.
						UIHelper.ToastMessage(CarCircleActivity.this,
								R.string.socket_exception_error);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			AnimationLoadingDialog.stopdialog();
		}
	}

	/**
	 * Builds one pinned-post row showing the subject; tapping it opens the post in
	 * CarCircleDetailActivity under the "fourmid" extra.
	 */
	private View createtopview(final CarCircleHeadToppostInfo topinfo) {
		View topview = LayoutInflater.from(mContext).inflate(
				R.layout.carcircle_top_item, null);
		TextView topcontent = new TextView(mContext);
		topcontent = (TextView) topview.findViewById(R.id.car_thread_pushtop_tv);
		topcontent.setText(topinfo.getSubject());
		topcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onUmengClicEvent("carcircle_headline");
				Intent intent = new Intent(mContext, CarCircleDetailActivity.class);
				intent.putExtra("fourmid", topinfo.getId());
				startActivity(intent);
			}
		});
		return topview;
	}

	@Override
	public void onClick(View v) {
		// The publish button only opens the reply screen when a positive service id is known;
		// otherwise the click does nothing.
		if (v.getId() == R.id.top_right) {
			onUmengClicEvent("carcircle_publish");// 点击发布按钮
			if (serviceid > 0) {
				Intent intent = new Intent(mContext,
						ServiceCenterReplyActivity.class);
				intent.putExtra("service_id", serviceid);
				startActivityForResult(intent, SEND_DYNAMIC_REQUEST);
			}
			return;
		} else if (v.getId() == R.id.car_subthread_detail_empty_view) {
			emptyView.setVisibility(View.GONE);
			// A retry always starts again from page 1 as a plain load.
			initdata(1, 10, indexthreaid, indextype, 0);
			return;
		}
	}

	@Override
	public void onRefresh() {
		// Pull refresh resets to page 1, and the adapter gets refresh type 1.
		indexpagenum = 1;
		initdata(indexpagenum, 10, indexthreaid, indextype, 1);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after indexpagenum without changing it; the callback advances
		// indexpagenum only if that page has posts.
		int morepage = indexpagenum + 1;
		initdata(morepage, 10, indexthreaid, indextype, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity reloads the current page as a plain load.
		initdata(indexpagenum, 10, indexthreaid, indextype, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEND_DYNAMIC_REQUEST && serviceid <= 0
				&& requestCode == SEND_LOGIN_REQUEST
				&& resultCode == RESULT_OK) {
			initdata(indexpagenum, 10, indexthreaid, indextype, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is routed to UIHelper.Exit, and returning true keeps the default back handling
			// from running.
			UIHelper.Exit(this);

			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog still showing when the activity leaves the foreground.
		AnimationLoadingDialog.stopdialog();

	}

}
