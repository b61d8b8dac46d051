/*
 * Shows service items grouped under three tabs, loads them from the server, and returns or
 * forwards the item the user picks. Intent extras supply the already chosen ids, the starting tab,
 * auto_id and fromtype. initview wires the tabs, highlights the starting one and gives the adapter
 * a listener, and initdata then fetches the list. updataview maps the groups with ids 1, 2 and 3
 * onto the tabs and fills the adapter for the current tab. setmenu switches tabs afterwards, and
 * the listener either returns a result or starts MaintenanceVisitMainActivity depending on
 * fromtype.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.Visit.AddServiceProjectAdapter;
import com.telralin.Bean.Visit.ServiceProjectDBBean;
import com.telralin.Bean.Visit.ServiceProjectDBInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 添加服务项目主界面
 */
public class AddServiceProjectMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mXListView;
	private AddServiceProjectAdapter mAdapter;
	private RelativeLayout projecttitlerl1, projecttitlerl2, projecttitlerl3;
	private TextView maintenancetv,healthtv,repairtv;
	private ImageView cursor1, cursor2, cursor3;
	private Context mContext;
	/**
	 * Both fields refer to the same parsed response object.
	 */
	private ServiceProjectDBBean serviceProjectDBBean,localProjectDBBean;
	/**
	 * requesttype starts from the intent's choice type (5 or 1..3). After a tab click it holds the
	 * tab index plus one (1..3) instead.
	 */
	private int clickIndex = -1,requesttype=5;
	private TextView[] menutitle=new TextView[3];
	private ImageView[] cursor=new ImageView[3];
	private int pagesize,indexpage;
	/**
	 * One group per tab, filled by updataview from item ids 1, 2 and 3; null until the response
	 * arrives.
	 */
	private ServiceProjectDBInfo maintenancedbinfo,healthdbinfo,repairdbinfo;
	/**
	 * Ids already chosen, handed to the adapter with every group it shows.
	 */
	private List<Integer> choiceprojectlist=new ArrayList<Integer>();
	/**
	 * fromtype decides what picking an item does; 0 when the extra is absent.
	 */
	private int choiceprojecttype=5,fromtype;
	private String autoid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_service_project);
		mContext=this;
		// Extras are read before initview because it uses choiceprojecttype to pick the
		// highlighted tab.
		choiceprojectlist=getIntent().getIntegerArrayListExtra("selectproject");
		choiceprojecttype=getIntent().getIntExtra("choicetype", 5);
		autoid=getIntent().getStringExtra("auto_id");
		fromtype=getIntent().getIntExtra("fromtype", 0);
		initview();
		initdata();
	}
	private void initdata(){
		String url=ApiClient.getservicelisturl(getBaseCode(), null);
		LogTag.log("获取更新服务列表"+url);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				if (json != null) {
					LogTag.log("获取更新服务列表"+json.toString());
					try {
						// A parse ForumException is only printed, so the tabs keep their layout
						// titles and the list stays empty.
						serviceProjectDBBean=new ServiceProjectDBBean(json);
						localProjectDBBean=serviceProjectDBBean;
						if(localProjectDBBean!=null){
							updataview(localProjectDBBean);
						}
					} catch (ForumException e) {
						e.printStackTrace();
					}
						
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				
			}
		});
	}
	protected void updataview(ServiceProjectDBBean serviceProjectDBBean2){
		List<ServiceProjectDBInfo> dbinfolist=new ArrayList<ServiceProjectDBInfo>();
		dbinfolist.addAll(serviceProjectDBBean2.projectdblist);
		for(int i=0;i<dbinfolist.size();i++){
			// The item id must be numeric for parseInt to succeed. Groups with other ids are
			// ignored, and a later group with the same id overwrites an earlier one.
			int itemid=Integer.parseInt(dbinfolist.get(i).projectitemid);
			if(itemid==1){
				menutitle[0].setText(dbinfolist.get(i).projectitemtitle);
				maintenancedbinfo=dbinfolist.get(i);
			}else if(itemid==2){
				menutitle[1].setText(dbinfolist.get(i).projectitemtitle);
				healthdbinfo=dbinfolist.get(i);
			}else if(itemid==3){
				menutitle[2].setText(dbinfolist.get(i).projectitemtitle);
				repairdbinfo=dbinfolist.get(i);
			}
		}
		
		// Chooses the group for the current tab. A requesttype of 2 gives health and 3 gives
		// repair; 5, 1 and any other value give maintenance. For example, choicetype 3 shows the
		// repair list before any tab is clicked.
		if (maintenancedbinfo!=null) {
			if(requesttype==5){
				mAdapter.setdata(maintenancedbinfo.detailinfolist,choiceprojectlist);
			}else if(requesttype==2){
				mAdapter.setdata(healthdbinfo.detailinfolist,choiceprojectlist);
			}else if(requesttype==3){
				mAdapter.setdata(repairdbinfo.detailinfolist,choiceprojectlist);
			}else {
				mAdapter.setdata(maintenancedbinfo.detailinfolist,choiceprojectlist);
			}
		}
		
	}
	private void initview(){
		setTopCenterTitle("添加服务项目");
		findViewById(R.id.top_back).setOnClickListener(this);
		projecttitlerl1 = (RelativeLayout) findViewById(R.id.add_project_title_rl1);
		projecttitlerl2 = (RelativeLayout) findViewById(R.id.add_project_title_rl2);
		projecttitlerl3 = (RelativeLayout) findViewById(R.id.add_project_title_rl3);
		maintenancetv = (TextView) findViewById(R.id.add_project_maintenance_tv);
		cursor1 = (ImageView) findViewById(R.id.add_project_maintenance_cursor);
		healthtv = (TextView) findViewById(R.id.add_project_health_tv);
		cursor2 = (ImageView) findViewById(R.id.add_project_health_cursor);
		repairtv = (TextView) findViewById(R.id.add_project_repair_tv);
		cursor3 = (ImageView) findViewById(R.id.add_project_repair_cursor);
		
		OncheckProjectlistener onchecklistener=new OncheckProjectlistener() {
			
			@Override
			public void oncheck(int projectid) {
				// fromtype 0 returns the id with isadd true. Values 1 and 3 start
				// MaintenanceVisitMainActivity with the id as a string, plus auto_id when it is
				// not empty. Any other fromtype does nothing.
				if(fromtype==0){
					Intent intent=new Intent();
					intent.putExtra("projcetid", projectid);
					intent.putExtra("isadd", true);
					setResult(RESULT_OK,intent);
					finish();
				}else if(fromtype==1){
					Intent intent=new Intent(mContext,MaintenanceVisitMainActivity.class);
					intent.putExtra("serviceprojectid", String.valueOf(projectid));
					if(!StringUtils.isEmpty(autoid)){
						intent.putExtra("auto_id", autoid);
					}
					mContext.startActivity(intent);
					finish();
				}else if(fromtype==3){
					Intent intent=new Intent(mContext,MaintenanceVisitMainActivity.class);
					intent.putExtra("serviceprojectid", String.valueOf(projectid));
					if(!StringUtils.isEmpty(autoid)){
						intent.putExtra("auto_id", autoid);
					}
					mContext.startActivity(intent);
					finish();
				}
			}

			@Override
			public void onclean(int projectid) {
				Intent intent=new Intent();
				intent.putExtra("projcetid", projectid);
				intent.putExtra("isadd", false);
				setResult(RESULT_OK,intent);
				finish();
			}
		};
		
		mXListView = (ListView) findViewById(R.id.add_project_xl);
		// A cache color hint of 0 makes it transparent.
		mXListView.setCacheColorHint(0);
		mAdapter = new AddServiceProjectAdapter(mContext,onchecklistener);
		mXListView.setAdapter(mAdapter);

		menutitle[0]=maintenancetv;
		menutitle[1]=healthtv;
		menutitle[2]=repairtv;
		
		cursor[0]=cursor1;
		cursor[1]=cursor2;
		cursor[2]=cursor3;
		
		projecttitlerl1.setOnClickListener(this);
		projecttitlerl2.setOnClickListener(this);
		projecttitlerl3.setOnClickListener(this);
		// The tab index is requesttype minus one, except 5, which maps to tab 0; for example,
		// choicetype 2 highlights tab 1.
		requesttype=choiceprojecttype;
		for(int i=0;i<menutitle.length;i++){
			int currentindex=0;
			if(requesttype==5){
				currentindex=0;
			}else {
				currentindex=requesttype-1;
			}
			if (i==currentindex) {
				menutitle[currentindex].setTextColor(getResources().getColor(R.color.common_orange));
				cursor[currentindex].setVisibility(View.VISIBLE);
			}else{
				menutitle[i].setTextColor(getResources().getColor(R.color.common_black));
				cursor[i].setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}else if(v.getId()==R.id.add_project_title_rl1){
			setmenu(0);
		}else if(v.getId()==R.id.add_project_title_rl2){
			setmenu(1);
		}else if(v.getId()==R.id.add_project_title_rl3){
			setmenu(2);
		}
	}
	private void setmenu(int index){
		// Clicking the current tab again is ignored. clickIndex starts at -1, so the first click
		// always passes, even on the tab that is already highlighted.
		if(clickIndex==index){
			return;
		}else{
			clickIndex=index;
			// Keeps requesttype in step with the tab, so a response arriving later in updataview
			// fills the same tab.
			requesttype=index+1;
			for(int i=0;i<3;i++){
				if(i==index){
					menutitle[i].setTextColor(getResources().getColor(R.color.common_orange));
					cursor[i].setVisibility(View.VISIBLE);
				}else{
					menutitle[i].setTextColor(getResources().getColor(R.color.common_black));
					cursor[i].setVisibility(View.GONE);
				}
			}
			// Before the response arrives only the highlight changes; updataview fills the list
			// once the data is in.
			if(maintenancedbinfo!=null){
				if (index==0) {
					mAdapter.setdata(maintenancedbinfo.detailinfolist,choiceprojectlist);
				}
				
				if (index==1) {
					mAdapter.setdata(healthdbinfo.detailinfolist,choiceprojectlist);
				}
				
				if (index==2) {
					mAdapter.setdata(repairdbinfo.detailinfolist,choiceprojectlist);
				}
			}
			
		}
	}
	/**
	 * Callbacks given to the adapter: oncheck for adding an item, onclean for removing one.
	 */
	public interface OncheckProjectlistener{
		public void oncheck(int projectid);
		
		public void onclean(int projectid);
	}
}
