/*
 * Shows the user's maintenance orders as a paged list with pull-to-refresh and load-more. Each
 * fetch sends a refresh type through sendhttpgetrefresh: 0 for the first load, 1 for refresh, 2
 * for load-more. onrefreshsuess parses the "result" array and passes the page and its type to the
 * inner adapter, which replaces or appends rows. indexpage holds the next page to request and
 * advances only when a page brings rows. Tapping a row opens that order's web detail page.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.MineMaintenanceOrderInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的保养订单
 */
public class MineMaintenanceOrderActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mXListView;
	private Context mContext;

	private MineMaintenanceOrderAdapter mAdapter;
	
	/**
	 * Starts at 1 and is reset to 1 on refresh.
	 */
	private int indexpage;//当前第几页
	private int indexpagesize;//每页多少条数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_mine_maintenance_order);
		indexpage = 1;
		indexpagesize = 20;
		initview();
		initdata(indexpage,indexpagesize,0);
	}
	private List<MineMaintenanceOrderInfo> orderlist = new ArrayList<MineMaintenanceOrderInfo>();
	/**
	 * refreshtype travels with the request and comes back as refresh in onrefreshsuess, where it
	 * decides between replacing and appending.
	 */
	private void initdata(int index,int size,final int refreshtype) {
		String url = ApiClient.getMineMaintenanceOrderUrl(getBaseCode(),index,size);
		LogTag.log("我的订单列表url"+url);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpgetrefresh(url, refreshtype,new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				// Rows are read only in onrefreshsuess; this branch just ends the list's loading
				// state.
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onrefreshsuess(JSONObject json,int refresh) {
				if(json!=null){
					LogTag.log("我的订单列表数据 "+json.toString());
					// A missing or null "result" leaves both the list and the page number
					// untouched.
					if(!json.isNull("result")){
						JSONArray array = json.optJSONArray("result");
						// The fresh list holds only this page; the adapter merges it with earlier
						// pages.
						orderlist = new ArrayList<MineMaintenanceOrderInfo>();
						for(int i = 0;i<array.length();i++){
							try {
								MineMaintenanceOrderInfo orderinfo = new MineMaintenanceOrderInfo(array.optJSONObject(i));
								orderlist.add(orderinfo);
							} catch (ForumException e) {
								e.printStackTrace();
							}
						}
						// For example, the first load gets 20 rows and indexpage becomes 2, so the
						// next load-more asks for page 2 and appends it. An empty page changes
						// nothing, so a refresh that returns no rows leaves the old rows on
						// screen.
						if(!orderlist.isEmpty()&& orderlist.size()>0){
							indexpage = indexpage+1;//页数叠加
							mAdapter.setdata(orderlist,refresh);
						}
					}
				}
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onnetworkfail() {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onfail(int errCode,String errmsg) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
		});
	}
	private void initview() {
		setTopCenterTitle("我的保养订单");
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mXListView = (XListView) findViewById(R.id.mine_maintenance_order_xl);
		mXListView.setXListViewListener(this);
		// Both gestures are enabled, and onRefresh and onLoadMore each choose their refresh type.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mAdapter = new MineMaintenanceOrderAdapter(mContext);
		mXListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onRefresh() {
		indexpage = 1;
		initdata(indexpage,indexpagesize,1);
	}
	@Override
	public void onLoadMore() {
		initdata(indexpage,indexpagesize,2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After OK, the page at the current indexpage is fetched with type 0, so it replaces the
		// whole list; cancel closes the screen.
		if(requestCode == 4112){
			if(resultCode == Activity.RESULT_OK){
				initdata(indexpage,indexpagesize,0);
			}else if(resultCode == Activity.RESULT_CANCELED){
				finish();
			}
		}
	}
	class MineMaintenanceOrderAdapter extends BaseAdapter{
    	private Context ctx;//上下文
    	private List<MineMaintenanceOrderInfo> datalist = new ArrayList<MineMaintenanceOrderInfo>();

    	public MineMaintenanceOrderAdapter(Context context){
    		ctx = context;	
    	}
    	// 0 and 1 replace the list, any other type appends to it
    	public void setdata(List<MineMaintenanceOrderInfo> morelist,int refresh){
    		if(refresh == 0||refresh == 1){
    			datalist = new ArrayList<MineMaintenanceOrderInfo>();
    			datalist.addAll(morelist);
    		}else{
        		datalist.addAll(morelist);
    		}
    		notifyDataSetChanged();
    	}
    	@Override
    	public int getCount() {
    		// Returns the list size, or 0 when the list is empty.
    		return  datalist!=null?(datalist.size()>0?datalist.size():0):0;

    	}

    	@Override
    	public MineMaintenanceOrderInfo getItem(int position) {
    		// Returns null for an empty list; otherwise position must be in range.
    		return  datalist!=null?(datalist.size()>0?datalist.get(position):null):null;
    	}

    	@Override
    	public long getItemId(int position) {
    		// Every row reports id 0.
    		return 0;
    	}
    	@Override
    	public View getView(int position, View convertview, ViewGroup parent) {
    		// The holder is stored in the view's tag on first inflation, so reused views only have
    		// their text reset.
    		final MineMaintenanceOrderInfo info = datalist.get(position);
    		MaintenanceViewHolder mViewHolder;
    		if(convertview == null){
    			convertview = getLayoutInflater().inflate(R.layout.activity_mine_maintenance_order_item, null);
    			mViewHolder = new MaintenanceViewHolder();
    			mViewHolder.createtimetv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_create_time_tv);
    			mViewHolder.autotv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_auto_title);
    			mViewHolder.statustv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_status_tv);
    			mViewHolder.projecttv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_item_name_tv);
    			mViewHolder.pricetv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_price_name_tv);
    			mViewHolder.servicetimetv = (TextView)convertview.findViewById(R.id.mine_maintenance_order_service_name_tv);
    			convertview.setTag(mViewHolder);
    		}else{
    			mViewHolder = (MaintenanceViewHolder) convertview.getTag();
    		}
    		if(info!=null){
    			mViewHolder.createtimetv.setText("下单时间:"+info.ctime);
    			mViewHolder.autotv.setText(info.auto);
    			mViewHolder.statustv.setText(info.statusstr);
    			// status is parsed as an integer: 0 gets the orange outline and text, and any
    			// other number gets grey.
    			if(Integer.valueOf(info.status)== 0){
    				mViewHolder.statustv.setBackgroundResource(R.drawable.bg_button_biankuang_orange);
    				mViewHolder.statustv.setTextColor(getResources().getColor(R.color.common_orange));
    			}else{
    				mViewHolder.statustv.setBackgroundResource(R.drawable.bg_button_biankuang_grey);
    				mViewHolder.statustv.setTextColor(getResources().getColor(R.color.common_grey));
    			}
    			mViewHolder.projecttv.setText(info.projecttitle);
    			mViewHolder.pricetv.setText(info.price);
    			mViewHolder.servicetimetv.setText(info.servicetime);
    		}
    		// The listener is set again on each bind so that a reused row opens the order it now
    		// shows; the page address carries that order's id, with hideshowbtn set to true.
    		convertview.setOnClickListener(new View.OnClickListener() {
				
    			@Override
    			public void onClick(View view) {
    				String url = "http://www.carservice.example/maintenance/user/order?info&from=app&id="+info.id;
    				Intent intent = new Intent(ctx,CardLoadUrlActivity.class);
    				intent.putExtra("hideshowbtn", true);
					intent.putExtra("url", url);
					ctx.startActivity(intent);
    			}
    		});
    		return convertview;
    	}
    	

	}
	/**
	 * Caches a row's text views so reused rows skip the findViewById lookups.
	 */
	class MaintenanceViewHolder{
		TextView createtimetv,autotv,statustv,projecttv,pricetv,servicetimetv;
	}
	
}
