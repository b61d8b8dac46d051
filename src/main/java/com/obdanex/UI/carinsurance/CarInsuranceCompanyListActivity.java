/*
 * Shows a list of insurance companies fetched over HTTP. When a row is tapped, it sends an order
 * to that company for the insurance id from the launching intent, then shows a popup with the
 * company's phone number. The parsed beans are built into companybeanlist and copied into
 * CompanyAdapter. Taps read the bean back from the adapter by position, so the adapter's list is
 * what the order and popup use. The failure callbacks of both requests have empty bodies.
 */
package com.obdanex.UI.carinsurance;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbemex.R;
import com.obdanex.Bean.carinsurance.CarInsuranceCompanyPriceBean;
import com.telralin.UI.BaseActivity;
import com.telralin.util.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.AppUtil;
import com.telralin.util.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarInsuranceCompanyListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private Context mContext;
	private List<CarInsuranceCompanyPriceBean> companybeanlist = new ArrayList<CarInsuranceCompanyPriceBean>();
	private CompanyAdapter mAdapter;
	/**
	 * Taken from the intent's "ins_id" extra and sent with every order; it is null if the extra is
	 * absent.
	 */
	private String insid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_company_list_main);
		mContext = this;
		insid = getIntent().getStringExtra("ins_id");
		// initview runs before initdata so that mAdapter exists by the time the load callback
		// calls setdata.
		initview();
		initdata();
	}

	private void initdata() {
		String url = ApiClient.getInsuranceCompayListUrl(getBaseCode());
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				if (json != null) {
					// Each successful response builds a fresh list, so reloading replaces rows
					// instead of appending duplicates.
					companybeanlist = new ArrayList<CarInsuranceCompanyPriceBean>();
					// A response without "result" gives null here, and the loop below then adds
					// nothing.
					JSONArray array = json.optJSONArray("result");
					for (int i = 0; array != null && i < array.length(); i++) {
						CarInsuranceCompanyPriceBean info;
						try {
							// A null element from optJSONObject yields a bean with all fields null
							// rather than an error. A ForumException skips only that item.
							info = new CarInsuranceCompanyPriceBean(
									array.optJSONObject(i));
							companybeanlist.add(info);
						} catch (ForumException e) {
							e.printStackTrace();
						}
					}
					// The adapter copies the list, so later changes to companybeanlist reach the
					// view only through another setdata call.
					mAdapter.setdata(companybeanlist);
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

	private void initview() {
		findViewById(R.id.top_back).setOnClickListener(this);
		setTopCenterTitle("报价列表");
		mListView = (ListView) findViewById(R.id.car_insurance_company_price_list);
		mAdapter = new CompanyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One adapter bean supplies both the shop id for the order and the phone shown
				// afterwards.
				String shopid = mAdapter.getItem(position).companyid;
				sendorder(insid, shopid,view,mAdapter.getItem(position));
			}
		});
	}

	/**
	 * Sends the order as a GET. Status 1 shows the phone popup. Status 0 toasts the server's "msg"
	 * and still shows the popup. Any other status, or a null response, shows nothing.
	 */
	private void sendorder(String insid, String shopid,final View showpopview,final CarInsuranceCompanyPriceBean info) {
		String url = ApiClient.sendOrderToCompanyUrl(getBaseCode(), insid,
				shopid);
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				if (json != null) {
					int status = json.optInt("status");
					String msg = json.optString("msg");
					if (status == 1) {
						showpopwindow(showpopview,info);
					}else if(status==0){
						toast(msg);
						showpopwindow(showpopview,info);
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
	
	private void showpopwindow(View showpopview,final CarInsuranceCompanyPriceBean info) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_car_insurance_company_call, null);
		final TextView phonetv = (TextView) view.findViewById(R.id.car_insurance_company_phone_tv);
		// A null phone is concatenated as the text "null".
		SpannableString sb = new SpannableString("客服电话："+info.companyphone);
		// The span starts at 5, the length of the prefix (four characters plus a full-width
		// colon), so only the number is coloured. For a phone of "123", the span covers characters
		// 5 to 8.
		sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 5, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		phonetv.setText(sb);
		phonetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The whole label, prefix included, is handed to UrlParse.dotel.
				UrlParse.dotel(phonetv.getText().toString(), mContext);
			}
		});
		// The popup is screen width minus 40 wide and 300 tall. The third argument makes it
		// focusable. It is centred with an x offset of 30.
		final PopupWindow pop = new PopupWindow(view, AppUtil.getScreenWidth(mContext)-40, 300,
				true);
		pop.setAnimationStyle(R.style.popAnimationFade);
		pop.showAtLocation(showpopview, Gravity.CENTER, 30, 0);
		// Any touch that reaches the popup's root view dismisses it. Returning false leaves the
		// event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				
				
				
				return false;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}
	}

}
