/*
 * Lists the user's cars from the server and lets the user set a default car, delete a car or add
 * one. initdata fetches the list through initcallback, which rebuilds carinfolist and gives it to
 * the adapter together with changecallback. That callback's modifycar sends a change-default
 * request and its deletecar sends a delete request. Each of their replies shows the server's msg
 * and, when status is 1, calls initdata to reload the list. A RESULT_OK from AddCarActivity also
 * reloads. Pull-refresh and load-more are switched off, so these explicit reloads are the only way
 * the list changes.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbemex.R;
import com.telralin.Adapter.mine.MineCarMainAdapter;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCarMainActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private XListView mXListView;
	private MineCarMainAdapter mAdapter;
	private List<MineCarInfo> carinfolist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_car_main);
		mContext = this;
		initview();
		initdata();
	}
	private void initdata() {
		String url = ApiClient.getMineCarMainUrl(getBaseCode());
		LogTag.log("获取爱车档案"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, initcallback);
		
	}
	private void initview() {
		setTopCenterTitle("爱车档案");
		findViewById(R.id.top_right).setBackgroundResource(R.drawable.icon_bar_add);
		findViewById(R.id.top_right).setOnClickListener(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.mine_car_main_xl);//车列表
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mAdapter = new MineCarMainAdapter(mContext);
		mXListView.setAdapter(mAdapter);
	}
	
	/**
	 * Implemented by changecallback, which is handed to the adapter with each list update. It
	 * carries the car id from a row back to this activity.
	 */
	public interface ChangeToMyCar{
		public void modifycar(int carid);
		public void deletecar(int carid);
	}
	
	ChangeToMyCar changecallback = new ChangeToMyCar() {
		
		@Override
		public void modifycar(int carid) {
			tomodifyoraddcar(carid);
		}

		@Override
		public void deletecar(int carid) {
			//删除此车，调用此callback(删除成功后刷新)
			todeletecar(carid);
		}
	};
	/**
	 * Sends only the change-default-car request for carid. Adding a car goes through
	 * AddCarActivity from onClick instead.
	 */
	protected void tomodifyoraddcar(int carid) {
		//更改默认车
		String url = ApiClient.getChangeDefaultCarUrl(getBaseCode(), carid);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, changedefaultcallback);
		
	}
	private void todeletecar(int carid) {
		// On a reply with status 1, deletecallback calls initdata, so the removed car drops out of
		// the list.
		String url = ApiClient.gettoDeleteMineCarUrl(getBaseCode(), carid);
		LogTag.log("请求删除车辆"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, deletecallback);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}else if(v.getId()==R.id.top_right){
			//添加车辆页面
			Intent intent = new Intent(mContext, AddCarActivity.class);
			intent.putExtra("resourcefrom", 6);
			startActivityForResult(intent, 0);
		}
		
	}
	commenthttputil.CommentCallBack initcallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("获取爱车档案 数据"+json);
			try {
				if(json != null){
					// If "result" is missing or null, the list already shown is left as it is.
					if(!json.isNull("result")){
						JSONArray array = json.optJSONArray("result");
						// A fresh list is built for every reply, so a reload replaces the rows
						// rather than adding to them.
						carinfolist = new ArrayList<MineCarInfo>();
						for(int i=0;i<array.length();i++){
							// A ForumException from any entry skips the setdata call, so the
							// adapter keeps its old rows.
							MineCarInfo carinfo = new MineCarInfo(array.optJSONObject(i));
							carinfolist.add(carinfo);
						}
						// An empty array empties the list, so a deleted last car goes.
						mAdapter.setdata(carinfolist,changecallback);
					}
					
				}
			} catch (ForumException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject json,int refresh) {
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
	};
	
	commenthttputil.CommentCallBack deletecallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			if(json != null){
				// optInt returns 0 when "status" is absent, so there is no reload in that case.
				// The msg is shown whatever the status is, as an empty string if it is missing.
				int deletestatus = json.optInt("status");
				String msg = json.optString("msg");
				toast(msg);
				if(deletestatus == 1){
					initdata();
				}
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject json,int refresh) {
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
	};
	commenthttputil.CommentCallBack changedefaultcallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			if(json != null){
				int changestatus = json.optInt("status");
				String msg = json.optString("msg");
				toast(msg);
				if(changestatus == 1){
					initdata();
				}
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject json,int refresh) {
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
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both branches call initdata on RESULT_OK, so the request code does not change what
		// happens.
		if(requestCode == 4112){
			if(resultCode == Activity.RESULT_OK){
				initdata();
			}
		}else{
			if(resultCode == Activity.RESULT_OK){
				initdata();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog here means that leaving the screen while a request is pending also
		// closes it, for example when opening AddCarActivity.
		AnimationLoadingDialog.stopdialog();
	}
}
