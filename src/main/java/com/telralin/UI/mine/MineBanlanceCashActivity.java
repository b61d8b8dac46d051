/*
 * Shows the user's cash account: the total balance, the withdrawable amount and a paged list of
 * records from the server. It also opens the withdrawal screen. Paging is held in indexpage, which
 * starts at 1, and pagesize, which is 10. Every request goes through initdata with a refresh flag:
 * 0 for a plain load, 1 for pull-to-refresh and 2 for load-more. The shared callback parses the
 * reply into balanceinfo and calls updataview, which advances indexpage. Coming back from a
 * successful withdrawal reloads from page 1.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.mine.MineBalanceAdapter;
import com.telralin.Bean.mine.MineBalanceInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.XListView;

import org.json.JSONObject;

public class MineBanlanceCashActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	
	private RelativeLayout mwithdrawalrl;
	private TextView muserbalancetv;
	private TextView muserwithdrawaltv;
	private int indexpage;
	private int pagesize;
	private Context mContext;
	private XListView mXListView;
	private MineBalanceAdapter mAdapter;
	private MineBalanceInfo balanceinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_balance_cash_main);
		mContext = this;
		indexpage = 1;
		pagesize = 10;
		initview();
		initdata(indexpage,pagesize,0);
	}
	/**
	 * The refresh flag is passed to sendhttpgetrefresh, comes back in onrefreshsuess and is then
	 * handed to the adapter's setdata. Each call shows a loading dialog, and every callback path
	 * stops it.
	 */
	private void initdata(int page ,int pagesize,int refresh) {
		String url = ApiClient.getMineBanlanceMainUrl(getBaseCode(), page, pagesize);
		LogTag.log("请求我的现金账户"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpgetrefresh(url, refresh, callback);
	}
	private void initview() {
		setTopCenterTitle("我的现金账户");
		findViewById(R.id.top_back).setOnClickListener(this);
		muserbalancetv = (TextView) findViewById(R.id.minebalance_user_sumnum);
		
		muserwithdrawaltv = (TextView) findViewById(R.id.minebalance_user_can_withdrawal);
		mwithdrawalrl = (RelativeLayout) findViewById(R.id.minebalance_user_withdrawal_rl);
		mwithdrawalrl.setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.mine_balance_main_xl);//账户明细 ListView
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mAdapter = new MineBalanceAdapter(mContext);
		mXListView.setAdapter(mAdapter);
	}
	protected void updataview(MineBalanceInfo myinfo,int refresh) {
		// The page only moves forward when a reply has been parsed. After page 1 loads, indexpage
		// is 2, so load-more asks for page 2. A pull-refresh sets it back to 1 and its reply moves
		// it to 2 again.
		indexpage++;
		
		// When the record list is missing or empty, the adapter keeps its rows, but the balance
		// and cash texts are still updated.
		if(balanceinfo.recodrlist!=null&&balanceinfo.recodrlist.size()>0){
			mAdapter.setdata(myinfo.recodrlist,refresh);
		}
		muserbalancetv.setText(myinfo.balance);
		muserwithdrawaltv.setText(myinfo.cash);
	}
	@Override
	public void onRefresh() {
		indexpage = 1;
		initdata(indexpage, pagesize, 1);
	}
	@Override
	public void onLoadMore() {
		// Requests indexpage, which already points at the next page, without changing it; the
		// increment happens only when the response arrives.
		int morepage = indexpage;
		initdata(morepage, pagesize, 2);
	}
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
		}
		
		@Override
		public void onrefreshsuess(JSONObject json,int refresh) {
			AnimationLoadingDialog.stopdialog();
			// The same UIHelper.onLoad call runs on success and on both failure paths, so the list
			// gets the same treatment however the request ends.
			UIHelper.onLoad(3, 0, mXListView, mContext);
			LogTag.log("请求我的现金账户"+json);
			if(json!= null){
				try {
					// If parsing throws ForumException, indexpage and the views stay as they were.
					// The next load-more then asks for the same page again.
					balanceinfo = new MineBalanceInfo(json);
					updataview(balanceinfo,refresh);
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
		public void onfail(int errCode, String errmsg) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}
	};
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}else if(v.getId()==R.id.minebalance_user_withdrawal_rl){
			//进入提现页面
			if(balanceinfo != null && !StringUtils.isEmpty(balanceinfo.cash)){
			// For example, a cash value of "0.00" parses to 0 and shows the insufficient-balance
			// toast. A value of "12.5" opens the withdrawal screen and passes that string as
			// user_cash.
			if(Double.parseDouble(balanceinfo.cash) > 0){
				Intent intent=new Intent(mContext, MineCashWithdrawalsActivity.class);
				
				intent.putExtra("user_cash", balanceinfo.cash);//可提现的金额
				// The result arrives in onActivityResult, where RESULT_OK triggers the reload.
				startActivityForResult(intent, 0);
			}else{
				toast("可提现余额不足,不能提现");
			}
			}else{
				toast("可提现余额不足,不能提现");
			}
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both branches reload from page 1 on RESULT_OK, so the request code does not change
		// the outcome.
		if(requestCode == 4112){
			if(resultCode == Activity.RESULT_OK){
				indexpage = 1;
				initdata(indexpage, pagesize, 0);
			}
		}else{
			if(resultCode == Activity.RESULT_OK){
				indexpage = 1;
				initdata(indexpage, pagesize, 0);
			}
		}
	}
}
