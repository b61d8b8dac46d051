/*
 * Shows the car and maintenance projects fetched for the current service ids, and lets the user
 * choose items and parts before moving on to checkout. initdata requests the data, and its success
 * callback hands the parsed car and projects to updataview. updataview either appends the projects
 * or first clears them, then builds one view per project with createprojectview and
 * createdetailview. Checkbox and part-dialog callbacks store the user's choices as flags on the
 * shared project objects in serviceprojectlist. The next-step click reads those flags back to
 * build a JSON map and a price total for MaintenanceVisitCheckActivity.
 */
package com.telralin.UI.Visit;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.Visit.MaintenanceVisitAutoInfo;
import com.telralin.Bean.Visit.MaintenanceVisitProjectInfo;
import com.telralin.Bean.Visit.MaintenanceVisitProjectItemInfo;
import com.telralin.Bean.Visit.MaintenanceVisitSaveProjectDetailInfo;
import com.telralin.Bean.Visit.MaintenanceVisitSaveProjectInfo;
import com.telralin.Bean.maintenance.MaintenanceVisitItemDetailinfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.httputil.commenthttputil.CommentCallBack;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVisitMainActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the add-project
	 * result from the car-choice result.
	 */
	private static int ADD_PROJECT_QUEST = 17;
	private static int CHOICE_CAR_QUEST = 18;

	private Context mContext;
	private AQuery aq;
	private RelativeLayout carinforl;
	private CircleImageView cariconiv;
	private TextView carnametv;
	private TextView carplatednumtv;
	private LinearLayout projectitemrl;
	private RelativeLayout projecttipsrl;
	private TextView addprojecttv;
	private TextView deleteprojecttv;
	private TextView nextsetuptv;
	/**
	 * Ids of projects sent on by earlier next-step taps; never cleared here, so onActivityResult
	 * ignores re-adding any of them.
	 */
	private ArrayList<Integer> choiceprojectlist = new ArrayList<Integer>();
	private List<String> choiceprojectitemlsit = new ArrayList<String>();
	private List<Integer> choiceprojectpartslist = new ArrayList<Integer>();
	/**
	 * Running total of service fees and chosen part prices, built up during a next-step tap and
	 * reset to 0 once the intent has been started.
	 */
	private double choicepricesum = 0;

	private String serviceprojectID;// 服务项目ID

	private ImageView carbackicon;

	private MaintenanceVisitAutoInfo autoinfo;// 车型信息

	private MaintenanceVisitProjectItemInfo projectdbinfo;

	private String autoid;// 车型ID

	/**
	 * Delete buttons of every project view built so far; the delete-project button shows or hides
	 * them all together.
	 */
	private List<TextView> deleteviewlist = new ArrayList<TextView>();
	private boolean isshowdeletebtn = false;

	private LinearLayout detailviewll;
	/**
	 * Projects currently on screen, whose flags hold the user's choices; resourceprojectlist below
	 * only holds the latest response.
	 */
	private List<MaintenanceVisitProjectItemInfo> serviceprojectlist = new ArrayList<MaintenanceVisitProjectItemInfo>();
	private List<MaintenanceVisitProjectItemInfo> resourceprojectlist = new ArrayList<MaintenanceVisitProjectItemInfo>();
	/**
	 * Reload mode passed to updataview: 1 after a car change clears the list first, while 0 (first
	 * load) and 2 (added project) append.
	 */
	private int questtype = 0;

	/**
	 * Car image URL, taken from the starting intent and replaced after a car choice; the image is
	 * only shown when this is not empty.
	 */
	private String mautoiconurl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_maintenance_visit_main);
		// 获取服务项目ID
		serviceprojectID = getIntent().getStringExtra("serviceprojectid");
		autoid = getIntent().getStringExtra("auto_id");
		mautoiconurl = getIntent().getStringExtra("auto_icon");
		aq = new AQuery(mContext);
		deleteviewlist = new ArrayList<TextView>();
		choiceprojectlist = new ArrayList<Integer>();
		choiceprojectitemlsit = new ArrayList<String>();
		choicepricesum = 0;
		// Starts the request for the starting service ids, with mode 0 so the projects are
		// appended to the empty list.
		initdata(serviceprojectID, questtype);
		initview();
	}

	/**
	 * Fetches the car and projects for the current serviceprojectID and passes requesttype on to
	 * updataview. The projectid argument is not used in the URL. The loading dialog is dismissed
	 * when the request succeeds or fails; the fail callbacks do nothing else.
	 */
	private void initdata(final String projectid, final int requesttype) {
		// The URL is built from serviceprojectID, which the add-project result replaces with a
		// single new id before calling here.
		String url = ApiClient.getvisitprojecturl(getBaseCode(), serviceprojectID, null);
		LogTag.log("上门养护首页面_3.1url  " + url.toString());
		final Dialog loadingview = AnimationLoadingDialog.createLoadingDialog(
				mContext, null);
		loadingview.show();
		commenthttputil.init(mContext).sendhttpget(url, new CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				if (loadingview.isShowing()) loadingview.dismiss();
				LogTag.log("上门养护首页面_3.1数据 " + json);
				if (json != null) {
					// If "auto" is absent, or its parse throws, autoinfo keeps its earlier value
					// and that is what updataview shows.
					if (!json.isNull("auto")) {
						JSONObject autoobj = json.optJSONObject("auto");
						try {
							autoinfo = new MaintenanceVisitAutoInfo(autoobj);
						} catch (ForumException e) {
							e.printStackTrace();
						}
					}

					if (!json.isNull("project")) {
						JSONArray projectobj = json.optJSONArray("project");
						// A new list is made only when "project" is present; otherwise the
						// previous response's list is passed to updataview again. A project that
						// fails to parse is skipped and the rest are still added.
						resourceprojectlist = new ArrayList<MaintenanceVisitProjectItemInfo>();
						if (projectobj != null && projectobj.length() > 0) {
							for (int i = 0; i < projectobj.length(); i++) {
								try {
									projectdbinfo = new MaintenanceVisitProjectItemInfo(
											projectobj.optJSONObject(i));
									resourceprojectlist.add(projectdbinfo);
								} catch (ForumException e) {
									e.printStackTrace();
								}

							}

						}
					}
					// Runs only for a non-null response, so a null body leaves the screen as it
					// was.
					updataview(autoinfo, resourceprojectlist, requesttype);
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
			}

			@Override
			public void onnetworkfail() {
				if (loadingview.isShowing()) loadingview.dismiss();
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				if (loadingview.isShowing()) loadingview.dismiss();
			}
		});
	}

	protected void updataview(MaintenanceVisitAutoInfo autoinfo,
			List<MaintenanceVisitProjectItemInfo> resourceprojectlist,
			int questtype) {
		// A car counts as set only with a non-empty autoid, which is copied to the field that the
		// next-step check requires.
		if (autoinfo != null && !StringUtils.isEmpty(autoinfo.autoid)) {
			autoid = autoinfo.autoid;
			carnametv.setText(autoinfo.brandtitle + autoinfo.typetitle);
			carplatednumtv.setText(autoinfo.platenumbers);
			if (!StringUtils.isEmpty(mautoiconurl)) {
				carbackicon.setVisibility(View.VISIBLE);
				cariconiv.setVisibility(View.VISIBLE);
				aq.id(cariconiv).image(mautoiconurl, true, false);
			}
		} else {
			carbackicon.setVisibility(View.INVISIBLE);
			cariconiv.setVisibility(View.GONE);
			carnametv.setText("添加爱车车型");
			carplatednumtv.setText("完善信息获得最佳体验");
		}
		if (resourceprojectlist != null) {
			// Mode 1 removes all project views and entries before the new projects are added, so
			// the list matches the newly chosen car.
			if (questtype == 1) {
				projectitemrl.removeAllViews();
				serviceprojectlist.clear();
			}
			// 获取服务项目数据
			serviceprojectlist.addAll(resourceprojectlist);
			int size = resourceprojectlist.size();
            // Every fetched project starts marked as chosen.
            for (int i=0;i < size ;i++){
            	resourceprojectlist.get(i).setIschoose(true);
            }
			for (int i = 0; i < size; i++) {
				MaintenanceVisitProjectItemInfo projectdbinfo = resourceprojectlist
						.get(i);
				createprojectview(projectdbinfo);
			}
		}
	}

	/**
	 * Inflates one project card with one row per item, plus a service-fee row when a price is
	 * given, and adds it to projectitemrl. The card's delete button removes both the view and the
	 * project object, so the next-step tap no longer sees it.
	 */
	private void createprojectview(
			final MaintenanceVisitProjectItemInfo projectdbinfo) {
		final View projectitemview = getLayoutInflater().inflate(
				R.layout.visit_project_item_view, null);
		TextView typetitletv = (TextView) projectitemview
				.findViewById(R.id.visit_main_item_type_name_tv);
		final TextView deletetv = (TextView) projectitemview
				.findViewById(R.id.visit_main_item_type_delete_tv);
		// A field overwritten by each call, so after a reload it points at the last project's
		// detail container.
		detailviewll = (LinearLayout) projectitemview
				.findViewById(R.id.visit_main_item_detail_ll);
		typetitletv.setText(projectdbinfo.projecttitle);
		deleteviewlist.add(deletetv);
		for (int i = 0; i < projectdbinfo.projectiteminfolist.size(); i++) {
			View detailview = createdetailview(projectdbinfo.projectiteminfolist
					.get(i));
			detailviewll.addView(detailview);
		}
		// 添加服务费用
		if (!StringUtils.isEmpty(projectdbinfo.projectserviceprice)) {
			View servicepriceview = createdetailpriceview(projectdbinfo.projectserviceprice);
			detailviewll.addView(servicepriceview);
		}
		projectitemrl.addView(projectitemview);
		deletetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				projectitemrl.removeView(projectitemview);
				// Removal goes by the list's equals on the same object that was passed in; the
				// button itself stays in deleteviewlist.
				if (serviceprojectlist.contains(projectdbinfo)) {
					serviceprojectlist.remove(projectdbinfo);
				}
			}
		});
	}

	private View createdetailpriceview(String projectserviceprice) {
		View detailpriceview = new View(mContext);
		detailpriceview = getLayoutInflater().inflate(
				R.layout.visit_main_project_detail_view, null);
		CheckBox checkBox = (CheckBox) detailpriceview
				.findViewById(R.id.visit_main_item_detail_checkbox);
		TextView detailtypetv = (TextView) detailpriceview
				.findViewById(R.id.visit_main_item_detail_title_tv);
		TextView detailnametv = (TextView) detailpriceview
				.findViewById(R.id.visit_main_item_detail_name_tv);
		TextView detailpricetv = (TextView) detailpriceview
				.findViewById(R.id.visit_main_item_detail_price_tv);
		TextView detailmoretv = (TextView) detailpriceview
				.findViewById(R.id.visit_main_item_detail_more_tv);
		// The fee row is always checked and cannot be toggled; its price is added to the total
		// from projectserviceprice, not from this checkbox.
		checkBox.setChecked(true);
		checkBox.setClickable(false);
		detailtypetv.setText("服务费");
		detailnametv.setText("上门服务");
		detailpricetv.setText("￥" + projectserviceprice);
		detailmoretv.setVisibility(View.INVISIBLE);
		return detailpriceview;
	}

	/**
	 * Builds the row for one project item, preselecting its first part.
	 */
	private View createdetailview(
			final MaintenanceVisitProjectInfo projectiteminfo) {
		View detailview = new View(mContext);
		detailview = getLayoutInflater().inflate(
				R.layout.visit_main_project_detail_view, null);
		CheckBox checkBox = (CheckBox) detailview
				.findViewById(R.id.visit_main_item_detail_checkbox);
		TextView detailtypetv = (TextView) detailview
				.findViewById(R.id.visit_main_item_detail_title_tv);
		final TextView detailnametv = (TextView) detailview
				.findViewById(R.id.visit_main_item_detail_name_tv);
		final TextView detailpricetv = (TextView) detailview
				.findViewById(R.id.visit_main_item_detail_price_tv);
		TextView detailmoretv = (TextView) detailview
				.findViewById(R.id.visit_main_item_detail_more_tv);
		detailtypetv.setText(projectiteminfo.projectitemtitle);
		// Each item starts chosen, which matches the checked box set below when it has parts.
		projectiteminfo.setIsprojectchoose(true);
		final List<MaintenanceVisitItemDetailinfo> detailinfolist = new ArrayList<MaintenanceVisitItemDetailinfo>();
		// ArrayList.addAll copies references, so part flags set through this list change the
		// objects that the next-step tap later reads.
		detailinfolist.addAll(projectiteminfo.detailinfolist);
		if (!detailinfolist.isEmpty() &&detailinfolist!=null && detailinfolist.size() > 0) {
			detailnametv.setText(detailinfolist.get(0).detailtitle);
			detailpricetv.setText("￥" + detailinfolist.get(0).detailprice);
			checkBox.setChecked(true);
			detailinfolist.get(0).setIspartchoose(true);
			// The "more" hint is only shown when there is more than one part to pick from.
			if (detailinfolist.size() <= 1) {
				detailmoretv.setVisibility(View.INVISIBLE);
			} else {
				detailmoretv.setVisibility(View.VISIBLE);
			}
		} else {
			detailnametv.setText("无");
		}
		// Tapping the part name opens the picker over this item's parts; with no parts the picker
		// only sets the name text.
		detailnametv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showchoicepartsdialog(detailinfolist, detailnametv,
						detailpricetv);
			}
		});
		// The checkbox only flips the item's chosen flag; the next-step tap then skips unchecked
		// items when building the save map.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean ischecked) {
					projectiteminfo.setIsprojectchoose(ischecked);
			}
		});
		return detailview;
	}

	/**
	 * Lists the part titles in an AlertDialog; picking one updates the row's name and price and
	 * leaves exactly one part flagged. Example: picking index 1 of parts A and B clears A's flag
	 * and sets B's, so the next-step tap uses B's price and id.
	 */
	private void showchoicepartsdialog(
			final List<MaintenanceVisitItemDetailinfo> detailinfolist,
			final TextView detailnametv, final TextView detailpricetv) {
		if (detailinfolist != null && detailinfolist.size() > 0) {
			final String[] mitems = new String[detailinfolist.size()];
			for (int i = 0; i < detailinfolist.size(); i++) {
				mitems[i] = detailinfolist.get(i).detailtitle;
			}
			Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("选择配件");
			builder.setItems(mitems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					detailnametv.setText(mitems[which]);
					detailpricetv.setText("￥" + detailinfolist.get(which).detailprice);
					for (int i = 0; i < detailinfolist.size(); i++) {
						detailinfolist.get(i).setIspartchoose(false);
					}
					detailinfolist.get(which).setIspartchoose(true);
				}
			});
			builder.create().show();
		} else {
			detailnametv.setText("无");
		}
	}

	/**
	 * Binds the views that updataview fills and routes the four buttons and the car row to
	 * onClick.
	 */
	private void initview() {
		setTopCenterTitle("上门养护");
		findViewById(R.id.top_back).setOnClickListener(this);
		carinforl = (RelativeLayout) findViewById(R.id.visit_main_car_info_rl);
		carbackicon = (ImageView) findViewById(R.id.visit_car_back_iv);
		cariconiv = (CircleImageView) findViewById(R.id.visit_car_icon_avatar);
		carnametv = (TextView) findViewById(R.id.visit_car_name_tv);
		carplatednumtv = (TextView) findViewById(R.id.visit_car_platenum_tv);
		projectitemrl = (LinearLayout) findViewById(R.id.visit_project_service_list_ll);
		projecttipsrl = (RelativeLayout) findViewById(R.id.visit_maintenance_projec_tips_rl);
		addprojecttv = (TextView) findViewById(R.id.visit_maintenance_add_project_tv);
		deleteprojecttv = (TextView) findViewById(R.id.visit_maintenance_delete_project_tv);
		nextsetuptv = (TextView) findViewById(R.id.visit_maintenance_next_tv);
		carinforl.setOnClickListener(this);
		addprojecttv.setOnClickListener(this);
		deleteprojecttv.setOnClickListener(this);
		nextsetuptv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.visit_main_car_info_rl) {
			// 更换车辆
			Intent intent = new Intent(mContext,
					MaintenanceVisitCarListActivity.class);
			intent.putExtra("fromresource", 1);
			// The current car id is passed as an int, so autoid must be numeric here, or parseInt
			// throws.
			if (autoinfo != null && !StringUtils.isEmpty(autoinfo.autoid))
				intent.putExtra("auto_id", Integer.parseInt(autoinfo.autoid));
			startActivityForResult(intent, CHOICE_CAR_QUEST);
		} else if (v.getId() == R.id.top_back) {
			finish();
		} else if (v.getId() == R.id.visit_maintenance_add_project_tv) {
			onUmengClicEvent("Maintenance_main_addservice");
			ArrayList<Integer> selectidlist = new ArrayList<Integer>();
			// Only projects still flagged as chosen are reported to the add screen as already
			// selected.
			if (serviceprojectlist != null && serviceprojectlist.size() > 0) {
				for (int i = 0; i < serviceprojectlist.size(); i++) {
					MaintenanceVisitProjectItemInfo info = serviceprojectlist
							.get(i);
					if(info.isservicechoose){
						selectidlist.add(Integer.parseInt(info.projectid));
					}
					
				}
			}
			// 添加项目
			Intent intent = new Intent(mContext, AddServiceProjectMainActivity.class);
			intent.putIntegerArrayListExtra("selectproject", selectidlist);
			intent.putExtra("fromtype", 0);
			startActivityForResult(intent, ADD_PROJECT_QUEST);
		}
		// A separate if from the chain above, but it only matches the delete button's id, so each
		// click still takes at most one branch.
		if (v.getId() == R.id.visit_maintenance_delete_project_tv) {
			// 删除已添加项目
			if (deleteviewlist != null && deleteviewlist.size() > 0) {
				for (int i = 0; i < deleteviewlist.size(); i++) {
					if (!isshowdeletebtn) {
						deleteviewlist.get(i).setVisibility(View.VISIBLE);
						 // Animation type 1 is Animation.RELATIVE_TO_SELF, so each button slides
						 // in from 85% of its own width to its place with an overshoot, after a
						 // 100 ms delay.
						 TranslateAnimation animation1 = new
						 TranslateAnimation(1, 0.85f, 1, 0.0f, 1, 0.0f, 1,
						 0.0f);
						 animation1.setInterpolator(new OvershootInterpolator());
						 animation1.setStartOffset(100);
						 animation1.setDuration(1000);
						 animation1.setFillAfter(true);
						 deleteviewlist.get(i).startAnimation(animation1);
					} else {
						deleteviewlist.get(i).setVisibility(View.GONE);
						 // Hiding slides each button by absolute pixel offsets from 500 to 1720 on
						 // x; setFillAfter keeps it at the end position.
						 TranslateAnimation anim = new TranslateAnimation(500,
						 1720, 0, 0);
						 anim.setFillAfter(true);
						 anim.setDuration(500);
						 anim.setInterpolator(mContext,
						 android.R.anim.accelerate_decelerate_interpolator);
						 deleteviewlist.get(i).startAnimation(anim);
					}
				}
				// Toggled only when there are delete buttons, so a tap with no projects leaves the
				// mode unchanged.
				isshowdeletebtn = !isshowdeletebtn;
			}
		} else if (v.getId() == R.id.visit_maintenance_next_tv) {
			// 下一步，跳转
			if (StringUtils.isEmpty(autoid)) {
				toast("请选择您的车型");
			} else {
				// For each chosen project, the loop sums its service fee and its chosen items'
				// part prices into choicepricesum. It also records the project, item and part ids
				// for the save map. Example: fee "20" plus one chosen part at "35.5" adds 55.5.
				List<MaintenanceVisitSaveProjectInfo> saveinfolist = new ArrayList<MaintenanceVisitSaveProjectInfo>();
				if (serviceprojectlist != null && serviceprojectlist.size() > 0) {
					for (int i = 0; i < serviceprojectlist.size(); i++) {
						MaintenanceVisitSaveProjectInfo saveinfo = new MaintenanceVisitSaveProjectInfo();
						MaintenanceVisitProjectItemInfo info = serviceprojectlist
									.get(i);
						// Unchosen projects skip this block but are still added to saveinfolist
						// below, with no detail entries.
						if(info.isservicechoose){
						if (!StringUtils.isEmpty(info.projectid)) {
							saveinfo.setServiceid(Integer
									.parseInt(info.projectid));
							choiceprojectlist.add(Integer
									.parseInt(info.projectid));
						}
						// 累加服务费
						if (!StringUtils.isEmpty(info.projectserviceprice))
						choicepricesum = choicepricesum
								+ Double.parseDouble(info.projectserviceprice);
						// Items are read from the same objects whose flags createdetailview and
						// the part dialog set.
						List<MaintenanceVisitProjectInfo> proobjlist = new ArrayList<MaintenanceVisitProjectInfo>();
						proobjlist.addAll(info.projectiteminfolist);
						if (proobjlist != null && proobjlist.size() > 0) {
							for (int j = 0; j < proobjlist.size(); j++) {
								MaintenanceVisitSaveProjectDetailInfo savedetailinfo = new MaintenanceVisitSaveProjectDetailInfo();
								// Only items left checked produce a detail entry; an unchecked
								// item and its part prices are left out of both the map and the
								// total.
								if (proobjlist.get(j).isprojectchoose) {
									savedetailinfo.setProjectid(Integer
											.parseInt(proobjlist.get(j).projectitemid));
									choiceprojectitemlsit
											.add(proobjlist.get(j).projectitemid);
									List<MaintenanceVisitItemDetailinfo> detailinfolist = new ArrayList<MaintenanceVisitItemDetailinfo>();
									detailinfolist.addAll(proobjlist.get(j).detailinfolist);
									if (detailinfolist != null
											&& detailinfolist.size() > 0) {
										for (int k = 0; k < detailinfolist
												.size(); k++) {
											MaintenanceVisitItemDetailinfo detailinfo = detailinfolist
													.get(k);
											// If more than one part were flagged, every flagged
											// price would be added and the last one's id kept; the
											// part dialog leaves only one flagged.
											if (detailinfo.isIspartchoose()) {
												choicepricesum = choicepricesum
														+ Double.parseDouble(detailinfo.detailprice);
												savedetailinfo.setPartid(detailinfo.detailid);
											}
										}
									}
									saveinfo.getDetailinfolist().add(savedetailinfo);
								}
							}
						}
						}
						// One entry per project in serviceprojectlist, in list order.
						saveinfolist.add(saveinfo);
					}
					// promapobj and saveserviceidlist are filled or made here, but only jo goes
					// into the intent.
					net.sf.json.JSONObject promapobj = new net.sf.json.JSONObject();
					List<Integer> saveserviceidlist = new ArrayList<Integer>();
					// serviceid -> {projectid: partid}
					net.sf.json.JSONObject jo = new net.sf.json.JSONObject();
					// Builds jo as serviceid to a JSON string of item id to part id. Example:
					// service 5 with items 11 (part 30) and 12 (part 31) gives
					// {"5":"{\"11\":\"30\",\"12\":\"31\"}"}; the inner map is stored as a string,
					// not as a nested object.
					for (int j = 0; j < saveinfolist.size(); j++) {
						net.sf.json.JSONObject promaplist = new net.sf.json.JSONObject();
						saveserviceidlist.add(saveinfolist.get(j).getServiceid());
						List<MaintenanceVisitSaveProjectDetailInfo> detaillist = new ArrayList<MaintenanceVisitSaveProjectDetailInfo>();
						detaillist.addAll(saveinfolist.get(j).getDetailinfolist());
						for (int k = 0; k < detaillist.size(); k++) {
							// A duplicate item id within one project overwrites the earlier pair.
							promaplist.put(String.valueOf(detaillist.get(k).getProjectid()),String.valueOf(detaillist.get(k).getPartid()));
						}
						// Two entries with the same service id write the same key, so only the
						// last one is kept.
						jo.put(String.valueOf(saveinfolist.get(j).getServiceid()), promaplist.toString());
					}
					onUmengClicEvent("Maintenance_main_next");
					Intent intent = new Intent(mContext,
							MaintenanceVisitCheckActivity.class);
					intent.putExtra("saveservice", jo.toString());
					intent.putExtra("auto_id", autoid);
					intent.putExtra("saveprice", choicepricesum);
					startActivity(intent);
					// Only the price total is reset; the chosen id lists keep growing across taps.
					choicepricesum = 0;
				} else {
					toast("请选择服务项目");
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with data and extras go by request code; an OK result without extras only
		// reloads when it came from request 4112.
		if (resultCode == RESULT_OK) { 
			if (data != null && data.getExtras() != null) {
				if (requestCode == ADD_PROJECT_QUEST) {
					// 添加服务项目
					int newprojectid = data.getIntExtra("projcetid", 0);
					 // A missing "isadd" extra counts as true.
					 boolean isadd= data.getBooleanExtra("isadd", true);
					if (isadd) {
						// The project is skipped when its id is 0, is one of the comma-separated
						// ids in serviceprojectID, or was already sent on.
						if (newprojectid != 0
								&& !Arrays.asList(serviceprojectID.split(","))
										.contains(String.valueOf(newprojectid))
								&& !choiceprojectlist.contains(newprojectid)) {
							// serviceprojectID now holds only the new id, and mode 2 appends the
							// fetched project to the ones already shown.
							serviceprojectID = String.valueOf(newprojectid);
							questtype = 2;
							initdata(String.valueOf(newprojectid), questtype);
						}
					}
				} else if (requestCode == CHOICE_CAR_QUEST) {
					// 选择车型
					int newautoid = data.getIntExtra("new_auto_id", 0);
					String autourl = data.getStringExtra("auto_icon");
					questtype = 1;
					// A missing or non-positive car id leaves the screen and the current car
					// unchanged, though questtype is already set to 1.
					if (newautoid > 0) {
						autoid = String.valueOf(newautoid);
						mautoiconurl = autourl;
						initdata(serviceprojectID, questtype);
					}
				}
			} else if (requestCode == 4112) {
				// Always true inside the RESULT_OK branch, so this path reloads in mode 0 and
				// appends the fetched projects again.
				if (resultCode == RESULT_OK) {
					questtype = 0;
					initdata(serviceprojectID, questtype);
				} else if(resultCode == 0){
					finish();
				}
			}
		} else {
			// A cancelled car choice changes nothing, while any non-OK result for request 4112
			// closes this screen.
			if (requestCode == CHOICE_CAR_QUEST) {
			} else if (requestCode == 4112) {
				finish();
			}
		}
	}

	

}
