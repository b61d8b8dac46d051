/*
 * Lets a user set up a home-visit car maintenance order: small or big service, one part per slot,
 * or their own parts, then passes the choice to an order-check screen. onCreate binds the views
 * and then initdata fetches the service options and the user's car. Each returned project goes
 * through updataview, which sorts detail items into per-slot lists, preselects the first item of
 * each and shows a total. Click handlers then edit shared fields: selected ids, per-slot prices
 * and the running totals sumprice and smallsumprice. The submit branch packs those ids and flags
 * into an Intent.
 */
package com.telralin.UI.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.norbemex.R;
import com.obdanex.UI.BuyAndOrder.MaintenanceCheckOrderActivity;
import com.telralin.Bean.maintenance.MaintenanceVisitCarInfo;
import com.telralin.Bean.maintenance.MaintenanceVisitItemDetailinfo;
import com.telralin.Bean.maintenance.MaintenanceVisitItemtypeinfo;
import com.telralin.Bean.maintenance.MaintenanceVistTypeInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.api.ApiClient;
import com.telralin.custom.widget.SpinerPopWindow;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row and button registered in initview, with onClick
 * dispatching by view id.
 */
public class MaintenanceVisitActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Set only by the checkbox listener. When true, the part rows are hidden, totals drop to the
	 * flat 100 and submit sends "0" placeholders instead of part ids.
	 */
	private boolean ishavefitting;// 是否有配件
	private ScrollView mScrollView;

	/*
	 * car info views
	 */
	private RelativeLayout mycarrl;
	/**
	 * maintenancepricetv shows the current total prefixed with "￥:", and every path that changes a
	 * total rewrites it.
	 */
	private TextView mycarinfotv, mycarnumtv, maintenancepricetv;

	/*
	 * service type views
	 */
	private LinearLayout servicetypell;
	private TextView smalltv, bigtv;

	/**
	 * Checked means the customer supplies the parts; see modifycheck.
	 */
	private CheckBox selectcheckbox;

	/*
	 * service details views
	 */
	private LinearLayout servicedetailll;
	/**
	 * One row per part slot. The air and cabin rows apply to big service only and are hidden in
	 * small mode.
	 */
	private RelativeLayout englineoilrl, machinefilterrl, aircleanerrl,
			cabinaircleanerrl;
	private TextView englineoilnametv, machinefilternametv, aircleanernametv,
			cabinaircleanernametv;

	private Button submitbtn;

	private MaintenanceVistTypeInfo visitinfo;
	private List<MaintenanceVistTypeInfo> visitlist;
	private MaintenanceVisitCarInfo carinfo;
	private String usercarid;
	/**
	 * Chooses which lists, ids, prices and total every handler reads. Only the small and big tabs
	 * change it.
	 */
	private boolean issamll = true;// 默认小保养

	/*
	 * price
	 */
	private int sumprice = 0;
	/**
	 * Running small-service total: oil and machine-filter prices plus 100, updated by difference
	 * in the same way as sumprice.
	 */
	private int smallsumprice = 0;
	// small price
	private int smalloilprice = 0, smallmachinefilterprice = 0;

	// big price
	private int oilprice = 0, machinefilterprice = 0, aircleanerprice = 0,
			cabincleanerprice = 0;
	/*
	 * item 
	 */
	private List<MaintenanceVisitItemDetailinfo> smalloillist,smallmachinefilterlist,oillist,machinefilterlist,
	aircleanerlist,cabincleanerlist;
	/**
	 * detailid of the chosen item per slot. It stays 0 until updataview preselects one, and submit
	 * leaves out any id that is not above 0.
	 */
	private int smalloilid,smallmachinefilterid,oilid,machinefilterid,
	aircleanerid,cabincleanerid;

	private Context mContext;
	private SpinerPopWindow mSpinerPopWindow;
	private List<String> spinerdatalist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemaintenance);
		mContext = this;
		// initview must run first, because the network callback started by initdata writes into
		// the text views bound there.
		initview();
		initdata();
	}

	private void initview() {
		// top_back is handled in onClick by finishing the activity.
		findViewById(R.id.top_back).setOnClickListener(this);
		setTopCenterTitle("上门保养");
		mScrollView = (ScrollView) findViewById(R.id.maintenance_scrollview);
		mycarrl = (RelativeLayout) findViewById(R.id.maintenance_visit_carinfo_rl);
		mycarinfotv = (TextView) findViewById(R.id.maintenance_visit_cartitle_tv);
		mycarnumtv = (TextView) findViewById(R.id.maintenance_visit_carnum_tv);
		maintenancepricetv = (TextView) findViewById(R.id.maintenance_price_num_tv);

		servicetypell = (LinearLayout) findViewById(R.id.maintenance_service_type_ll);
		smalltv = (TextView) findViewById(R.id.maintenance_service_type_small);
		bigtv = (TextView) findViewById(R.id.maintenance_service_type_big);
		selectcheckbox = (CheckBox) findViewById(R.id.maintenance_checkbox);

		servicedetailll = (LinearLayout) findViewById(R.id.maintenance_service_package_ll);
		englineoilrl = (RelativeLayout) findViewById(R.id.maintenance_engline_oil_rl);
		englineoilnametv = (TextView) findViewById(R.id.maintenance_engline_oil_name_tv);
		machinefilterrl = (RelativeLayout) findViewById(R.id.maintenance_machine_filter_rl);
		machinefilternametv = (TextView) findViewById(R.id.maintenance_machine_filter_name_tv);
		aircleanerrl = (RelativeLayout) findViewById(R.id.maintenance_air_cleaner_rl);
		aircleanernametv = (TextView) findViewById(R.id.maintenance_air_cleaner_name_tv);
		cabinaircleanerrl = (RelativeLayout) findViewById(R.id.maintenance_cabin_air_cleaner_rl);
		cabinaircleanernametv = (TextView) findViewById(R.id.maintenance_ecabin_air_cleaner_name_tv);

		submitbtn = (Button) findViewById(R.id.maintenance_submit_btn);

		// set listener
		mycarrl.setOnClickListener(this);
		smalltv.setOnClickListener(this);
		bigtv.setOnClickListener(this);
		englineoilrl.setOnClickListener(this);
		machinefilterrl.setOnClickListener(this);
		aircleanerrl.setOnClickListener(this);
		cabinaircleanerrl.setOnClickListener(this);
		submitbtn.setOnClickListener(this);
		// Set before the listener is attached, so this call does not run modifycheck, and the box
		// matches ishavefitting's default of false.
		selectcheckbox.setChecked(false);
		selectcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischecked) {
				ishavefitting = ischecked;
				modifycheck(ischecked);
			}
		});

		// issamll is still true here, so the big-only rows start hidden; modifyservicetypeview
		// shows or hides them later.
		if (issamll) {
			aircleanerrl.setVisibility(View.GONE);
			cabinaircleanerrl.setVisibility(View.GONE);
		} else {
			aircleanerrl.setVisibility(View.VISIBLE);
			cabinaircleanerrl.setVisibility(View.VISIBLE);
		}

	}

	private void initdata() {
		// The response is read as a "project" array of service types and an "auto" object
		// describing the user's car.
		final String url = ApiClient.getMaintenanceVisitinfo(getBaseCode());
		LogTag.log("上门保养初始数据请求：" + url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		// Only onsuess acts. The refresh, network-failure and failure callbacks are empty, so on
		// those paths the screen keeps whatever it showed before.
		commenthttputil.init(mContext).sendhttpget(url,
				new commenthttputil.CommentCallBack() {

					@Override
					public void onsuess(JSONObject json) {
						LogTag.log("上门保养初始数据" + json);
						if (null != json) {
							// isNull is true for a missing key or a JSON null, so either one skips
							// the service section.
							if (!json.isNull("project")) {
								visitlist = new ArrayList<MaintenanceVistTypeInfo>();
								JSONArray array = json.optJSONArray("project");
								// Each entry is parsed and handed to updataview at once. A
								// ForumException or JSONException on one entry is printed and the
								// loop moves on to the next.
								for (int i = 0; i < array.length(); i++) {
									try {
										visitinfo = new MaintenanceVistTypeInfo(
												array.getJSONObject(i));
										if (visitinfo != null) {
											updataview(visitinfo);
										}
									} catch (ForumException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// Sets usercarid, which both the car editor and submit send. The title
							// is brand and type joined with no separator.
							if (!json.isNull("auto")) {
								JSONObject autoobj = json.optJSONObject("auto");
								try {
									carinfo = new MaintenanceVisitCarInfo(
											autoobj);
									if (carinfo != null) {
										usercarid=carinfo.usercarid;
										mycarinfotv.setText(carinfo.brandname
												+ carinfo.typename);
										mycarnumtv
												.setText(carinfo.platednum);
									}
								} catch (ForumException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onrefreshsuess(JSONObject json,int refresh) {

					}

					@Override
					public void onnetworkfail() {

					}

					@Override
					public void onfail(int errCode, String errmsg) {

					}
				});
	}

	private void updataview(MaintenanceVistTypeInfo info) {
		// typeid 1 fills the big-service lists and 2 the small-service lists. Any other typeid
		// changes no list, but the display below is still redone.
		if(info.typeid==1){//大保养
			// The lists are rebuilt on every call, so a reload through onActivityResult replaces
			// the items instead of appending to them.
			oillist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			machinefilterlist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			aircleanerlist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			cabincleanerlist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			if(info.typeinfolist.size()>0&&info.typeinfolist!=null){
				for(int i=0;i<info.typeinfolist.size();i++){
					MaintenanceVisitItemtypeinfo iteminfo = info.typeinfolist.get(i);
					if(iteminfo.detailinfolist!=null&&iteminfo.detailinfolist.size()>0){
						for(int j=0;j<iteminfo.detailinfolist.size();j++){
							// itemid picks the slot: 1 oil, 2 machine filter, 3 air cleaner, 4
							// cabin cleaner. Items with any other itemid are dropped.
							if(iteminfo.itemid==1){
								oillist.add(iteminfo.detailinfolist.get(j));
							}else if(iteminfo.itemid==2){
								machinefilterlist.add(iteminfo.detailinfolist.get(j));
							}else if(iteminfo.itemid==3){
								aircleanerlist.add(iteminfo.detailinfolist.get(j));
							}else if(iteminfo.itemid==4){
								cabincleanerlist.add(iteminfo.detailinfolist.get(j));
							}
						}
					}
				}
			}
			// The first item of each slot becomes the default choice. If a slot's list comes back
			// empty, the price and id from an earlier load stay.
			if(oillist!=null&&oillist.size()>0){
				oilprice = parseprice(oillist.get(0).detailprice);
				oilid = oillist.get(0).detailid;
			}
			if(machinefilterlist!=null&&machinefilterlist.size()>0){
				machinefilterprice = parseprice(machinefilterlist.get(0).detailprice);
				machinefilterid = machinefilterlist.get(0).detailid;
			}
			if(aircleanerlist!=null&&aircleanerlist.size()>0){
				aircleanerprice = parseprice(aircleanerlist.get(0).detailprice);
				aircleanerid = aircleanerlist.get(0).detailid;
			}
			if(cabincleanerlist!=null&&cabincleanerlist.size()>0){
				cabincleanerprice = parseprice(cabincleanerlist.get(0).detailprice);
				cabincleanerid = cabincleanerlist.get(0).detailid;
			}
			
		}else if(info.typeid==2){//小保养
			smalloillist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			smallmachinefilterlist = new ArrayList<MaintenanceVisitItemDetailinfo>();
			if(info.typeinfolist.size()>0&&info.typeinfolist!=null){
				for(int i=0;i<info.typeinfolist.size();i++){
					MaintenanceVisitItemtypeinfo iteminfo = info.typeinfolist.get(i);
					if(iteminfo.detailinfolist!=null&&iteminfo.detailinfolist.size()>0){
						for(int j=0;j<iteminfo.detailinfolist.size();j++){
							if(iteminfo.itemid==1){
								smalloillist.add(iteminfo.detailinfolist.get(j));
							}else if(iteminfo.itemid==2){
								smallmachinefilterlist.add(iteminfo.detailinfolist.get(j));
							}
						}
					}
				}
			}
			if(smalloillist.size()>0&&smalloillist!=null){
				smalloilprice = parseprice(smalloillist.get(0).detailprice);
				smalloilid = smalloillist.get(0).detailid;
			}
			if(smallmachinefilterlist!=null&&smallmachinefilterlist.size()>0){
				smallmachinefilterprice = parseprice(smallmachinefilterlist.get(0).detailprice);
				smallmachinefilterid = smallmachinefilterlist.get(0).detailid;
			}
		}
		// The display follows the current mode, not the type this call handled. With two project
		// entries it is redrawn after each, so the second call shows both sets loaded.
		if(issamll){
			if(smalloillist!=null&&smalloillist.size()>0){
				englineoilnametv.setText(smalloillist.get(0).detailtitle);
			}
			if(smallmachinefilterlist!=null&&smallmachinefilterlist.size()>0){
				machinefilternametv.setText(smallmachinefilterlist.get(0).detailtitle);
			}
			smallsumprice=0;
			// E.g. oil "120.5" and filter "45" parse to 120 and 45, giving 120 + 45 + 100 = 265.
			smallsumprice = smalloilprice + smallmachinefilterprice + 100;
			maintenancepricetv.setText("￥:" + smallsumprice);
		}else{
			if(oillist!=null&&oillist.size()>0){
				englineoilnametv.setText(oillist.get(0).detailtitle);
			}
			if(machinefilterlist!=null&&machinefilterlist.size()>0){
				machinefilternametv.setText(machinefilterlist.get(0).detailtitle);
			}
			if(aircleanerlist!=null&&aircleanerlist.size()>0){
				aircleanernametv.setText(aircleanerlist.get(0).detailtitle);
			}
			if(cabincleanerlist!=null&&cabincleanerlist.size()>0){
				cabinaircleanernametv.setText(cabincleanerlist.get(0).detailtitle);
			}
			sumprice =0;
			// E.g. 200 + 50 + 30 + 40 + 100 = 420.
			sumprice = oilprice + machinefilterprice + aircleanerprice
					+ cabincleanerprice + 100;
			maintenancepricetv.setText("￥:" + sumprice);
		}
	}

	/**
	 * Checked means the customer supplies the parts. The part list is hidden and only the flat 100
	 * is charged. Unchecking rebuilds the total from the stored price of each selected part.
	 */
	private void modifycheck(boolean ischecked) {
		// Hiding servicedetailll also keeps its part rows from being tapped, so no dialog can
		// change the total while it is set to 100.
		if (ischecked) {
			findViewById(R.id.maintenance_5000_three_month_tv).setVisibility(
					View.GONE);
			servicedetailll.setVisibility(View.GONE);
			if (issamll) {
				smallsumprice = 100;
				maintenancepricetv.setText("￥:" + smallsumprice);
			} else {
				sumprice = 100;
				maintenancepricetv.setText("￥:" + sumprice);
			}
		} else {
			findViewById(R.id.maintenance_5000_three_month_tv).setVisibility(
					View.VISIBLE);
			servicedetailll.setVisibility(View.VISIBLE);
			// The stored prices were kept current by the dialogs, so parts chosen before checking
			// the box count again once it is cleared.
			if (issamll) {
				smallsumprice=0;
				smallsumprice = smalloilprice + smallmachinefilterprice + 100;
				maintenancepricetv.setText("￥:" + smallsumprice);
			} else {
				sumprice=0;
				sumprice = oilprice + machinefilterprice + aircleanerprice
						+ cabincleanerprice + 100;
				maintenancepricetv.setText("￥:" + sumprice);
			}
		}
	}

	/**
	 * true switches to small service and false to big. Names follow the selected ids and the total
	 * is rebuilt from the stored prices, or the flat 100 when the customer supplies the parts.
	 */
	private void modifyservicetypeview(boolean ischecked) {
		// Names come from selectedtitle and the stored ids, so switching back to a mode shows the
		// earlier choice rather than that list's first item.
		if (ischecked) {
			aircleanerrl.setVisibility(View.GONE);
			cabinaircleanerrl.setVisibility(View.GONE);
			servicetypell
					.setBackgroundResource(R.drawable.maintenance_service_type1);
			smalltv.setTextColor(getResources().getColor(R.color.white));
			bigtv.setTextColor(getResources().getColor(R.color.common_orange));
			englineoilnametv.setText(selectedtitle(smalloillist, smalloilid));
			machinefilternametv.setText(selectedtitle(smallmachinefilterlist, smallmachinefilterid));
			smallsumprice=0;
			// Supplied parts give 100; otherwise e.g. 120 + 45 + 100 = 265.
			smallsumprice = ishavefitting ? 100 : smalloilprice + smallmachinefilterprice + 100;
			maintenancepricetv.setText("￥:" + smallsumprice);
		} else {
			aircleanerrl.setVisibility(View.VISIBLE);
			cabinaircleanerrl.setVisibility(View.VISIBLE);
			servicetypell
					.setBackgroundResource(R.drawable.maintenance_service_type2);
			smalltv.setTextColor(getResources()
					.getColor(R.color.common_orange));
			bigtv.setTextColor(getResources().getColor(R.color.white));
			englineoilnametv.setText(selectedtitle(oillist, oilid));
			machinefilternametv.setText(selectedtitle(machinefilterlist, machinefilterid));
			aircleanernametv.setText(selectedtitle(aircleanerlist, aircleanerid));
			cabinaircleanernametv.setText(selectedtitle(cabincleanerlist, cabincleanerid));
			sumprice=0;
			// Same rule for big service, e.g. 420 with own parts off, 100 with them on.
			sumprice = ishavefitting ? 100 : oilprice + machinefilterprice + aircleanerprice
					+ cabincleanerprice + 100;
			maintenancepricetv.setText("￥:" + sumprice);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the car editor with the loaded car details, which are added only once initdata
		// has set carinfo. The result comes back through onActivityResult.
		if (v.getId() == R.id.maintenance_visit_carinfo_rl) {// 车辆信息
			Intent intent = new Intent(mContext, AddCarActivity.class);
			// The car editor receives resourcefrom 7 and the current usercarid; the brand and
			// model extras are added below.
			intent.putExtra("resourcefrom", 7);
			intent.putExtra("usercarid", usercarid);
			if (carinfo != null) {
				intent.putExtra("visit_brand", carinfo.brandname);
				intent.putExtra("visit_brandid", carinfo.brandid);
				intent.putExtra("visit_typeid", carinfo.typeid);
				intent.putExtra("visit_type", carinfo.typename);
				intent.putExtra("visit_modelid", carinfo.autoid);
				intent.putExtra("visit_modelname", carinfo.autoname);
				intent.putExtra("plate_numbers", carinfo.platednum);
			}
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.maintenance_service_type_small) {// 小保养
			// The tabs set issamll before calling modifyservicetypeview, because that method and
			// every later handler read the field.
			issamll = true;
			modifyservicetypeview(issamll);
		} else if (v.getId() == R.id.maintenance_service_type_big) {// 大保养
			issamll = false;
			modifyservicetypeview(issamll);
		} else if (v.getId() == R.id.maintenance_engline_oil_rl) {// 机油

			// The list follows the mode. If it is null or empty, the row shows "无" and no dialog
			// opens.
			if (issamll) {
				if(smalloillist!=null&&smalloillist.size()>0){
					final String[] mitems = new String[smalloillist.size()];
					for(int i=0;i<smalloillist.size();i++){
						mitems[i] = smalloillist.get(i).detailtitle;
					}
					// The dialog lists titles in list order, so the tapped index which also
					// indexes the list for id and price.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择机油");
					builder.setItems(mitems, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							englineoilnametv.setText(mitems[which]);
							// The id always changes, but the price and total change only when
							// detailprice is non-empty. E.g. 265 with oil at 120 becomes 265 - 120
							// + 150 = 295 when a 150 oil is picked. The cast drops decimals as
							// parseprice does.
							smalloilid = smalloillist.get(which).detailid;
							if(!StringUtils.isEmpty(smalloillist.get(which).detailprice)){
								smallsumprice = smallsumprice-smalloilprice;
								smalloilprice = (int) Double.parseDouble(smalloillist.get(which).detailprice);
								smallsumprice +=smalloilprice;
								maintenancepricetv.setText("￥:" + smallsumprice);
							}
						}
					});
					builder.create().show();
					
				}else {
					englineoilnametv.setText("无");
				}
				
			} else {
				// Same picker against the big-service oil list, adjusting sumprice instead.
				if(oillist!=null&&oillist.size()>0){
					final String[] mitems = new String[oillist.size()];
					for(int i=0;i<oillist.size();i++){
						mitems[i] = oillist.get(i).detailtitle;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择机油");
					builder.setItems(mitems, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							englineoilnametv.setText(mitems[which]);
							oilid = oillist.get(which).detailid;
							if(!StringUtils.isEmpty(oillist.get(which).detailprice)){
								sumprice = sumprice-oilprice;
								oilprice = (int) Double.parseDouble(oillist.get(which).detailprice);
								sumprice +=oilprice;
								maintenancepricetv.setText("￥:" + sumprice);
							}
						}
					});
					builder.create().show();
				}else {
					englineoilnametv.setText("无");
				}
			}
		} else if (v.getId() == R.id.maintenance_machine_filter_rl) {// 机滤

			// The machine-filter row works like the oil row for slot 2, using the small or big
			// list by mode.
			if (issamll) {
				if(smallmachinefilterlist!=null&&smallmachinefilterlist.size()>0){
					final String[] mitems = new String[smallmachinefilterlist.size()];
					for(int i=0;i<smallmachinefilterlist.size();i++){
						mitems[i] = smallmachinefilterlist.get(i).detailtitle;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择机滤");
					builder.setItems(mitems, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							machinefilternametv.setText(mitems[which]);
							smallmachinefilterid = smallmachinefilterlist.get(which).detailid;
							if(!StringUtils.isEmpty(smallmachinefilterlist.get(which).detailprice)){
								smallsumprice = smallsumprice-smallmachinefilterprice;
								smallmachinefilterprice = (int) Double.parseDouble(smallmachinefilterlist.get(which).detailprice);
								smallsumprice +=smallmachinefilterprice;
								maintenancepricetv.setText("￥:" + smallsumprice);
							}
							
						}
					});
					builder.create().show();
					
				}else {
					machinefilternametv.setText("无");
				}
				
			}else {
				if(machinefilterlist!=null&&machinefilterlist.size()>0){
					final String[] mitems = new String[machinefilterlist.size()];
					for(int i=0;i<machinefilterlist.size();i++){
						mitems[i] = machinefilterlist.get(i).detailtitle;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择机滤");
					builder.setItems(mitems, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							machinefilternametv.setText(mitems[which]);
							machinefilterid = machinefilterlist.get(which).detailid;
							if(!StringUtils.isEmpty(machinefilterlist.get(which).detailprice)){
								sumprice = sumprice-machinefilterprice;
								machinefilterprice = (int) Double.parseDouble(machinefilterlist.get(which).detailprice);
								sumprice +=machinefilterprice;
								maintenancepricetv.setText("￥:" + sumprice);
							}
							
						}
					});
					builder.create().show();
				}else {
					machinefilternametv.setText("无");
				}
			}

		} else if (v.getId() == R.id.maintenance_air_cleaner_rl) {// 空气过滤器
			// Only reachable in big mode, since the row is hidden in small mode, so the choice
			// always adjusts sumprice.
			if(aircleanerlist!=null&&aircleanerlist.size()>0){
				final String[] mitems = new String[aircleanerlist.size()];
				for(int i=0;i<aircleanerlist.size();i++){
					mitems[i] = aircleanerlist.get(i).detailtitle;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("选择空气过滤器");
				builder.setItems(mitems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						aircleanernametv.setText(mitems[which]);
						aircleanerid = aircleanerlist.get(which).detailid;
						if(!StringUtils.isEmpty(aircleanerlist.get(which).detailprice)){
							sumprice = sumprice-aircleanerprice;
							aircleanerprice = (int) Double.parseDouble(aircleanerlist.get(which).detailprice);
							sumprice +=aircleanerprice;
							maintenancepricetv.setText("￥:" + sumprice);
						}
						
					}
				});
				builder.create().show();
			}else {
				aircleanernametv.setText("无");
			}
		} else if (v.getId() == R.id.maintenance_cabin_air_cleaner_rl) {// 空调过滤器
			// The cabin cleaner picker follows the air cleaner one for slot 4.
			if(cabincleanerlist!=null&&cabincleanerlist.size()>0){
				final String[] mitems = new String[cabincleanerlist.size()];
				for(int i=0;i<cabincleanerlist.size();i++){
					mitems[i] = cabincleanerlist.get(i).detailtitle;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("选择空调过滤器");
				builder.setItems(mitems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cabinaircleanernametv.setText(mitems[which]);
						cabincleanerid = cabincleanerlist.get(which).detailid;
						if(!StringUtils.isEmpty(cabincleanerlist.get(which).detailprice)){
							sumprice = sumprice-cabincleanerprice;
							cabincleanerprice = (int) Double.parseDouble(cabincleanerlist.get(which).detailprice);
							sumprice +=cabincleanerprice;
							maintenancepricetv.setText("￥:" + sumprice);
						}
						
					}
				});
				builder.create().show();
			}else {
				cabinaircleanernametv.setText("无");
			}
		} else if (v.getId() == R.id.maintenance_submit_btn) {// 提交订单
			// Part ids go to the order screen as strings.
			ArrayList<String> filteridlist = new ArrayList<String>();
			// With own parts, one "0" is sent per slot: two for small service, four for big.
			if(ishavefitting){
				if(issamll){
					filteridlist.add("0");
					filteridlist.add("0");
				}else {
					filteridlist.add("0");
					filteridlist.add("0");
					filteridlist.add("0");
					filteridlist.add("0");
				}
			}else {
				if(!ishavefitting){
					if(issamll){
						// Only ids above 0 are added, so a slot whose list was empty or never
						// loaded is skipped and the list can be shorter than the slot count.
						if(smalloilid>0){
							filteridlist.add(String.valueOf(smalloilid));
						}
						if(smallmachinefilterid>0){
							filteridlist.add(String.valueOf(smallmachinefilterid));
						}
					}else {
						if(oilid>0){
							filteridlist.add(String.valueOf(oilid));
						}
						if(machinefilterid>0){
							filteridlist.add(String.valueOf(machinefilterid));
						}
						if(aircleanerid>0){
							filteridlist.add(String.valueOf(aircleanerid));
						}
						if(cabincleanerid>0){
							filteridlist.add(String.valueOf(cabincleanerid));
						}
					}
					
				}
			}
			
			// The car id, own-parts flag and mode always go with the order, whatever the part ids
			// hold.
			Intent intent = new Intent(mContext,MaintenanceCheckOrderActivity.class);
			intent.putExtra("usercarid", usercarid);
			intent.putExtra("ishavefitting", ishavefitting);
			intent.putExtra("issmall", issamll);
			// When no id was collected, the extra is left out, so the receiver finds no
			// "filteridlist" key at all.
			if(filteridlist!=null&&filteridlist.size()>0){
				intent.putStringArrayListExtra("filteridlist", filteridlist);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.top_back) {
			finish();
		}
	}

	/**
	 * Empty gives 0 and decimals are cut off, e.g. "88.9" gives 88. A non-numeric string throws
	 * NumberFormatException.
	 */
	private int parseprice(String price) {
		return StringUtils.isEmpty(price) ? 0 : (int) Double.parseDouble(price);
	}

	/**
	 * Returns the title of the first item whose detailid matches. It returns "无" when the list is
	 * null or nothing matches, e.g. an id still 0 before loading.
	 */
	private String selectedtitle(List<MaintenanceVisitItemDetailinfo> list, int id) {
		if (list != null) {
			for (MaintenanceVisitItemDetailinfo item : list) {
				if (item.detailid == id) {
					return item.detailtitle;
				}
			}
		}
		return "无";
	}

	private void submittoorder() {

	}

	/**
	 * Reloads only on RESULT_OK with non-null data, and requestCode is not checked. The reload
	 * reruns updataview, which resets each slot to its list's first item.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				initdata();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the parent not to intercept the gesture, so an enclosing scroll container does not take
	 * it. Returning false lets the view handle the event as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
