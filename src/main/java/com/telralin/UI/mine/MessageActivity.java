/*
 * Shows the user's messages in a pull-to-refresh list paged by message id. initData sends a GET
 * with the cursor indexmessageid and PageSize 10, and the response's result array becomes
 * MessageBean rows handed to the adapter together with the RefreshType. After each non-empty page
 * the cursor becomes the last message's id, so onLoadMore continues from there, while onRefresh
 * and a tap on the empty-view image reset it to 0. Failures and an empty first page show the empty
 * view with an error or empty image.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Adapter.mine.MessageListAdapter;
import com.telralin.Bean.MessageBean;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.CommonHttpUtils.RefreshType;
import com.telralin.util.StringUtils;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private String	TAG="MessageActivity";
	private Context mContext;
	private AQuery aq;
	private XListView mXListView;
	private MessageListAdapter mAdapter;
	private int position=0;
    private RelativeLayout emptyview;
    private ImageView emptyimageview;
	private List<MessageBean> messagelist=new ArrayList<MessageBean>();
	/**
	 * 0 means request from the start; otherwise it holds the id of the last message received.
	 */
	private int indexmessageid=0;//初始值为0
	private int PageSize=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		aq = new AQuery(this);
		mContext = this;
        indexmessageid=0;
        PageSize=10;
        initView();
		initData(indexmessageid,PageSize,RefreshType.NORMAL);
		onEvent("message");
	}

	private void initData(int messageid, int pageSize,
			final RefreshType type) {
		// Both numbers go out as strings; the first page sends 0 and 10.
		String requesturl=ApiClient.getMineMessageUrl(getBaseCode(),""+messageid, ""+pageSize);
		Logger.i("我的消息列表url  " + requesturl);
		showProgress();
		CommonHttpUtils.getInstance().sendhttpgetrefresh(this, requesturl,
				type, new CommonHttpUtils.CommonCallback() {

					@Override
					public void onsuess(JSONObject result) {

					}

					@Override
					public void onrefreshsuess(final JSONObject result,
							final RefreshType reftype) {
						// Both pull indicators are stopped on every outcome, whichever gesture
						// started the request.
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						if (result != null) {
							Logger.i("我的消息列表数据 " + result.toString());
							// A null or missing result key ends handling with no view changes.
							if (!result.isNull("result")) {
								JSONArray messagearray = result
										.optJSONArray("result");
								// A fresh list is built per response; entries whose MessageBean
								// constructor throws ForumException are skipped and the rest keep
								// their order.
								messagelist = new ArrayList<MessageBean>();
								for (int i = 0; i < messagearray.length(); i++) {
									try {
										MessageBean mMessageBean = new MessageBean(messagearray
												.optJSONObject(i));
										messagelist.add(mMessageBean);
									} catch (ForumException e) {
										e.printStackTrace();
									}
								}
								if (!messagelist.isEmpty()&&messagelist.size()>0) {
                                    emptyview.setVisibility(View.GONE);
									// The last message id is the cursor for the next page
									String indexmessageid = messagelist.get(messagelist.size()-1).id;
									if(!StringUtils.isEmpty(indexmessageid)){
										MessageActivity.this.indexmessageid = Integer.parseInt(indexmessageid);
									}
									mAdapter.setData(messagelist, reftype);
                                }else{
                                	// An empty page after a non-zero cursor leaves the current
                                	// rows and the empty view as they are.
                                	if(messageid == 0){
                                        emptyview.setVisibility(View.VISIBLE);
                                        emptyimageview.setBackgroundResource(R.drawable.loading_empty);
                                	}
                                }
                            }
                        }
                    }

                    @Override
					public void onnetworkfail() {
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
                        // Network and server failures both show the error image, and tapping it
                        // reloads from the start.
                        emptyview.setVisibility(View.VISIBLE);
                        emptyimageview.setBackgroundResource(R.drawable.loading_error);
					}

					@Override
					public void onfail(final int errorcode, String msg) {
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
                        emptyview.setVisibility(View.VISIBLE);
                        emptyimageview.setBackgroundResource(R.drawable.loading_error);
                    }

				});
	}

	
	
	private void initView() {
        emptyview=(RelativeLayout) this.findViewById(R.id.custom_empty_view_rl);
        emptyimageview=(ImageView) this.findViewById(R.id.custom_empty_view_iv);
        emptyimageview.setOnClickListener(this);
        getTitleBar().setTitle("我的消息");
		getTitleBar().setDisplayHomeAsUp(true);
		mXListView = (XListView) findViewById(R.id.message_list_xl);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView
				.setDividerHeight((int) DeviceUtils.dipToPx(10));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		mAdapter = new MessageListAdapter(this);
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.custom_empty_view_iv){
            indexmessageid=0;
			initData(indexmessageid,PageSize,RefreshType.NORMAL);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info", "onActivityResult");
		switch (requestCode) {
		case Constant.REQUEST_CODE_LOGIN:
			switch (resultCode) {
			case RESULT_OK:
				// A successful login reloads with the current cursor rather than from 0.
				initData(indexmessageid,PageSize,RefreshType.NORMAL);
				break;
			case RESULT_CANCELED:
				// Cancelling the child screen on the login request closes this screen too.
				finish();
				break;
			}
			break;
		} 
	}
	@Override
	public void onRefresh() {
		indexmessageid=0;
		initData(indexmessageid,PageSize,RefreshType.REFRESH);
	}

	@Override
	public void onLoadMore() {
		// The cursor is the one from the last non-empty page, so after a failed or empty response
		// the same request is repeated.
		initData(indexmessageid,PageSize,RefreshType.LOADMORE);
	}

}
