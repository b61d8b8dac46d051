/*
 * Shows the shops for one plan item near a given location. onCreate reads the plan item id and
 * coordinates from the launching intent, sets up the views, then sends one GET request whose
 * callback hands the parsed shop list to the adapter. The loading dialog is shown before the
 * request, and every callback branch stops it. Pull-to-refresh and load-more are turned off and
 * initdata runs only from onCreate, so the list is requested once per creation.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.BranchAdapter;
import com.telralin.Bean.home.MaintenanceShopInfo;
import com.telralin.Bean.home.MaintenanceShopListResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 门店列表
 */
public class BranchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private String planitemid;
	private double latitude,longitude;
	
	private TextView branch_name;
	private XListView pagerlistview;
    private BranchAdapter Adapter;
    private ArrayList<MaintenanceShopInfo> mListData;
    private MaintenanceShopListResultInfo result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halfcardbranch);
		mListData = new ArrayList<MaintenanceShopInfo>();
		planitemid = getIntent().getStringExtra("plan_item_id");
		// Missing latitude or longitude extras fall back to 0, and that 0 is put into the request
		// URL as is.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		mContext = this;
		// init must run before initdata and before the next two lines, because it creates Adapter
		// and pagerlistview; the callback calls Adapter.setdata, so Adapter has to exist before
		// any response can arrive.
		init();
		initdata();
		pagerlistview.setAdapter(Adapter);
		Adapter.notifyDataSetChanged();
	}
	
	private void initdata(){
    	String url = ApiClient.getMaintenanceShopListUrl(getBaseCode(), planitemid, latitude, longitude);
    	LogTag.log("请求门店列表  "+url.toString());
    	AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
    	commenthttputil.init(mContext).sendhttpget(url, callback);
	}
	
	private void init(){
		branch_name =(TextView) findViewById(R.id.branch_name);
		branch_name.setOnClickListener(this);
		pagerlistview = (XListView)findViewById(R.id.branch_list);
		Adapter = new BranchAdapter(mContext);
	    pagerlistview.setOnItemClickListener(this);
	    pagerlistview.setPullLoadEnable(false);
	    pagerlistview.setPullRefreshEnable(false);
		findViewById(R.id.branch_back).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The switch has only a default branch, so tapping a shop row does nothing.
		switch (parent.getId()) {
		
		default:
			break;
		} 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.branch_name){
			finish();
		}else if (id==R.id.branch_back) {
			finish();
		}
	}
	
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject result2) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("返回门店数据"+result2);
			if (result2 != null) {
				try {
					// result keeps the last parsed response; a ForumException while parsing is
					// only printed, so the list keeps whatever it showed before.
					result = new MaintenanceShopListResultInfo(result2);
					// An empty shop list skips setdata, leaving the adapter's earlier data in
					// place.
					if (!result.shoplist.isEmpty()) {
						Adapter.setdata( result.shoplist);
					}
					
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onrefreshsuess(JSONObject result, int refreshtype) {
			AnimationLoadingDialog.stopdialog();
		}
		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
		}
		@Override
		public void onfail(int errCode, String errMsg) {
			AnimationLoadingDialog.stopdialog();	
		}
	};
}
