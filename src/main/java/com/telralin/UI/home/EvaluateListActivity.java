/*
 * Shows the evaluations for a plan item page by page, under a header with like and dislike counts.
 * Every request goes through getdata with a refresh type: 0 for the first load, 1 for
 * pull-to-refresh and 2 for load more. The reply comes to onrefreshsuess, which passes the type it
 * receives on to the adapter. indexpage is the next page to ask for: refresh resets it to 1 and
 * each reply with a list moves it on by one. Every callback stops the loading dialog and calls
 * UIHelper.onLoad to end the list's pull state.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Adapter.home.MaintenanceEvaluateAdapter;
import com.telralin.Bean.home.MaintenanceEvaluateResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import org.json.JSONObject;

/**
 * 保养下的评价列表
 */
public class EvaluateListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private XListView mXListView;
	MaintenanceEvaluateResultInfo resultinfo;
	private MaintenanceEvaluateAdapter mAdapter;
	private Context mContext;
	private String planid;
	private int pagesize,indexpage;
	private AQuery aq;
	private LinearLayout mheadview;
	private TextView headgoodnum,headbadnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_main);
		mContext = this;
		planid = getIntent().getStringExtra("planitem_id");
		// Pages are counted from 1, ten items each.
		indexpage = 1;
		pagesize = 10 ;
		initview();
		getdata(indexpage, pagesize, planid, 0);
	}
	
	private void initview() {
		setTopCenterTitle("评价");
		findViewById(R.id.top_back).setOnClickListener(this);
		initheadview();
		mXListView = (XListView) findViewById(R.id.maintenance_evaluate_main_xl);
		// The header is added before setAdapter runs; its two counts are filled in from each
		// reply.
		mXListView.addHeaderView(mheadview);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mAdapter = new MaintenanceEvaluateAdapter(mContext);
		mXListView.setAdapter(mAdapter);
	}
	
	private void initheadview(){
		mheadview = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.maintenance_detail_lin_count, null);
		headgoodnum = (TextView)mheadview.findViewById(R.id.maintenance_detail_good_count);
		headbadnum = (TextView)mheadview.findViewById(R.id.maintenance_detail_bad_count);
		mheadview.findViewById(R.id.maintenance_detail_evaluate_arrow).setVisibility(View.GONE);
	}
	
	/**
	 * 获取评论列表
	 */
	private void getdata(int page , int pagesize ,String id , int refresh) {
		String url = ApiClient.getMaintenanceEvaluateListUrl(getBaseCode(), page, pagesize, id);
		LogTag.log("请求保养页面url"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		// sendhttpgetrefresh is used so the reply reaches onrefreshsuess with the refresh type;
		// onsuess here only ends the dialog and the pull state.
		commenthttputil.init(mContext).sendhttpgetrefresh(url, refresh, callback);
	}
	
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject result) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
		
		@Override
		public void onrefreshsuess(JSONObject result, int refreshtype) {
			LogTag.log("返回评论页面数据"+refreshtype+result);
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
			if (result != null) {
				try {
					resultinfo = new MaintenanceEvaluateResultInfo(result);
					headgoodnum.setText(resultinfo.zan);
					headbadnum.setText(resultinfo.cai);
					// A null list leaves indexpage unchanged, so the next load more asks for the
					// same page again; e.g. page 2 succeeding moves indexpage from 2 to 3.
					if(resultinfo.evaluatelist != null){
						mAdapter.setdata(resultinfo.evaluatelist,refreshtype);
						indexpage += 1;
					}
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
		
		@Override
		public void onfail(int errCode, String errMsg) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
	};
	
	@Override
	public void onRefresh() {
		// Restarting at page 1 lets the reply to this request set indexpage to 2 again.
		indexpage = 1 ;
		getdata(indexpage, pagesize, planid,1);
	}
	@Override
	public void onLoadMore() {
		// Loading more asks for indexpage; for example, after the first page loads, indexpage
		// becomes 2 and load more requests page 2.
		int morepage = indexpage ;
		getdata(morepage, pagesize, planid,2);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		}
	}
	
}
