/*
 * Shows a car-maintenance home screen: a pull-to-refresh list whose header holds the user's car, a
 * banner carousel, service tiles, a report or plan panel and a horizontal strip of mileage
 * suggestions. onCreate builds the header first, then initdata requests home data for the current
 * city id and merges it with a per-city cached JSON object, so that the service list ("list") and
 * mileage data ("items") are replaced only when their stored version or update time changes.
 * updataview then fills each section, and on its first run it starts a one-time location lookup
 * that may offer a city switch through CustomAlertDialog, whose buttons call back into
 * dialoglister. Click handlers and onActivityResult read the shared homebean and reload through
 * initdata after the car, city and mileage screens return. A login broadcast sets a flag that
 * onResume turns into one refresh.
 */
package com.telralin.UI.Visit;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.norbemex.R;
import com.telralin.Adapter.home.NewHomeBannerAdapter;
import com.telralin.Adapter.mine.MessageListAdapter;
import com.telralin.Bean.home.NewHomeBannerInfo;
import com.telralin.Bean.home.NewHomeBean;
import com.telralin.Bean.home.NewHomeMileBean;
import com.telralin.Bean.home.NewHomeQuarterlyInfo;
import com.telralin.Bean.home.NewHomeServiceBean;
import com.telralin.Bean.home.NewHomeServiceInfo;
import com.telralin.Bean.home.NewHomeSuggestInfo;
import com.telralin.Bean.home.NewHomeSuggestItemInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.AppUtil;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.AutoScrollViewPager;
import com.telralin.widget.CircleImageView;
import com.telralin.widget.CustomAlertDialog;
import com.telralin.widget.CustomToastImageView;
import com.telralin.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMaintenanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mXListView;
	/**
	 * Static so that the static setshownexttv can toggle it; it is assigned in initheadview, which
	 * must run before setshownexttv is first called.
	 */
	private static TextView submitalltv; //保养建议的预约按钮
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static int HOME_CHOICE_CAR_QUEST = 18;
	private static int CHAGE_CITY_QUESTCODE = 153;
	private Context mContext;
	/**
	 * Adapter for the list body; the home content itself lives in headview, and this adapter is
	 * refreshed after a mileage tab is tapped.
	 */
	private MessageListAdapter mAdapter;  //首页list适配器
	private CustomAlertDialog dialog;
	private AQuery mAQuery;
	private View headview;    //添加的头view
	
	private RelativeLayout mautoiconrl;
	private CircleImageView mautoiv; //爱车图标
	private TextView mautoname;
	private TextView mautotype;
	private TextView mautoplatenumberstv;    //车牌号
	private TextView mautomileage; //当前里程
	private TextView mchangemileagetv; //修改里程数目的地方
	private LinearLayout mautoll;
	//保养服务
	private LinearLayout mVisitServicell; //图标 + 保养项目 + 马上预约
	private TextView mreporttitletv;   //我的报告标题
	private LinearLayout mreportll;
	private TextView mreportscoretv; //报告分数
	private TextView mreportnoticetv; //报告状态信息
	private TextView mreporttimetv;  //报告时间 
	private TextView mmoreservicetv; //更多服务
	private TextView mctitytv;
	//公里数
	private HorizontalScrollView mHorizontalScrollView;  //各个公里数
	private LinearLayout mmileagell;//公里数对应的ll
	private LinearLayout mmiledetailll;//公里数对应的ll详情
	private GridView mmileagegv;   //里程的gv标题
	
	/**
     * 图片轮播区域
     */
	private AutoScrollViewPager bannerviewpage;
	private LinearLayout mdotview;  //轮播下方圆点
	private NewHomeBannerAdapter mBannerAdapter;
	
	/**
	 * One dot per banner, rebuilt by initViewPager and indexed by MyPageChangeListener, so its
	 * length must match the banner list handed to the adapter.
	 */
	private ImageView[] pointviews = null;  //用圆点显示，图片的位置
	private List<ImageView> imageviewidlist = new ArrayList<ImageView>();
	private List<TextView> textviewlist = new ArrayList<TextView>();
	
	//报告的状态类型
	private int reportviewtype = 0;//   0 定制；1 爱车；2 报告
	
	/**
	 * Latest parsed home data; it stays null until a response or the cached fallback parses, and
	 * the click handlers read its car info at click time.
	 */
	private NewHomeBean homebean ;
	private boolean isContinue = true;  //轮播状态
	private int pagescrollposition = 0;  //滑动时候的页面显示定位
	private int currentposition = 0;  //当前文本区域存放位置
	/**
	 * Product ids gathered by createsubview for the detail currently shown; createmiledetailLLview
	 * clears it before each rebuild, and the reservation click joins it with commas.
	 */
	private List<String> servicetidlist = new ArrayList<String>();  //存放推荐服务项目的id
	/**
	 * Cached home JSON for the current city: loaded at the start of initdata, seeded by the first
	 * successful response and used to rebuild homebean when a request fails.
	 */
	private JSONObject homecashobj;  //缓存数据
	/**
	 * Set by mBroadcastReceiver and consumed once by onResume.
	 */
	private boolean loginsuc = false;  //第一次登录成功
	private String locationcityname = null;  //定位的城市名字
	/**
	 * Set to true by showchagecitydialog when the located city is found in the city list;
	 * dialoglister uses it to decide what each button does.
	 */
	private boolean issupportcity = false;// 定位得到城市是否是开通城市
	/**
	 * Makes the location lookup in updataview run once per activity instance; onCreate resets it
	 * to false.
	 */
	private boolean showchangecity = false; // 是否显示切换城市
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initview, which looks up views in that layout, and
		// initview must come before initdata, whose callbacks write into the header views; the
		// receiver registered at the end is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		mContext = this;
		showchangecity = false;
		mAQuery = new AQuery(mContext);
		onUmengClicEvent("home_open_maintenance");
		//版本更新检测
		umengUpdateAgent();
		setContentView(R.layout.home_maintenance_emxlistview);
		initview();
		initdata();
		
		 // 注册广播接受者
		registerBoradcastReceiver();
	}

	/**
	 * Callbacks for the two buttons of the city-switch dialog; the city id and name are the values
	 * showchagecitydialog passed to CustomAlertDialog.create.
	 */
	public interface ChangeCityDialogOnClickLister {
		/**
		 *地图切换城市，点击切换
		 * 城市名
		 * 城市ID
		 */
		void onsureclick(int cityid, String cityname);
		/*
		 * 点击取消
		 */
		void oncancelclick();
	}

	/**
	 * For a supported city, confirming shows its name as the title, stores its id and reloads that
	 * city's data. For an unsupported city, cancelling opens the city picker with the located
	 * city, the current title and the city list; the picked city comes back to onActivityResult
	 * under CHAGE_CITY_QUESTCODE.
	 */
	ChangeCityDialogOnClickLister dialoglister = new ChangeCityDialogOnClickLister() {
		@Override
		public void onsureclick(int cityid, String cityname) {
			if (issupportcity == true) {
				((TextView) findViewById(R.id.top_title)).setText(cityname);
				applicationCtx.setCityid(cityid);
				initdata();
			}
		}

		@Override
		public void oncancelclick() {
			if (issupportcity == false) {
				String currentcity = ((TextView) findViewById(R.id.top_title))
						.getText().toString();
				Intent intent = new Intent(mContext,
						HomeChangeCityActivity.class);
				intent.putExtra("locationcity", locationcityname);
				intent.putExtra("currentcity", currentcity);
				intent.putParcelableArrayListExtra("citylist",
						(ArrayList) homebean.citylist);
				startActivityForResult(intent, CHAGE_CITY_QUESTCODE);
			}
		}
	};
	
	/**
	 * Scans the city list for an exact name match; a match sets issupportcity and takes that
	 * entry's id, and when several entries match, the last one wins. If the list or the name is
	 * empty, nothing is shown. Example: located "A" with an entry {cityname "A", cityid "3"} opens
	 * the switch dialog with id 3; no match opens the not-yet-available message with id 0.
	 */
	private void showchagecitydialog(String locationcityname) {
		int cityid = 0;
		if (homebean.citylist != null && homebean.citylist.size() > 0
				&& !StringUtils.isEmpty(locationcityname)) {
			for (int i = 0; i < homebean.citylist.size(); i++) {
				if (homebean.citylist.get(i).cityname
						.equals(locationcityname)) {
					issupportcity = true;
					// cityid has to be a decimal integer string for parseInt.
					cityid = Integer
							.parseInt(homebean.citylist.get(i).cityid);
				}
			}
			if (issupportcity == true) {
				String contentstr = "系统定位到您在" + locationcityname
						+ ",是否切换城市";
				CustomAlertDialog.create(mContext, true, cityid,
						locationcityname, contentstr, "切换", "取消", true,
						issupportcity, dialoglister).show();
			} else if (issupportcity == false) {
				cityid = 0;
				String subcontentstr = "XY车暂时还未入驻您所在的城市。\n我们正在快马加鞭火速开通中，请您耐心等待";
				CustomAlertDialog.create(mContext, true, cityid,
						locationcityname, subcontentstr, "进入厦门站",
						"切换其他城市", true, issupportcity, dialoglister).show();
			}
		}
	}

	private void initview() {
		// Only pull-to-refresh is enabled, and it ends in onRefresh, which calls initdata; all
		// home content sits in the header built by initheadview.
		setTopCenterTitle("XY养车");
		findViewById(R.id.top_back).setVisibility(View.GONE);
		// 切换城市
		findViewById(R.id.top_title).setOnClickListener(this);
		initheadview();
		mXListView = (XListView)findViewById(R.id.home_maintenance_empty_xlistview);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// The header is added before setAdapter because older ListView versions accept header
		// views only before an adapter is set.
		mXListView.addHeaderView(headview);
		mAdapter = new MessageListAdapter(this);
		mXListView.setAdapter(mAdapter);
	}

	/**
	 * 首页的数据请求
	 */
	private void initdata() {
		// The cache is keyed by city id; an empty cache string leaves homecashobj as it was, and a
		// parse error is only printed.
		String newhomecash = PPApplication.getNewhomecash(applicationCtx.getCityid());
		if(!StringUtils.isEmpty(newhomecash)){
			try {
				homecashobj = new JSONObject(newhomecash);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
			// The stored service version and mileage update time for this city go into the request
			// URL and are compared with the response in onsuess.
			String serviceversion = PPApplication.getNewhomeserviceversion(applicationCtx.getCityid());
			String updateString = PPApplication.getNewhomemileupdatetime(applicationCtx.getCityid());
			String url = ApiClient.getnewHomeActivityUrl(getBaseCode(),serviceversion,updateString);
			LogTag.log("新首页url" + url);
			
			// Any open loading dialog is closed before a new one is made, so repeated refreshes do
			// not stack dialogs.
			AnimationLoadingDialog.stopdialog();
			AnimationLoadingDialog.createLoadingDialog(
					mContext, null).show();
			commenthttputil.init(mContext).sendhttpgetforlogin(url, new commenthttputil.CommentCallBack() {

						@Override
						public void onsuess(JSONObject json) {
							AnimationLoadingDialog.stopdialog();
							UIHelper.onLoad(3, 0, mXListView, mContext);
							if (json != null) {
								// With no cache for this city, the whole first response becomes
								// the cache as-is.
								if(homecashobj == null){
									PPApplication.setNewhomecash(json.toString(),applicationCtx.getCityid());
									try {
										homecashobj = new JSONObject(PPApplication.getNewhomecash(applicationCtx.getCityid()));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								LogTag.log("新首页数据 " + json.toString());
								 try {
									 // A ForumException from parsing is caught below, and the
									 // screen then keeps whatever it showed before.
									 homebean = new NewHomeBean(json);
									if( homebean != null && homecashobj != null){
										//服务项目更新时间不一致，更新缓存首页的数据
										if(!homebean.servicebean.version.equals(serviceversion)){
											JSONObject serverobj = json.optJSONObject("list");
											try {
												homecashobj.put("list", serverobj);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											applicationCtx.setUserConfig("newhomecash-"+applicationCtx.getCityid(), homecashobj.toString());
											applicationCtx.setUserConfig("newhomeserviceversion-"+applicationCtx.getCityid(), homebean.servicebean.version);
										}else{
											homebean.servicebean = new NewHomeServiceBean(homecashobj.optJSONObject("list"));
										}
										//公里数更新时间不一致，更新缓存首页的数据
										if(!homebean.mileagebean.updatatime.equals(updateString)){
											JSONObject mileageobj = json.optJSONObject("items");
											try {
												homecashobj.put("items", mileageobj);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											applicationCtx.setUserConfig("newhomemileupdatetime-"+applicationCtx.getCityid(), homebean.mileagebean.updatatime);
											applicationCtx.setUserConfig("newhomecash-"+applicationCtx.getCityid(), homecashobj.toString());
										}else{
											homebean.mileagebean = new NewHomeMileBean(homecashobj.optJSONObject("items"));
										}
										//对公里数对应的建议项目进行操作，如果公里数小于用户当前里程，则不显示
										if(!StringUtils.isEmpty(homebean.autoinfo.automileage)){
											List<NewHomeSuggestInfo> milesuggestlist = new ArrayList<NewHomeSuggestInfo>();
											milesuggestlist.addAll(homebean.mileagebean.mileagelist);
											for(int i=0;i<homebean.mileagebean.mileagelist.size();i++){
												NewHomeSuggestInfo info = homebean.mileagebean.mileagelist.get(i);
												int milenum =  Integer.parseInt(info.title);
												int usermile = Integer.parseInt(homebean.autoinfo.automileage);
												if(milenum < usermile){
													milesuggestlist.remove(info);
												}
											}
											homebean.mileagebean.mileagelist.clear();
											homebean.mileagebean.mileagelist.addAll(milesuggestlist);
											//有建议项目时，把默认建议项插到最前面
											if(homebean.mileagebean.mileagelist != null && homebean.mileagebean.mileagelist.size() >0 && homebean.suggestinfo != null){
												// Putting the default suggestion at index 0 makes it
												// the first tab and the detail shown first.
												homebean.mileagebean.mileagelist.add(0, homebean.suggestinfo);
											}
										}
										// Reached only when the response parsed and a cache
										// exists; otherwise the screen is left unchanged.
										updataview(homebean);
									}
								} catch (ForumException e) {
									e.printStackTrace();
								}
							}
							
						}

						@Override
						public void onrefreshsuess(JSONObject json,int refreshtype) {
							AnimationLoadingDialog.stopdialog();
							UIHelper.onLoad(3, 0, mXListView, mContext);
						}

						@Override
						public void onnetworkfail() {
							// On a network failure, the cached JSON is parsed and shown; the
							// cached mileage list is not filtered against the car's mileage on
							// this path.
							AnimationLoadingDialog.stopdialog();
							UIHelper.onLoad(3, 0, mXListView, mContext);
							if(homecashobj != null){
								try {
									homebean = new NewHomeBean(homecashobj);
								} catch (ForumException e) {
									e.printStackTrace();
								}
								if(homebean != null){
									updataview(homebean);
								}
							}
						}

						@Override
						public void onfail(int errCode, String errmsg) {
							// Server errors fall back to the cache exactly like network failures.
							AnimationLoadingDialog.stopdialog();
							UIHelper.onLoad(3, 0, mXListView, mContext);
							if(homecashobj != null){
								try {
									homebean = new NewHomeBean(homecashobj);
								} catch (ForumException e) {
									e.printStackTrace();
								}
								if(homebean != null){
									updataview(homebean);
								}
							}
						}
			});
	}

	protected void updataview(NewHomeBean homeBean) {
		//显示爱车信息
		if(homeBean.autoinfo != null){
			// An empty user car id means no car is bound, so the card turns into an add-car prompt
			// and hides the plate, mileage and change-mileage views.
			if(!StringUtils.isEmpty(homeBean.autoinfo.usercarid)){
				if(!StringUtils.isEmpty(homeBean.autoinfo.brandid)){
					String url = "http://www.carcare.example/auto?logo&id="+homeBean.autoinfo.brandid;
					((AQuery) mAQuery.id(mautoiv)).image(url, true, false);
					mautoiconrl.setVisibility(View.VISIBLE);
				}
				//品牌+ 车型名字
				mautoname.setText(homeBean.autoinfo.brandname+"  "+homeBean.autoinfo.typename);
				mautotype.setText(homeBean.autoinfo.autoname);
				mautoplatenumberstv.setText(homeBean.autoinfo.platednum);
			    // An empty mileage string is shown as 0 km.
			    if(StringUtils.isEmpty(homeBean.autoinfo.automileage)){
					mautomileage.setText("当前里程：0km");
				}else{
					mautomileage.setText("当前里程："+homeBean.autoinfo.automileage+"km");
				}
				mautoplatenumberstv.setVisibility(View.VISIBLE);
				mautomileage.setVisibility(View.VISIBLE);
				mchangemileagetv.setVisibility(View.VISIBLE);
				
			}else{
				mautoiv.setVisibility(View.GONE);
				mautoiconrl.setVisibility(View.GONE);
				mautoname.setText("添加爱车车型");
				mautotype.setText("完善信息获得最佳体验");
				mautoplatenumberstv.setVisibility(View.GONE);
				mautomileage.setVisibility(View.GONE);
				mchangemileagetv.setVisibility(View.GONE);
			}
			
		}
		mmoreservicetv.setVisibility(View.VISIBLE);
		//显示更新的图片轮播信息
		if(!homeBean.bannerinfolist.isEmpty() && homeBean.bannerinfolist.size()>0){
			initViewPager(homeBean.bannerinfolist);
		}
		// Services are laid out two per row, so an odd count skips the whole section and leaves
		// the previous tiles. Example: six items give rows (0,1), (2,3) and (4,5); with five, the
		// last row would read index 5, past the end.
		if(!homeBean.servicebean.infolist.isEmpty() && homeBean.servicebean.infolist.size()>0 && (homeBean.servicebean.infolist.size()%2 == 0)){
			mVisitServicell.removeAllViews();
			//进行分组,遍历显示所有的服务项目
			for(int i=0;i<homeBean.servicebean.infolist.size();i=i+2){
				View servicetview = createserviceview(homeBean.servicebean.infolist.get(i),homeBean.servicebean.infolist.get(i+1));
				mVisitServicell.addView(servicetview);
			}
		}
		// The panel mode is chosen here. A report total gives type 2 with a coloured score, a car
		// with mileage gives type 1 with the next suggested mileage, a car without mileage gives
		// type 1 with a prompt to update it, and no car gives type 0 with a prompt to set up a
		// plan.
		if(homeBean.reportinfo != null){
			mreporttimetv.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(homeBean.reportinfo.suretime) && !homeBean.reportinfo.suretime.equals("null")){
				mreporttimetv.setText("上次保养时间："+homeBean.reportinfo.suretime);
			}
			mreportnoticetv.setText("("+homeBean.reportinfo.notice+")");
			mreportnoticetv.setVisibility(View.VISIBLE);
			int  totalnum = 0; //检查分数
			if(!StringUtils.isEmpty(homeBean.reportinfo.total)){
				totalnum = Integer.parseInt(homeBean.reportinfo.total);
			}
			String totalstr = "检查分数："+totalnum+"分";
			if(!StringUtils.isEmpty(homeBean.reportinfo.total)){
				SpannableString sb = new SpannableString(totalstr);
				ForegroundColorSpan colorspan;
				// Score colours: below 60 red, 60 to 89 orange, 90 and above green.
				if(totalnum < 60){
					colorspan = new ForegroundColorSpan(Color.RED);
				}else if(totalnum < 90){
					colorspan = new ForegroundColorSpan(
							getResources().getColor(R.color.common_orange));
				}else{
					colorspan = new ForegroundColorSpan(
							getResources().getColor(R.color.common_green));
				}
				// Offset 5 is the length of the prefix "检查分数：", and the span covers as many
				// characters as the raw total string. Example: total "85" gives spans 5 to 7,
				// covering "85".
				sb.setSpan(colorspan, 5, homeBean.reportinfo.total.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//字体大小设置
				int size = getResources().getDimensionPixelSize(R.dimen.design_size_32);
				AbsoluteSizeSpan  sizespan = new AbsoluteSizeSpan(size);
				sb.setSpan(sizespan, 5, homeBean.reportinfo.total.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mreportscoretv.setText(sb);
				reportviewtype = 2;
				mreporttitletv.setText("养车计划");
				mreporttitletv.setVisibility(View.VISIBLE);
			}else if(homeBean.autoinfo != null && !StringUtils.isEmpty(homeBean.autoinfo.usercarid)){
				if(!StringUtils.isEmpty(homeBean.autoinfo.automileage)){
					//有里程时,按照公里数建议设置里程
					mreporttitletv.setText("养车计划");
					mreporttitletv.setVisibility(View.VISIBLE);
					mreportscoretv.setText("当前里程："+homeBean.autoinfo.automileage);
					mreporttimetv.setVisibility(View.VISIBLE);
					mreportnoticetv.setVisibility(View.VISIBLE);
					// This reads the first mileage entry, which after filtering is the default
					// suggestion whenever one was inserted. Filtering can leave no entry, and
					// then no suggestion is shown.
					if (!homeBean.mileagebean.mileagelist.isEmpty()) {
						mreporttimetv.setText("建议在"+homeBean.mileagebean.mileagelist.get(0).title+"公里执行一下保养项目");
					} else {
						mreporttimetv.setText(null);
					}
					mreportnoticetv.setText("更新里程");
					reportviewtype = 1;
				}else{
					mreporttitletv.setText("养车计划");
					mreporttitletv.setVisibility(View.VISIBLE);
					mreportscoretv.setText("更新您的里程，以获得更好的建议");
					mreporttimetv.setVisibility(View.INVISIBLE);
					mreportnoticetv.setText(null);
					reportviewtype = 1;
				}
			}else{
				mreporttitletv.setVisibility(View.INVISIBLE);
				mreportscoretv.setText("定制属于您的养车计划");
				mreporttimetv.setVisibility(View.INVISIBLE);
				mreportnoticetv.setVisibility(View.INVISIBLE);
				reportviewtype = 0;
			}
			// The panel becomes clickable only when report data exists; onClick then branches on
			// reportviewtype.
			mreportll.setOnClickListener(this);
		}
		// Rebuilds the mileage tabs and shows the first entry's detail; createmiledetailLLview
		// clears mmiledetailll itself, so the returned view replaces the old detail rather than
		// stacking.
		if(homeBean.mileagebean != null && !homeBean.mileagebean.mileagelist.isEmpty() && homeBean.mileagebean.mileagelist.size()>0){
			createmileageTitleview(homeBean.mileagebean.mileagelist);
			NewHomeSuggestInfo info = homeBean.mileagebean.mileagelist.get(0);
			if(info  != null){
				View view =createmiledetailLLview(info,homeBean.quarterlylist);
				mmiledetailll.addView(view);
			}
		}
		
		// If the located city is in the list, the title and stored city id switch to it. Before a
		// location is known, an empty title falls back to a fixed default city with id 0.
		if (homeBean.citylist != null && homeBean.citylist.size() > 0) {
			if (!StringUtils.isEmpty(locationcityname)) {
				for (int i = 0; i < homeBean.citylist.size(); i++) {
					if (locationcityname.equals(homeBean.citylist.get(i).cityname)) {
						((TextView) findViewById(R.id.top_title))
								.setText(locationcityname);
						if (!StringUtils
								.isEmpty(homeBean.citylist.get(i).cityid)) {
							applicationCtx.setCityid(Integer
									.parseInt(homeBean.citylist.get(i).cityid));
						}
					}
				}
			}else {
				String currentcity = ((TextView) findViewById(R.id.top_title)).getText().toString();
				if(StringUtils.isEmpty(currentcity)){
					((TextView) findViewById(R.id.top_title)).setText("厦门市");
					applicationCtx.setCityid(0);
				}
				findViewById(R.id.top_title).setVisibility(View.VISIBLE);
			}
			Drawable dropdown = getResources().getDrawable(
					R.drawable.icon_indicate_city_down);
			// setCompoundDrawables needs explicit bounds; these give a 30 px wide, 25 px tall
			// arrow offset 5 px from the top.
			dropdown.setBounds(0, 5, 30, 30);
			((TextView) findViewById(R.id.top_title)).setCompoundDrawables(null,
					null, dropdown, null);

		}
		// Location starts after the first data fill because showchagecitydialog reads
		// homebean.citylist.
		if (showchangecity == false) {
			showchangecity = true;
			applicationCtx.initEngineManager(mContext.getApplicationContext(),
					new LocationResultCallBack() {

						@Override
						public void onsuscess(BDLocation location) {
							/*
							 * 获取当前定位城市
							 */
							locationcityname = location.getCity();
							// The located city name, or the error message in onfail, is shown as a
							// toast.
							toast("地图授权：  " + locationcityname);
							LogTag.log("地图授权：  " + locationcityname);
							if (!StringUtils.isEmpty(locationcityname)) {
								// A located city other than the one shown offers to switch to it.
								if (!locationcityname.equals(((TextView) findViewById(R.id.top_title))
										.getText().toString())) {
									showchagecitydialog(locationcityname);
								}
							}else { //获取不到城市名字
								// With an empty name, showchagecitydialog returns without showing
								// a dialog.
								showchagecitydialog(locationcityname);
							}
						}

						@Override
						public void onfail(String errmessage) {
							toast("地图授权：  " + errmessage);
						}
					});
		}
	}

	private View createmiledetailLLview(NewHomeSuggestInfo suggestinfo,List<NewHomeQuarterlyInfo> quarterlylist){
		// Clears the detail container and the collected ids, then turns each suggestion item and
		// then each quarterly item into a row through createsubview. The reservation button is
		// shown only when at least one row was added. The caller has to add the returned view to
		// mmiledetailll.
		mmiledetailll.removeAllViews();
		servicetidlist.clear();
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_create_home_mileage_detail_view, null);
		TextView detailtv = (TextView) view.findViewById(R.id.home_mileage_detail_tv);
		LinearLayout jianyill = (LinearLayout) view.findViewById(R.id.home_mileage_suggest_title_ll);
		jianyill.removeAllViews();
		setshownexttv(false);
		if(suggestinfo != null){
			detailtv.setText(suggestinfo.description);
			if(!suggestinfo.iteminfolist.isEmpty() && suggestinfo.iteminfolist.size() >0){
				jianyill.removeAllViews();
				for(int j=0;j<suggestinfo.iteminfolist.size();j++){
					View subview = createsubview(suggestinfo.iteminfolist.get(j));
					jianyill.addView(subview);
					setshownexttv(true);
				}
			}else{
				jianyill.removeAllViews();
			}
			if(quarterlylist != null && quarterlylist.size() >0){
				for(int i=0;i<quarterlylist.size();i++){
					View querterlyview = createsubview(quarterlylist.get(i).queartInfo);
					jianyill.addView(querterlyview);
					setshownexttv(true);
				}
			}
		}
		return view;
	}

	/***
	 * 创建每个子项目的view
	 * @param suggestItemInfo
	 * @return
	 */
	private View createsubview(NewHomeSuggestItemInfo suggestItemInfo) {
		// Each row is checked and disabled, so the user cannot deselect it. Each non-empty proid
		// is appended to servicetidlist, and duplicates are kept.
		View subview = LayoutInflater.from(mContext).inflate(R.layout.home_mileage_suggest_sub_view, null);
		CheckBox checkBox = (CheckBox) subview.findViewById(R.id.home_mileage_suggest_checkbox);
		TextView titletv = (TextView) subview.findViewById(R.id.home_mileage_suggest_title_tv);
		titletv.setText(suggestItemInfo.title.toString());
		checkBox.setChecked(true);
		checkBox.setEnabled(false);
		if(!StringUtils.isEmpty(suggestItemInfo.proid)){
			servicetidlist.add(suggestItemInfo.proid);
		}
		return subview;
	}

	private View createserviceview(final NewHomeServiceInfo newHomeServiceInfo1,final NewHomeServiceInfo newHomeServiceInfo2) {
		// Builds one row holding two service tiles. A null info leaves its tile blank with no
		// listener. Each click hands the tile's url, together with the car id and brand id read
		// from homebean at click time, to UrlParse.
		View servicedetailview = getLayoutInflater().inflate(
				R.layout.home_maintenance_service_list_view, null);
		LinearLayout servicedetaill1 = (LinearLayout) servicedetailview
				.findViewById(R.id.home_service_view_lla);
		ImageView serviceicon1 = (ImageView) servicedetailview
				.findViewById(R.id.home_maintenance_service_icon1);
		ImageView serviceicon2 = (ImageView) servicedetailview
				.findViewById(R.id.home_maintenance_service_icon2);
		LinearLayout servicedetaill2 = (LinearLayout) servicedetailview
				.findViewById(R.id.home_service_view_llb);
		TextView servicetitle1 = (TextView) servicedetailview
				.findViewById(R.id.home_maintenance_service_name1);
		TextView servicetitle2 = (TextView) servicedetailview
				.findViewById(R.id.home_maintenance_service_name2);
			if(newHomeServiceInfo1 != null ){
				if (!StringUtils.isEmpty(newHomeServiceInfo1.img)) {
					((AQuery) mAQuery.id(serviceicon1)).image(newHomeServiceInfo1.img, true, false);
				}
				servicetitle1.setText(newHomeServiceInfo1.title);
				servicedetaill1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UrlParse.parseUrl(newHomeServiceInfo1.url, homebean.autoinfo.usercarid,homebean.autoinfo.brandid,mContext,null);
					}
				});
			}
			if(newHomeServiceInfo2 != null ){
				if (!StringUtils.isEmpty(newHomeServiceInfo2.img)) {
					((AQuery) mAQuery.id(serviceicon2)).image(newHomeServiceInfo2.img, true, false);
				}
				servicetitle2.setText(newHomeServiceInfo2.title);
				servicedetaill2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UrlParse.parseUrl(newHomeServiceInfo2.url, homebean.autoinfo.usercarid,homebean.autoinfo.brandid,mContext,null);	
					}
				});
			}
		return servicedetailview;
	}

	
	
	
	/***
	 *需要显示的里程标题gv
	 */
	private void createmileageTitleview(List<NewHomeSuggestInfo> list) {
		// Each tab is a quarter of the screen wide, and the grid is made as wide as all tabs
		// together, so they sit in one row inside the horizontal scroll view. Example: a 1080 px
		// wide, 1920 px tall screen with 6 entries gives 270 px columns, a 1620 px width and a
		// height of 1080*1080/(1920*4) = 151 px.
		MileageTitleAdapter mtitleAdapter = new MileageTitleAdapter(mContext, list);
		mmileagegv.setColumnWidth(AppUtil.getScreenWidth(mContext)/4);
		mmileagegv.setNumColumns(GridView.AUTO_FIT);
		mmileagegv.setGravity(Gravity.CENTER);
		mmileagegv.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置选中的时候无颜色
		int width = (AppUtil.getScreenWidth(mContext)/4)*list.size();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(width, (AppUtil.getScreenWidth(mContext)*AppUtil.getScreenWidth(mContext)/(AppUtil.getScreenHeight(mContext)*4)));
		LogTag.log("首页标题计算高度"+width+"  "+AppUtil.getScreenWidth(mContext)+" "+AppUtil.getScreenHeight(mContext));
		// The same GridView instance is reused, so it is removed from mmileagell before being
		// added again, since a view can have only one parent.
		mmileagell.removeAllViews();
		mmileagegv.setLayoutParams(layoutParams);
		mmileagegv.setAdapter(mtitleAdapter);
		mmileagell.addView(mmileagegv);
		mHorizontalScrollView.scrollTo(0, 0);
	}

	private void initheadview() {
		// Inflates the list header and keeps references to its views. The mileage GridView is
		// created in code and attached later by createmileageTitleview.
		headview = getLayoutInflater().inflate(
				R.layout.activity_home_maintenance, null);
		// 更换爱车
		mautoll = (LinearLayout) headview
				.findViewById(R.id.home_maintenance_user_carinfo_ll);
		//爱车信息
		mautoiconrl = (RelativeLayout) headview
				.findViewById(R.id.home_maintenance_user_car_avatar_rl);
		mautoiv = (CircleImageView) headview
				.findViewById(R.id.home_maintenance_user_carinfo_avatar);
		mautoname = (TextView) headview
				.findViewById(R.id.home_maintenance_user_carinfo_carname);
		mautotype = (TextView) headview
				.findViewById(R.id.home_maintenance_user_carinfo_cartype);
		mautoplatenumberstv = (TextView)headview.findViewById(R.id.home_maintenance_user_car_plate_tv);
		mautomileage = (TextView)headview.findViewById(R.id.home_maintenance_user_mileage_tv);//车主里程数
		mchangemileagetv = (TextView) headview.findViewById(R.id.home_maintenance_user_car_mileage_tv);
		//首页的轮播图
		bannerviewpage = (AutoScrollViewPager) headview
				.findViewById(R.id.home_maintenance_user_img_pager);
		mBannerAdapter = new NewHomeBannerAdapter(mContext);
		bannerviewpage.setAdapter(mBannerAdapter);
		bannerviewpage.startAutoScroll();
		//轮播图对应的圆点位置
		mdotview = (LinearLayout) headview
				.findViewById(R.id.home_maintenance_show_porket_viewGroup);
		//养车项目首页
		mVisitServicell = (LinearLayout) headview
				.findViewById(R.id.home_maintenance_service_ll);
		//报告信息
		submitalltv = (TextView)headview.findViewById(R.id.home_maintenance_reservation_tv);
		mreporttitletv = (TextView) headview
				.findViewById(R.id.home_maintenance_my_report_title_tv);
		mmoreservicetv = (TextView) headview
				.findViewById(R.id.home_maintenance_more_service_tv);
		mmoreservicetv.setVisibility(View.GONE);
		
		
		mreportll = (LinearLayout) headview
				.findViewById(R.id.home_maintenance_my_report_ll); //我的报告信息展示
		mreportscoretv = (TextView) headview
				.findViewById(R.id.home_maintenance_my_report_score_tv);
		mreportnoticetv = (TextView) headview
				.findViewById(R.id.home_maintenance_my_report_notice_tv);

		mreporttimetv = (TextView) headview
				.findViewById(R.id.home_maintenance_my_report_time_tv);

		mHorizontalScrollView = (HorizontalScrollView)headview.findViewById(R.id.home_maintenance_mileage_scrollview);
		mmileagell = (LinearLayout)headview.findViewById(R.id.home_maintenance_mileage_layout);
		mmiledetailll = (LinearLayout)headview.findViewById(R.id.home_maintenance_mileage_ll);
		//里程的gv
		mmileagegv = new GridView(mContext);
		mmileagegv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped tab gets the white background and the rest grey. getChildAt returns
				// null for positions with no child view, and the null checks skip those.
				for (int i = 0; i < parent.getCount(); i++) {
					TextView categoryTitle = (TextView) parent.getChildAt(i);
					if (i == position) {
						if (categoryTitle != null) {
							NewHomeSuggestInfo suggestinfo = (NewHomeSuggestInfo)mmileagegv.getAdapter().getItem(position);
							onUmengClicEvent("suggest-mileage","suggest-mileage-detial",suggestinfo.title);
							categoryTitle.setBackground(mContext.getResources().getDrawable(R.drawable.icon_home_title_white));
							categoryTitle.setTextColor(mContext.getResources().getColor(R.color.common_black));
						}
					} else {
						if (categoryTitle != null) {
							categoryTitle.setBackground(mContext.getResources().getDrawable(R.drawable.icon_home_title_grey));
							categoryTitle.setTextColor(mContext.getResources().getColor(R.color.common_black));
						}
					}
				}
				currentposition = position;
				NewHomeSuggestInfo info = null;
				// position indexes the same mileage list the adapter was built from in updataview,
				// so the detail matches the tapped tab.
				if(homebean != null && homebean.mileagebean != null && homebean.mileagebean.mileagelist != null && homebean.mileagebean.mileagelist.size() >0){
					info = homebean.mileagebean.mileagelist.get(position);
				}
				if(info  != null){
					View suggestview =createmiledetailLLview(info,homebean.quarterlylist);
					mmiledetailll.addView(suggestview);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mmoreservicetv.setOnClickListener(this);
		mautoll.setOnClickListener(this);
		mchangemileagetv.setOnClickListener(this);
		submitalltv.setOnClickListener(this);
		// The reservation button stays hidden until a mileage detail adds rows.
		setshownexttv(false);

	}

	private void initViewPager(List<NewHomeBannerInfo> list) {
		// One dot is made per banner, with the first marked active; margins and padding are in
		// pixels.
		mdotview.removeAllViews();
		mdotview.setFocusable(false);
		pointviews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView mimageview = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(7, 7, 7, 7);
			mimageview.setLayoutParams(layoutParams);
			mimageview.setPadding(5, 5, 5, 5);
			pointviews[i] = mimageview;
			if (i == 0) {
				pointviews[i].setBackgroundResource(R.drawable.header_dot);
			} else {
				pointviews[i].setBackgroundResource(R.drawable.header_undoted);
			}
			mdotview.addView(pointviews[i]);
		}
		// The adapter reports banner taps to this activity's onItemClick.
		mBannerAdapter.setdata(list);
		mBannerAdapter.setmListener(this);
		bannerviewpage.setOnPageChangeListener(new MyPageChangeListener());
		bannerviewpage.setCurrentItem(0);
		// Pages advance every 4000 ms.
		bannerviewpage.setInterval(4000);
		bannerviewpage.startAutoScroll();
		bannerviewpage.setSlideBorderMode(1); // 循环滑动
		bannerviewpage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Touching stops auto-scroll, and lifting or any other action restarts it;
				// returning false lets the pager still handle the swipe.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					bannerviewpage.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					bannerviewpage.startAutoScroll();
					break;
				default:
					isContinue = true;
					bannerviewpage.startAutoScroll();
					break;
				}
				return false;
			}
		});
	}
	/**
	 * 滑动时候的监听
	 */
	private class OnMileagePageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	/**
	 * 显示轮播图的滑动监听
	 */
	private class MyPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// During a drag, arg0 is the page at the left edge, so its dot is highlighted; an
			// index beyond the dot array highlights none.
			for (int i = 0; i < pointviews.length; i++) {
				if (i == arg0) {
					pointviews[i]
							.setBackgroundResource(R.drawable.header_dot);
				} else {
					pointviews[i]
							.setBackgroundResource(R.drawable.header_undoted);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < pointviews.length; i++) {
				if (i == position) {
					pointviews[i]
							.setBackgroundResource(R.drawable.header_dot);
				} else {
					pointviews[i]
							.setBackgroundResource(R.drawable.header_undoted);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialogs and stops the carousel so they do not keep running while the
		// activity is not in the foreground.
		CustomAlertDialog.stopdialog();
		bannerviewpage.stopAutoScroll();
		AnimationLoadingDialog.stopdialog();
 	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		} else if (v.getId() == R.id.home_maintenance_my_report_ll) { //报告区域的点击
			// Type 0 opens car setup without car data, type 1 passes the current car info so it
			// can be edited, and type 2 opens the report page in a web view. Results for request
			// code 0 fall into the last branch of onActivityResult and reload the data.
			if(reportviewtype == 0){
				Intent intent = new Intent(mContext, AddCarActivity.class);
				intent.putExtra("resourcefrom", 9);
				startActivityForResult(intent, 0);
			}else if(reportviewtype == 1){  //爱车
				if(!StringUtils.isEmpty(homebean.autoinfo.usercarid)){
					Intent intent = new Intent(mContext, AddCarActivity.class);
					intent.putExtra("resourcefrom", 9);
					intent.putExtra("home_autoinfo", homebean.autoinfo);
					startActivityForResult(intent, 0);
				}
			}else if(reportviewtype ==2 ){ //报告
				String url = "http://www.carcare.example/maintenance/user/detect?from=app";
				Intent intent = new Intent(this,CardLoadUrlActivity.class);
				intent.putExtra("hideshowbtn", true);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		} 
		else if (v.getId() == R.id.home_maintenance_more_service_tv) { //更多服务
			// The car id is added only when a car is bound; fromtype 1 marks this screen as the
			// caller.
			Intent intent = new Intent(mContext, AddServiceProjectMainActivity.class);
			if(homebean.autoinfo != null && !StringUtils.isEmpty(homebean.autoinfo.usercarid)){
				intent.putExtra("auto_id", homebean.autoinfo.usercarid);
			}
			intent.putExtra("fromtype", 1);  //index界面点击进入
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.home_maintenance_user_carinfo_ll) {
			Intent intent = new Intent(mContext, MaintenanceVisitCarListActivity.class);
			intent.putExtra("fromresource", 3);
			if(homebean != null && homebean.autoinfo != null && !StringUtils.isEmpty(homebean.autoinfo.usercarid)){
				intent.putExtra("auto_id",Integer.parseInt(homebean.autoinfo.usercarid));
			}
			startActivityForResult(intent, HOME_CHOICE_CAR_QUEST);
		}else if(v.getId() == R.id.home_maintenance_user_car_mileage_tv){
			if(!StringUtils.isEmpty(homebean.autoinfo.usercarid)){
				Intent intent = new Intent(mContext, AddCarActivity.class);
				intent.putExtra("resourcefrom", 9);
				intent.putExtra("home_autoinfo", homebean.autoinfo);
				startActivityForResult(intent, 0);
			}
		}else if(v.getId() == R.id.home_maintenance_reservation_tv) {//保养建议项中预约 按钮
			onUmengClicEvent("home_maintenance_reservation");
			LogTag.log(" 选择推荐服务的列表 "+servicetidlist.toString());
			// Joins the ids with commas and no trailing comma. Example: [a, b, c] becomes "a,b,c",
			// and an empty list gives "".
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<servicetidlist.size();i++){
				if(i == servicetidlist.size()-1){
					sb.append(servicetidlist.get(i));
				}else{
					sb.append(servicetidlist.get(i)+",");
				}
			}
			LogTag.log(" 选择推荐服务的列表字符串 "+sb.toString());
			Intent intent = new Intent(mContext, MaintenanceVisitMainActivity.class);
			intent.putExtra("serviceprojectid", sb.toString());
			intent.putExtra("auto_id", homebean.autoinfo.usercarid);
			if(!StringUtils.isEmpty(homebean.autoinfo.brandid)){
				String url = "http://www.carcare.example/auto?logo&id="+homebean.autoinfo.brandid;
				intent.putExtra("auto_icon", url);
			}
			mContext.startActivity(intent);
		}else if(v.getId() == R.id.top_title && homebean != null){ // the city list comes with the home data
			String currentcity = ((TextView) findViewById(R.id.top_title)).getText().toString();
			Intent intent = new Intent(mContext, HomeChangeCityActivity.class);
			intent.putExtra("locationcity", locationcityname);
			intent.putExtra("currentcity", currentcity);
			intent.putParcelableArrayListExtra("citylist",
					(ArrayList) homebean.citylist);
			startActivityForResult(intent, CHAGE_CITY_QUESTCODE);
		}
	}

	/***
	 * 更换里程的对话框设置
	 */
	private void showchangemileagedialog(String autoid) {
		// Asks for a new mileage using a numeric-only field.
		final EditText et;
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.location_address_dialog,
				(ViewGroup) findViewById(R.id.location_address_dialog));
		et = (EditText) view.findViewById(R.id.location_user_address_et);
		et.setHint("您的里程数");
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(mContext).setTitle("更改里程数：")
				.setView(view)

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Empty input shows a toast instead of sending a request.
						if(et.getText().length() == 0){
							toast("请输入新的里程数");
						}else{
							submitnewmileage(et.getText().toString()); //提交到服务器
						}
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				}).show();
	}

	/***
	 * 里程更改提交到服务器
	 * @param mileagestr
	 */
	protected void submitnewmileage(String mileagestr) {
		// Sends the mileage for the current car; a response with status true shows the success
		// toast and reloads the home data through initdata.
		Map<String, Object> params = ApiClient.getSubmitMileageUrl(getBaseCode(), homebean.autoinfo.usercarid, mileagestr);
		LogTag.log("更新里程数url" + params);
		AnimationLoadingDialog.createLoadingDialog(
				mContext, null).show();
		commenthttputil.init(mContext).sendhttppost(params, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				if (json != null) {
					LogTag.log("更新里程数 s数据 " + json.toString());
					boolean status = json.optBoolean("status");
					if(status){
						CustomToastImageView.createToast(mContext);
						initdata();
					}
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json,int refreshtype) {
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
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles banner taps reported by the adapter; position is used directly as an index into
		// the adapter's data.
		if(mBannerAdapter.getCount() > 0){
			NewHomeBannerInfo bannerinfo = mBannerAdapter.getItem(position);
			MobclickAgent.onEvent(mContext, "home_maintenance_banner");
			UrlParse.parseUrl(bannerinfo.url, homebean.autoinfo.usercarid,homebean.autoinfo.brandid,mContext,null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == HOME_CHOICE_CAR_QUEST) {
				initdata();
			}else if(requestCode == 4112){
				if(resultCode == Activity.RESULT_OK){
					initdata();
				}
			}else if(requestCode == CHAGE_CITY_QUESTCODE){
				// The picked city's title and id are stored before initdata, so the reload uses
				// that city's cache key and URL.
				if(data != null){
					String cityname = data.getExtras().getString("cityname");
					String cityid = data.getExtras().getString("cityid");
					if(!StringUtils.isEmpty(cityname)){
						((TextView) findViewById(R.id.top_title)).setText(cityname);
					}
					if(!StringUtils.isEmpty(cityid)){
						applicationCtx.setCityid(Integer.parseInt(cityid));
					}
				}
				initdata();
			}
			else {
				initdata();
			}
		}
	}
	
	/** 返回键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back on key down goes to UIHelper.Exit and is consumed by returning true; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			UIHelper.Exit(this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/***
	 * 设置预约按钮是否显示
	 * @param isshow true,显示
	 */
	public static void setshownexttv(boolean isshow){
		// Only moves between GONE and VISIBLE; a button that is INVISIBLE is left as it is.
		if(isshow){
			if(submitalltv.getVisibility() == View.GONE){
				submitalltv.setVisibility(View.VISIBLE);
			}
		}else{
			if(submitalltv.getVisibility() == View.VISIBLE){
				submitalltv.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the full load, including the cache merge.
		initdata();
		
	}

	@Override
	public void onLoadMore() {
	
		
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Records the login flag from the broadcast, which defaults to true when the extra is
			// missing; onResume acts on it.
			String action = intent.getAction();
			Log.i("登录成功广播接受", action);
			if (action.equals(LoginActivity.LOGIN_SUCCESS_BROAD)) {
				if(intent != null){
					loginsuc = intent.getBooleanExtra("loginstatus", true);
				}
			}
		}
	};
	//注册广播接受者
	public void registerBoradcastReceiver(){
		 // Paired with unregisterReceiver in onDestroy.
		 IntentFilter myIntentFilter = new IntentFilter();
		 myIntentFilter. addAction(LoginActivity.LOGIN_SUCCESS_BROAD);       
		 //注册广播        
		 registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes once after a login broadcast, then clears the flag so later resumes do not
		// reload.
		if(loginsuc){
			onRefresh();
			loginsuc = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 版本更新
	 */
	private void umengUpdateAgent(){
		// Auto-popup is turned off, so the listener decides what to show: an update dialog for
		// status 0, a toast for statuses 2 and 3, and nothing for any other status.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(HomeMaintenanceActivity.this, updateInfo);
					break;
				case 2: // none wifi
					toast("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					toast("超时");
					break;
				}
			}
		});
	}

}
