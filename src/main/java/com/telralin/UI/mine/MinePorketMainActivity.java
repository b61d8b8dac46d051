/*
 * Shows the user's pocket items as a paged list under three tabs, loading each page from the
 * server into an XListView adapter. Tab clicks, pull-to-refresh, load-more and returning from
 * another screen all go through initdata. initdata records the refresh type, shows a loading
 * dialog and sends a GET whose answer arrives in porkcallback. The callback hands non-empty pages
 * to the adapter and advances indexpage. So requesttype and indexpage are shared state that every
 * request reads, and that the callback and the menu handlers update.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.MinePorkAdapter;
import com.telralin.Bean.mine.MinePorkResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import org.json.JSONObject;

/*
 * 	我的口袋
 */
public class MinePorketMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private ImageView cursor1, cursor2, cursor3;
	private RelativeLayout porkettitlerl1, porkettitlerl2, porkettitlerl3;
	private TextView myunusetv, myevaluatetv, mycompletetv;
	/**
	 * requesttype is the tab code sent to the server, from 1 to 3 (the tab index plus one).
	 * indexpage is the next page to ask for; it starts at 1 and advances only after a non-empty
	 * page arrives. pagesize stays 10.
	 */
	private int requesttype, indexpage, pagesize;
	/**
	 * Index of the highlighted tab; it starts at 0 to match the requesttype of 1 set in onCreate.
	 */
	private int clickIndex = 0;
	/**
	 * Both arrays are filled in tab order in initview so setMenu can index them by tab position.
	 */
	private TextView[] menutitle = new TextView[3];
	private ImageView[] cursor = new ImageView[3];
	private Context mContext;
	private XListView mXListView;
	private MinePorkAdapter mAdapter;

	// 创建界面后从后台获取数据并初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_pork_main);
		mContext = this;
		requesttype = 1;
		indexpage = 1;
		pagesize = 10;
		initview();
		initdata(requesttype, indexpage, pagesize, 0);
	}

	private MinePorkResultInfo resultinfo;
	// refreshtype of the latest request, read when the network fails.
	private int lastrefreshtype;
	commenthttputil.CommentCallBack porkcallback = new commenthttputil.CommentCallBack() {

		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
		}

		@Override
		public void onrefreshsuess(JSONObject json, int type) {
			// Parses the response into MinePorkResultInfo. A non-empty porklist goes to the
			// adapter with the refresh type and moves indexpage on: page 1 arriving makes the next
			// load-more ask for page 2. An empty result clears the adapter unless it answered a
			// load-more (type 2), so running past the last page keeps the rows already shown. A
			// parse failure only prints the stack trace.
			AnimationLoadingDialog.stopdialog();
			LogTag.log("请求我的口袋数据 " + json);
			if (json != null) {
				try {
					resultinfo = new MinePorkResultInfo(json);
					if (resultinfo.porklist.size() > 0
							&& !resultinfo.porklist.isEmpty()) {
						mAdapter.setdata(resultinfo.porklist, type);
						indexpage++;
					} else {
						if (type != 2) {
							mAdapter.emptyresultrefreshadapter();
						}
					}
				} catch (ForumException e) {
					e.printStackTrace();
				}
			}
			// Called whether or not the JSON parsed, as in both failure callbacks, so the list
			// gets the same end-of-load call on every outcome.
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}

		@Override
		public void onnetworkfail() {
			AnimationLoadingDialog.stopdialog();
			// This callback carries no refresh type, so the saved one decides: a failed load-more
			// keeps the current rows, and any other failure empties the list.
			if (lastrefreshtype != 2) {
				mAdapter.emptyresultrefreshadapter();
			}
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}

		@Override
		public void onfail(int code, String msg) {
			AnimationLoadingDialog.stopdialog();
			UIHelper.onLoad(3, 0, mXListView, mContext);
		}

	};

	// 初始化数据
	private void initdata(int requesttype, int indexpage, int pagesize,
			int refreshtype) {
		// Saved before sending so onnetworkfail can tell a failed load-more from a first load or a
		// refresh.
		lastrefreshtype = refreshtype;
		String quesetUrl = ApiClient.getMinePorketPageInfoUrl(getBaseCode(),
				requesttype, indexpage, pagesize);
		LogTag.log("请求我的口袋 " + quesetUrl);
		// Each callback and onPause stop this dialog.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpgetrefresh(quesetUrl,
				refreshtype, porkcallback);
	}

	// 初始化页面ui
	private void initview() {
		setTopCenterTitle("我的口袋");
		findViewById(R.id.top_back).setOnClickListener(this);
		porkettitlerl1 = (RelativeLayout) findViewById(R.id.mine_porket_title_rl1);
		porkettitlerl2 = (RelativeLayout) findViewById(R.id.mine_porket_title_rl2);
		porkettitlerl3 = (RelativeLayout) findViewById(R.id.mine_porket_title_rl3);
		myunusetv = (TextView) findViewById(R.id.mine_porket_unuse_tv);// 未消费
		cursor1 = (ImageView) findViewById(R.id.mine_porket_unuse_cursor);
		myevaluatetv = (TextView) findViewById(R.id.mine_porket_need_evaluate_tv);// 待评价
		cursor2 = (ImageView) findViewById(R.id.mine_porket_need_evaluate_cursor);
		mycompletetv = (TextView) findViewById(R.id.mine_porket_completed_tv);// 已完成
		cursor3 = (ImageView) findViewById(R.id.mine_porket_completed_cursor);
		mXListView = (XListView) findViewById(R.id.mineporket_xl);
		mXListView.setCacheColorHint(0);
		mXListView.setOnItemClickListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mAdapter = new MinePorkAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		menutitle[0] = myunusetv;
		menutitle[1] = myevaluatetv;
		menutitle[2] = mycompletetv;
		cursor[0] = cursor1;
		cursor[1] = cursor2;
		cursor[2] = cursor3;
		// 添加事件
		porkettitlerl1.setOnClickListener(this);
		porkettitlerl2.setOnClickListener(this);
		porkettitlerl3.setOnClickListener(this);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 with refresh type 1, while onLoadMore asks for the current
		// indexpage with type 2.
		indexpage = 1;
		initdata(requesttype, indexpage, pagesize, 1);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		initdata(requesttype, indexpage, pagesize, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mine_porket_title_rl1) {
			setMenu(0); // 未消费
		} else if (v.getId() == R.id.mine_porket_title_rl2) {
			setMenu(1); // 待评价
		} else if (v.getId() == R.id.mine_porket_title_rl3) {
			setMenu(2); // 已完成
		} else if (v.getId() == R.id.top_back) {
			finish();
		}
	}

	// 点击相应菜单触发的事件
	private void setMenu(int position) {
		if (clickIndex != position) { // 如果点击的菜单和之前点击不是同一个菜单
			clickIndex = position;
			// Maps the tab to the server type: tab 0 to 1, tab 1 to 2, tab 2 to 3.
			requesttype = position + 1;
			for (int i = 0; i < 3; i++) {
				if (i == position) {
					menutitle[i].setTextColor(getResources().getColor(
							R.color.common_orange));
					cursor[i].setVisibility(View.VISIBLE);
				} else {
					menutitle[i].setTextColor(getResources().getColor(
							R.color.common_black));
					cursor[i].setVisibility(View.GONE);
				}
			}
		}
		// The reload runs even when the same tab is clicked again. It always starts from page 1
		// with refresh type 0, so an empty answer clears the list.
		indexpage = 1;
		initdata(this.requesttype, 1, this.pagesize, 0); // 默认不需要刷新
	}

	// 重写触发回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 0x1010 the list reloads only on RESULT_OK. Any other request code reloads
		// regardless of result. Both reload from page 1.
		if (requestCode == 0x1010) {
			if (resultCode == RESULT_OK) {
				this.indexpage = 1;
				initdata(this.requesttype, this.indexpage, this.pagesize, 0);
			}
		} else {
			this.indexpage = 1;
			initdata(this.requesttype, this.indexpage, this.pagesize, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the loading dialog from staying up after the activity is paused while a request is
		// still pending.
		AnimationLoadingDialog.stopdialog();
	}

}
