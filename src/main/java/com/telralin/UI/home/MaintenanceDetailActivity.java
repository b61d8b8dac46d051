/*
 * Shows one maintenance plan. onCreate reads the plan id and the saved coordinates, then initdata
 * fetches the detail while a loading dialog is shown. A successful reply fills detailinfo and the
 * views. detailinfo is the shared state the click handler needs: until it is set, only the back
 * button does anything.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.MaintenanceDetailInfo;
import com.telralin.Bean.home.MaintenanceDetailResult;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.Session;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;

import org.json.JSONObject;

/**
 * Maintenance plan detail: the plan handed in as "planid" as maintenance.detailed answers it, with
 * its evaluation counts (opening the evaluation list) and its nearest shop (opening the shop list).
 */
public class MaintenanceDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String planid;
	private double latitude, longitude;
	private MaintenanceDetailInfo detailinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_detail);
		mContext = this;
		// Null when the launching Intent has no "planid".
		planid = getIntent().getStringExtra("planid");
		// The saved coordinates are sent with the request and passed on to the shop list.
		latitude = Session.get(mContext).getLatitude();
		longitude = Session.get(mContext).getLongitude();
		setTopCenterTitle("保养详情");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.maintenance_detail_evaluate_ll).setOnClickListener(this);
		findViewById(R.id.maintenance_detail_shop_ll).setOnClickListener(this);
		initdata();
	}

	private void initdata() {
		String url = ApiClient.getMaintenanceDetailUrl(getBaseCode(), planid, latitude, longitude);
		// Every callback below stops this dialog, whichever way the request ends.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				// A null reply leaves the screen empty and detailinfo null.
				if (json != null) {
					try {
						// A ForumException while parsing is only printed, so detailinfo stays null
						// and the evaluation and shop rows do nothing.
						detailinfo = new MaintenanceDetailResult(json).detailinfo;
						updataview(detailinfo);
					} catch (ForumException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				// This path only closes the dialog; it shows no data.
				AnimationLoadingDialog.stopdialog();
			}

			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();
				UIHelper.ToastMessage(mContext, R.string.network_not_connected);
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				AnimationLoadingDialog.stopdialog();
				UIHelper.ToastMessage(mContext, errmsg);
			}
		});
	}

	/**
	 * Example for the reward line: onsite "1" and reward "oil" give "支持上门服务  上门礼：oil"; onsite "0"
	 * with an empty reward gives an empty line.
	 */
	private void updataview(MaintenanceDetailInfo info) {
		((TextView) findViewById(R.id.maintenance_detail_title_tv)).setText(info.title);
		((TextView) findViewById(R.id.maintenance_detail_price_tv)).setText("￥" + info.saleprice + "  原价￥" + info.realprice);
		((TextView) findViewById(R.id.maintenance_detail_sold_tv)).setText("已售" + info.selcount);
		((TextView) findViewById(R.id.maintenance_detail_reward_tv)).setText(
				("1".equals(info.onsite) ? "支持上门服务  " : "") + (StringUtils.isEmpty(info.reward) ? "" : "上门礼：" + info.reward));
		// The description is rendered as HTML, and only when there is one; otherwise the text from
		// the layout stays.
		if (!StringUtils.isEmpty(info.deschtml)) {
			((TextView) findViewById(R.id.maintenance_detail_desc_tv)).setText(Html.fromHtml(info.deschtml));
		}
		((TextView) findViewById(R.id.maintenance_detail_good_count)).setText(info.zan);
		((TextView) findViewById(R.id.maintenance_detail_bad_count)).setText(info.cai);
		// With no shop id the shop row is hidden, so its click can never run.
		if (StringUtils.isEmpty(info.shopid)) {
			findViewById(R.id.maintenance_detail_shop_ll).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.maintenance_detail_shop_name_tv)).setText(info.shopname);
			((TextView) findViewById(R.id.maintenance_detail_shop_address_tv)).setText(info.shopaddress);
			((TextView) findViewById(R.id.maintenance_detail_shop_distance_tv)).setText(info.shopdistance);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		} else if (detailinfo == null) {
			// Taps on the evaluation and shop rows are ignored until the detail has loaded.
			return;
		} else if (v.getId() == R.id.maintenance_detail_evaluate_ll) {
			Intent intent = new Intent(mContext, EvaluateListActivity.class);
			// Both screens get the same detailid, under different extra keys: "planitem_id" here
			// and "plan_item_id" for the shop list.
			intent.putExtra("planitem_id", detailinfo.detailid);
			startActivity(intent);
		} else if (v.getId() == R.id.maintenance_detail_shop_ll) {
			Intent intent = new Intent(mContext, BranchActivity.class);
			intent.putExtra("plan_item_id", detailinfo.detailid);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			startActivity(intent);
		}
	}
}
