/*
 * Lets the user pick a default car from their cars, then reports the choice back to the calling
 * screen. The intent supplies the currently chosen car through "auto_id" (0 if absent) and the
 * source screen through "fromresource" (1 if absent). The list is loaded on creation, on every
 * restart and after an OK result. Tapping a row, or checking its box, sends a change-default
 * request. When that request returns status 1, the screen finishes with a result that depends on
 * fromtype.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.UI.suggest.AskQuestionActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.widget.CircleImageView;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明 选择车辆
 */
public class MaintenanceVisitCarListActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private TextView savebtntv;
	/**
	 * A value of 0 means the adapter never touches the check boxes, so they keep their layout
	 * default.
	 */
	private int chooseautoid;
	private XListView mXListView;
	private VisitCarAdapter mAdapter;
	private List<MineCarInfo> carinfolist;
	private AQuery mAQuery;
	private int fromtype;//来源页面 1.上门保养 2.在线问答 3.首页保养
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAQuery = new AQuery(mContext);
		setContentView(R.layout.activity_visit_car_list);
		chooseautoid = getIntent().getIntExtra("auto_id", 0);
		fromtype = getIntent().getIntExtra("fromresource", 1);
		initview();
		initdata();
	}

	private void initdata() {
		// Ends any loading dialog left over from an earlier call, because initdata runs again from
		// onRestart and onActivityResult.
		AnimationLoadingDialog.stopdialog();
		final String url = ApiClient.getMineCarMainUrl(getBaseCode());
		LogTag.log("获取爱车档案"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				LogTag.log("获取爱车档案 数据"+json);
				try{
					// The old rows stay when "result" is missing. A ForumException on any entry
					// abandons the whole loop before setdata, so the adapter also keeps its old
					// rows in that case.
					if(json != null && !json.isNull("result")){
						JSONArray array = json.optJSONArray("result");
						carinfolist = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							MineCarInfo carinfo = new MineCarInfo(array.optJSONObject(i));
							carinfolist.add(carinfo);
						}
						mAdapter.setdata(carinfolist);
					}
				}catch(ForumException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onrefreshsuess(JSONObject json,int refreshtotal) {
				AnimationLoadingDialog.stopdialog();
			}
			
			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();
			}
			
			@Override
			public void onfail(int errorcode, String errormsg) {
				AnimationLoadingDialog.stopdialog();
			}
		});
		
	}

	private void initview() {
		setTopCenterTitle("新增车辆");
		this.findViewById(R.id.top_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.visit_car_list_xl);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mAdapter = new VisitCarAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		savebtntv = (TextView) findViewById(R.id.visit_add_car_tv);
		savebtntv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_back){
			// For source 1 the back button returns result code 0, the same value as
			// RESULT_CANCELED; other sources finish without setting a result.
			if(fromtype == 1){
				Intent intent = new Intent(mContext,MaintenanceVisitMainActivity.class);
				setResult(0, intent);
				finish();
			}else{
				finish();
			}
		}
		if(v.getId() == R.id.visit_add_car_tv){//新增车辆
			Intent intent = new Intent(mContext,AddCarActivity.class);
			intent.putExtra("resourcefrom", 6);
			// The add-car screen is told its source is 6, and its OK result makes onActivityResult
			// reload the list.
			startActivityForResult(intent, 0);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check ignores the request code, so an OK result from the add-car screen (request
		// code 0) also reloads.
		if(resultCode == RESULT_OK){
			initdata();
		}
		if(requestCode == 4112){
			if(resultCode == RESULT_OK){
				initdata();
			}else if(resultCode == RESULT_CANCELED){
				// As with the back button, only source 1 gets result code 0 before the screen
				// closes.
				if(fromtype == 1){
					Intent intent = new Intent(mContext,MaintenanceVisitMainActivity.class);
					setResult(0, intent);
				}
				finish();
			}
		}
	}
	
	class VisitCarAdapter extends BaseAdapter{
		/**
		 * setdata copies the items into this list, so later changes to carinfolist do not change
		 * the rows.
		 */
		private List<MineCarInfo> datalist = new ArrayList<>();
		public VisitCarAdapter(Context context){
		}
		public void setdata(List<MineCarInfo> list){
			datalist.clear();
			datalist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return datalist.size() > 0 ? datalist.size():0;
		}
		@Override
		public MineCarInfo getItem(int position) {
			return datalist.size() > 0 ? datalist.get(position):null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final MineCarInfo info = datalist.get(position);
			View view = getLayoutInflater().inflate(R.layout.activity_visit_car_item,null);
			VisitCarHolder holder = new VisitCarHolder();
			holder.caricon = (CircleImageView) view.findViewById(R.id.visit_car_icon_avatar);
			holder.cartnametv = (TextView) view.findViewById(R.id.visit_car_name_tv);
			holder.carplaternumtv = (TextView) view.findViewById(R.id.visit_car_plater_tv);
			holder.carchoosecb = (CheckBox) view.findViewById(R.id.visit_car_ischoose_cb);
			view.setTag(holder);
			if(chooseautoid > 0){
				if(info.id == chooseautoid){//当前选中的车辆
					holder.carchoosecb.setChecked(true);
				}else{
					holder.carchoosecb.setChecked(false);
				}
			}
			String url = "http://www.autoapp.example/auto?logo&id=" + info.brandid;
			mAQuery.id(holder.caricon).image(url, true, false);
			holder.cartnametv.setText(info.brand + info.type);
			holder.carplaternumtv.setText(info.platenumbers);
			// The listener is attached after setChecked, so the initial check state does not send
			// a request. Only a later check to true does; unchecking does nothing.
			holder.carchoosecb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton checkbox,boolean ischeck) {
					if(ischeck){
						tomodifyoraddcar(info);
					}
				}
			});
			// A row tap sends the request even for the car that is already chosen.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//设为默认车辆
					tomodifyoraddcar(info);
				}
			});
			return view;
		}
	}
	/**
	 * Sends the change for info.id and shows the server's msg whatever the status. Only status 1
	 * closes the screen, and only when fromtype is 1, 2 or 3. Source 1 gets the car id and a logo
	 * URL built from brandid, source 2 gets the whole MineCarInfo, and source 3 gets no extras.
	 * setResult returns the intent to whichever activity started this one; the class named in the
	 * intent does not choose the receiver.
	 */
	protected void tomodifyoraddcar(final MineCarInfo info) {
		final String url = ApiClient.getChangeDefaultCarUrl(getBaseCode(), info.id);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				if(json != null){
					int changestatus = json.optInt("status");
					String msg = json.optString("msg");
					toast(msg);
					if(changestatus == 1){
						if(fromtype == 1){
							String url = "http://www.autoapp.example/auto?logo&id=" + info.brandid;
							Intent intent = new Intent(mContext,MaintenanceVisitMainActivity.class);//携带车辆id和车辆图标
							intent.putExtra("new_auto_id", info.id);
							intent.putExtra("auto_icon", url);
							setResult(RESULT_OK,intent);//默认车辆已修改
							finish();
						}else if(fromtype == 2){
							Intent intent = new Intent(mContext,AskQuestionActivity.class);
							intent.putExtra("new_auto_info", info);
							setResult(RESULT_OK,intent);//默认车辆已修改
							finish();
						}else if(fromtype == 3){
							Intent intent = new Intent(mContext,HomeMaintenanceActivity.class);
							setResult(RESULT_OK,intent);//默认车辆已修改
							finish();
						}
					}
				}
			}
			@Override
			public void onrefreshsuess(JSONObject json,
					int refreshtotal) {
			}
			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();
				
			}
			
			@Override
			public void onfail(int errorcode, String errormsg) {
				AnimationLoadingDialog.stopdialog();
			}
		});
		
	}
	class VisitCarHolder{
		CircleImageView caricon;
		TextView cartnametv;
		TextView carplaternumtv;
		CheckBox carchoosecb;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		initdata();
	}
	
}
