/*
 * Shows the user's coupons in a pull-to-refresh list loaded by one HTTP request, whose URL depends
 * on the "saveservice" and "userautoid" extras. The response's "conpon_list" array is parsed into
 * MineCouponInfo objects. These are kept in couponinfolist for item clicks and handed to the inner
 * adapter for display. When opened with "fromresource" set to 1, usable coupons get a button that
 * returns the chosen coupon to the caller as the activity result. Otherwise, tapping a row opens
 * its detail page when either extra is empty. Failures and empty results show the empty view, and
 * tapping its image reloads.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.Visit.MineCouponInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private XListView mXListView;
	private MineCouponListAdapter mAdapter;
	private int indexpage;
	private int pagesize;
	private RelativeLayout emptyview;
	private ImageView emptyimageview;
	private List<MineCouponInfo> couponinfolist = new ArrayList<MineCouponInfo>();
	private String conpontotal;
	private String selectserviceinfo = null;
	private String selectautoid = null;
	
	/**
	 * A value of 1 enables the per-coupon use button, and the default 0 hides it.
	 */
	private int fromresource = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_list);

		mContext = this;
		selectserviceinfo = getIntent().getStringExtra("saveservice");
		selectautoid = getIntent().getStringExtra("userautoid");	
		fromresource = getIntent().getIntExtra("fromresource", 0);
		indexpage = 1;
		pagesize = 10;
		initview();
		initdata(0,selectserviceinfo,selectautoid);
	}

	/**
	 * refresh is 0 for the first load and for retries, and 1 for pull-to-refresh. The rt the
	 * callback receives is passed to setdata, which replaces the rows for 0 or 1 and appends for
	 * any other value.
	 */
	private void initdata(int refresh,String selectserviceinfo,String selectautoid) {
		String url = ApiClient.getminecouponlisturl(getBaseCode(),
				selectautoid,selectserviceinfo);
		LogTag.log("请求我的代金券 "+url);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpgetrefresh(url, refresh,
				new commenthttputil.CommentCallBack() {

					@Override
					public void onsuess(JSONObject json) {
						// This path only ends the list's loading state, and rows change only in
						// onrefreshsuess.
						UIHelper.onLoad(3, 0, mXListView, mContext);
						

					}

					@Override
					public void onrefreshsuess(JSONObject json, int rt) {
						LogTag.log("请求我的代金券数据   "+json);
						UIHelper.onLoad(3, 0, mXListView, mContext);
						if(json != null){
							conpontotal = json.optString("total");
							// A missing or null "conpon_list" leaves the list, the adapter and the
							// empty view as they were.
							if(!json.isNull("conpon_list")){
								couponinfolist = new ArrayList<MineCouponInfo>();
								JSONArray couponarray = json.optJSONArray("conpon_list");
								for(int i = 0;i< couponarray.length();i++){
									try {
										// An entry whose constructor throws ForumException is
										// skipped, so the list can be shorter than the array.
										MineCouponInfo minecouponinfo = new MineCouponInfo(couponarray.optJSONObject(i));
										couponinfolist.add(minecouponinfo);
									} catch (ForumException e) {
									}
								}
								StringUtils.isEmpty(conpontotal);
								// When nothing was parsed, setdata is not called, so the adapter
								// keeps its earlier rows behind the empty view.
								if (couponinfolist != null
										&& couponinfolist.size() > 0) {
									emptyview
											.setVisibility(View.GONE);
									mAdapter.setdata(couponinfolist, rt);
								} else {
									emptyview.setVisibility(View.VISIBLE);
									emptyimageview
											.setBackgroundResource(R.drawable.loading_empty);
								}
							} 
							
						}
					}

					@Override
					public void onnetworkfail() {
						// Network failure and server failure both show the error image, and
						// tapping it calls initdata again with refresh 0.
						UIHelper.onLoad(3, 0, mXListView, mContext);
						emptyview.setVisibility(View.VISIBLE);
						emptyimageview
								.setBackgroundResource(R.drawable.loading_error);
					}

					@Override
					public void onfail(int failtype, String message) {
						UIHelper.onLoad(3, 0, mXListView, mContext);
							emptyview.setVisibility(View.VISIBLE);
							emptyimageview
								.setBackgroundResource(R.drawable.loading_error);
					}
		});
	}

	private void initview() {
		emptyview = (RelativeLayout) findViewById(R.id.custom_empty_view_rl);
		emptyimageview = (ImageView) findViewById(R.id.custom_empty_view_iv);
		// The empty-view image acts as a retry button, which onClick handles.
		emptyimageview.setOnClickListener(this);
		setTopCenterTitle("我的代金券");
		findViewById(R.id.top_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.mine_coupon_list_xl);
		mXListView.setCacheColorHint(0);
		/* 设置是否加载更多数据 */
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mAdapter = new MineCouponListAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(this);
	}

	class MineCouponListAdapter extends BaseAdapter {
		private Context ctx;
		private List<MineCouponInfo> infolist = new ArrayList<MineCouponInfo>();

		public MineCouponListAdapter(Context context) {
			this.ctx = context;
		}
		/**
		 * Refresh types 0 and 1 start a new list, so a refresh that returns 5 coupons leaves
		 * exactly 5 rows. Any other value appends after the existing rows. The caller's items are
		 * copied in, so later changes to the caller's list do not show until setdata runs again.
		 */
		public void setdata(List<MineCouponInfo> data, int refreshtype) {

			if (refreshtype == 0 || refreshtype == 1) {
				infolist = new ArrayList<MineCouponInfo>();
				infolist.addAll(data);
			} else {
				infolist.addAll(data);
			} 
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return infolist.size() > 0 ? infolist.size() : 0;
		}

		@Override
		public MineCouponInfo getItem(int position) {
			// Returns null only while the list is empty.
			return infolist.size() > 0 ? infolist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final MineCouponInfo info = infolist.get(position);
			final CouponViewHolder holder;
			// Rows are recycled through the holder, so the branches below must reset each view
			// they change.
			if (convertview == null) {
				convertview = getLayoutInflater().inflate(
						R.layout.activity_my_coupon_list_item, null);
				holder = new CouponViewHolder();

				holder.couponpricetv = (TextView) convertview
						.findViewById(R.id.mine_coupon_price_tv);
				holder.titletv = (TextView) convertview
						.findViewById(R.id.mine_coupon__title_tv);
				holder.contenttv = (TextView) convertview
						.findViewById(R.id.mine_coupon_content_tv);
				holder.timetv = (TextView) convertview
						.findViewById(R.id.mine_pork_plan_time_tv);
				holder.limittv = (TextView) convertview
						.findViewById(R.id.mine_coupon_limit_plate_tv);
				holder.usecoupontv = (TextView) convertview
						.findViewById(R.id.mine_coupon_status_tv);

				convertview.setTag(holder);

			} else {
				holder = (CouponViewHolder) convertview.getTag();
			}

			if (info != null) {
				// count is parsed as a decimal and then truncated, so "50.00" shows "50" and "9.9"
				// shows "9". A non-numeric count throws.
				holder.couponpricetv.setText(String.valueOf((int)Double
						.parseDouble(info.count)));
				holder.titletv.setText(info.title);
				holder.contenttv.setText(info.subtitle);
				holder.timetv.setText("有效期至："+info.expend);
				if (!StringUtils.isEmpty(info.platenumbers)) {
					holder.limittv.setText("限"+info.platenumbers);
					holder.limittv.setVisibility(View.VISIBLE);
				} else {
					holder.limittv.setVisibility(View.GONE);
				}
				// Status "0" marks an unused coupon. Its button appears only when fromresource is
				// 1, and tapping it returns this coupon under "couponinfo" with RESULT_OK and
				// closes the screen.
				if (info.status.equals("0")) {
					if(fromresource == 1){
						
						holder.usecoupontv
							.setBackgroundResource(R.color.common_orange);
						holder.usecoupontv.setText("使用");
						holder.usecoupontv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								Intent in = new Intent();
								in.putExtra("couponinfo", info);
								setResult(RESULT_OK, in);
								finish();
							}
						});
						holder.usecoupontv.setVisibility(View.VISIBLE);
					}else{
						holder.usecoupontv.setVisibility(View.GONE);
					}
					holder.couponpricetv
							.setBackgroundResource(R.drawable.bg_mine_coupon_item_use_price);

					
				} else {
					// Status "1" shows the used icon and "3" the expired icon. Both clear the text
					// so only the image shows.
					if (info.status.equals("1")) {
						holder.usecoupontv
								.setBackgroundResource(R.drawable.icon_mine_coupon_isused);
						holder.usecoupontv.setText("");
					} else if (info.status.equals("3")) {
						holder.usecoupontv
								.setBackgroundResource(R.drawable.icon_mine_coupon_outtime);
						holder.usecoupontv.setText("");
					}

					// Removes a listener that a recycled view may still carry from a usable coupon
					// row.
					holder.usecoupontv.setOnClickListener(null);
					holder.couponpricetv
							.setBackgroundResource(R.drawable.bg_mine_coupon_item_unuse_price);
					holder.usecoupontv.setVisibility(View.VISIBLE);
				}
			}
			return convertview;
		}
	}
	class CouponViewHolder {
		TextView couponpricetv;
		TextView titletv;
		TextView contenttv;
		TextView timetv;
		TextView limittv;
		TextView usecoupontv;
	}	

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_back) {
			finish();
		}else if(view.getId() == R.id.custom_empty_view_iv){
				initdata(0,selectserviceinfo,selectautoid);
		} 
	}

	@Override
	public void onRefresh() {
		indexpage = 1;
		//0默认 1刷新 2加载更多
		initdata(1,selectserviceinfo,selectautoid);
	}

	/**
	 * Left empty because pull-to-load is disabled in initview.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is one ahead of the list index, so position 1 is couponinfolist index 0. Both
		// this log line and the lookup below depend on that offset.
		LogTag.log("点击代金券列表 position"+position+couponinfolist.get(position-1).id);
		// A detail page opens only when either extra is empty. With both extras present, rows
		// respond only through the use button.
		if(StringUtils.isEmpty(selectserviceinfo) || StringUtils.isEmpty(selectautoid)){
			Intent i = new Intent(mContext, CardLoadUrlActivity.class);
			i.putExtra("url", couponinfolist.get(position-1).detailurl);
			mContext.startActivity(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 4112, RESULT_OK reloads the coupons and RESULT_CANCELED closes this screen.
		// Other result codes are ignored.
		if(requestCode == 4112){
			if(resultCode == RESULT_OK){
				initdata(0,selectserviceinfo,selectautoid);
			}else if(resultCode == RESULT_CANCELED){
				finish();
			}
		}
	}
}
