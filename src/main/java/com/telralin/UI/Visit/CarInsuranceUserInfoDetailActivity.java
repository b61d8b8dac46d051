/*
 * Collects a car owner's real name, VIN, engine number, registration date and permit photo for an
 * insurance flow. onCreate reads the "usercarid" and "params" extras, builds the views, then
 * fetches the saved details from the server and fills the form with them. "Next" hands the form to
 * the plan screen, while "now" posts it with the compressed permit photo. A post with status 1
 * broadcasts JOIN_GROUP_SUCCESS_BROAD and shows a full-screen popup that leads to a web order
 * list. onActivityResult takes the picked photo, and finishes this screen with RESULT_OK when the
 * list page returns or the plan screen succeeds.
 */
package com.telralin.UI.Visit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.logger.Logger;
import com.obdanex.UI.carinsurance.CarInsurancePlanActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.ImageUtils;
import com.telralin.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class CarInsuranceUserInfoDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	// 监听更新加入车险组
	public static String JOIN_GROUP_SUCCESS_BROAD = "action_join_group_sucess";
	/**
	 * Request code for the web order list; onActivityResult finishes this screen for it whatever
	 * result code comes back.
	 */
	private final static int REQUEST_CODE_INSURANCE_LIST = 1;
	private RelativeLayout defaultpermitrl;
	private ImageView uppermitiv;
	private TextView registerdatetv, nexttv, uploadtitletv;
	private ImageButton datehelptv, carnumhelptv, enginehelptv;
	private DisplayMetrics dm;
	private Calendar calendar;
	private int currentday, currentmonth, minday, minmonth, endyear;
	private EditText engineet, carnumet, usernameet;
	/**
	 * photopath is the local file returned by the upload screen and is forwarded to the plan
	 * screen; xszurl is the permit image URL from the server, and while it is non-empty tapping
	 * the image does not open the upload screen; insinfo is the raw "params" extra, trimmed by
	 * savedata.
	 */
	private String photopath, insinfo, xszurl;
	/**
	 * Bitmap decoded from photopath; savedata uploads it as JPEG, or sends no photo while it is
	 * still null.
	 */
	private Bitmap permitbm;
	private TextView nowtv;
	private AQuery aq;
	/**
	 * Starts as the "usercarid" extra (0 if absent) and is replaced by the server's id once
	 * initData succeeds.
	 */
	private int usercarid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinsurance_user_detail);
		mContext = this;
		aq = new AQuery(mContext);
		dm = new DisplayMetrics();
		// These metrics are later passed to ImageUtils when the picked permit photo is decoded.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		usercarid = getIntent().getIntExtra("usercarid", 0);
		insinfo = getIntent().getStringExtra("params");
		initView();
		initData();
	}

	private void initData() {
		showProgress();
		// The lookup URL carries the base code and the car id, which is "0" when the extra was
		// missing.
		String usercarinfo = ApiClient.getUserCarPermininfoUrl(this.getBaseCode(), String.valueOf(usercarid));
		CommonHttpUtils.getInstance().sendHttpGet(this, usercarinfo, new CommonHttpUtils.CommonCallback() {

			@Override
			public void onsuess(JSONObject result) {
				if (result != null) {
					String realname = result.optString("real_name");
					String carnum = result.optString("chejiahao");
					String enginenum = result.optString("fadongjihao");
					String buydate = result.optString("buy_date");
					xszurl = result.optString("xingshiz");
					String id = result.optString("id");
					int status = result.optInt("cert_status");
					// Only cert_status 1 locks the VIN field; any other value, including a missing
					// key (optInt gives 0), leaves it editable.
					carnumet.setEnabled(status != 1);
					// The server id arrives as text and must be numeric; when present it replaces
					// the intent value, so later saves and the plan screen use the server's id.
					if (!StringUtils.isEmpty(id)) {
						usercarid = Integer.valueOf(id);
					}
					usernameet.setText(realname);
					carnumet.setText(carnum);
					engineet.setText(enginenum);
					// An empty buy_date leaves the date view's existing text in place.
					if (!TextUtils.isEmpty(buydate)) {
						registerdatetv.setText(buydate);
					}
					if (!StringUtils.isEmpty(xszurl)) {
						// AQuery loads the permit image with memory caching on and file caching
						// off.
						aq.id(uppermitiv).image(xszurl, true, false);
					}
				}

			}

			// Failures are ignored, so the form keeps whatever it held before the request.
			@Override
			public void onfail(int errorcode, String message) {

			}

			@Override
			public void onnetworkfail() {

			}
		});
	}

	private void initView() {
		this.getTitleBar().setTitle("车主信息");
		this.getTitleBar().setDisplayHomeAsUp(true);
		defaultpermitrl = (RelativeLayout) this.findViewById(R.id.car_insurance_userdetail_default_permit_rl);
		uppermitiv = (ImageView) this.findViewById(R.id.user_detail_permit_iv);
		uppermitiv.setOnClickListener(this);
		registerdatetv = (TextView) this.findViewById(R.id.user_detail_regist_date_tv);
		nexttv = (TextView) this.findViewById(R.id.user_detail_next_tv);
		datehelptv = (ImageButton) this.findViewById(R.id.user_detail_date_help_tv);
		carnumhelptv = (ImageButton) this.findViewById(R.id.user_detail_vinnum_help_tv);
		enginehelptv = (ImageButton) this.findViewById(R.id.user_detail_engine_help_tv);
		uploadtitletv = (TextView) this.findViewById(R.id.user_detail_upload_permit_tv);
		usernameet = (EditText) this.findViewById(R.id.user_detail_name_et);
		carnumet = (EditText) this.findViewById(R.id.user_detail_car_vinnum_tv);
		engineet = (EditText) this.findViewById(R.id.user_detail_engine_num_tv);
		nowtv = (TextView) this.findViewById(R.id.user_detail_now_tv);
		this.nowtv.setOnClickListener(this);
		this.registerdatetv.setOnClickListener(this);
		this.nexttv.setOnClickListener(this);
		this.datehelptv.setOnClickListener(this);
		this.carnumhelptv.setOnClickListener(this);
		this.enginehelptv.setOnClickListener(this);
		this.defaultpermitrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The upload screen opens only when the server has no permit image; its result comes back
		// under request code 0.
		if (v.getId() == R.id.user_detail_permit_iv) {
			if (StringUtils.isEmpty(xszurl)) {
				Intent uppermiticon = new Intent(mContext, InsuranceUpDrivingPermit.class);
				startActivityForResult(uppermiticon, 0);
			}

		} else if (v.getId() == R.id.user_detail_regist_date_tv) {
			showdatepicker();
		} else if (v.getId() == R.id.user_detail_next_tv) {
			// Only the name is checked; date, VIN and engine number may be passed on empty.
			String name = usernameet.getText().toString();
			String date = this.registerdatetv.getText().toString();
			String carnum = this.carnumet.getText().toString();
			String engine = this.engineet.getText().toString();
			if (StringUtils.isEmpty(name)) {
				toast("请填写您的真实姓名");
				return;
			}
			// Started with code 1111 so that RESULT_OK from the plan screen also closes this one.
			Intent intent = new Intent(mContext, CarInsurancePlanActivity.class);
			intent.putExtra("ins_id", insinfo);
			intent.putExtra("username", name);
			intent.putExtra("datestr", date);
			intent.putExtra("carnumstr", carnum);
			intent.putExtra("enginestr", engine);
			intent.putExtra("usercar", String.valueOf(usercarid));
			// photopath is null here unless a photo was picked through the upload screen.
			intent.putExtra("photo", photopath);
			startActivityForResult(intent, 1111);
		} else if (v.getId() == R.id.user_detail_now_tv) {
			String name = usernameet.getText().toString();
			String date = this.registerdatetv.getText().toString();
			String carnum = this.carnumet.getText().toString();
			String engine = this.engineet.getText().toString();
			if (StringUtils.isEmpty(name)) {
				toast("请填写您的真实姓名");
				return;
			}
			// Unlike "next", this saves straight to the server with whatever bitmap is held.
			savedata(usercarid, name, date, carnum, engine, permitbm, 1);
		} else if (v.getId() == R.id.user_detail_date_help_tv) {
			// All three help buttons show the same sample permit overlay, and tapping the overlay
			// hides it again.
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.user_detail_vinnum_help_tv) {
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.user_detail_engine_help_tv) {
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.car_insurance_userdetail_default_permit_rl) {
			defaultpermitrl.setVisibility(View.GONE);
		}

	}

	private void savedata(int usercarid2, String name, String date, String carnum2, String engine, Bitmap permitbm2,
			int iscarset) {
		showProgress();
		// With a bitmap it becomes JPEG bytes at quality 80; without one the request is built with
		// null photo bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] photoBytes;
		if (permitbm2 != null) {
			permitbm2.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			photoBytes = baos.toByteArray();
		} else {
			photoBytes = null;
		}
		// Drops the first and last character of insinfo, e.g. "[12,15]" becomes "12,15"; insinfo
		// must be at least two characters long.
		String str = insinfo.substring(1, insinfo.length() - 1);
		Logger.i(str);

		Map<String, Object> userinfomap = ApiClient.UpUserCarPermitUrl(this.getBaseCode(), str,
				String.valueOf(usercarid2), date, carnum2, engine, name, "", "", "", photoBytes);
		CommonHttpUtils.getInstance().sendHttpPost(this, userinfomap, new CommonHttpUtils.CommonCallback() {

			@Override
			public void onsuess(JSONObject result) {
				if (result != null) {
					// Status 1 means saved and 0 shows the server's message; any other status
					// gives the user no feedback.
					int status = result.optInt("status");
					String msg = result.optString("msg");
					if (status == 1) {
						Intent j = new Intent(CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD);
						j.putExtra("joingroup", true);
						sendBroadcast(j);

						// The popup is anchored to the window's decor view. The broadcast above
						// goes out first, so listeners learn of the join before the popup shows.
						showpopwindow(getWindow().getDecorView());
					}

					if (status == 0) {
						toast(msg);
					}
				}
			}

			@Override
			public void onfail(int errorcode, String message) {

			}

			@Override
			public void onnetworkfail() {

			}
		});
	}

	/**
	 * Writes the picked date unpadded as year-month-day with the month made 1-based, e.g. year
	 * 2020, monthOfYear 0, day 5 gives "2020-1-5".
	 */
	private DatePickerDialog.OnDateSetListener datecallback = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			monthOfYear = monthOfYear == 12 ? 1 : monthOfYear + 1;
			String ds = year + "-" + monthOfYear + "-" + dayOfMonth;
			registerdatetv.setText(ds);
		}
	};

	/**
	 * Depth-first search of the view tree, returning the first DatePicker found, or null when none
	 * exists or group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	private void showdatepicker() {
		// calendar is reset to now on every open, so the dialog starts on today rather than on a
		// date picked before.
		calendar = Calendar.getInstance();
		DatePickerDialog dp = new DatePickerDialog(mContext, datecallback, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dp.show();

	}

	private void showpopwindow(View parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View menuView = inflater.inflate(R.layout.pop_car_insurance_company_call, null);
		// The popup covers the whole screen and is focusable.
		final PopupWindow pop = new PopupWindow(menuView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(),
				true);
		pop.setAnimationStyle(R.style.popAnimationFade);
		// A background drawable is set so that touches outside the content can dismiss the popup.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(parent, Gravity.CENTER, 30, 0);
		TextView suretv = (TextView) menuView.findViewById(R.id.car_insurance_pop_sure_btn);
		// Any touch on the popup's root dismisses it and opens the order list; the isShowing check
		// keeps the later events of the same gesture from redirecting again.
		menuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					redirect2InsuranceList();
				}

				// Returning false lets the touch still reach child views such as the confirm
				// button.
				return false;
			}
		});

		suretv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				redirect2InsuranceList();
			}
		});
	}

	/**
	 * 跳转到我的车险列表页
	 */
	private void redirect2InsuranceList() {
		// Opens the order page in the shared web screen with "hideshowbtn" set; its result comes
		// back under REQUEST_CODE_INSURANCE_LIST.
		Intent intent = new Intent();
		intent.setClass(mContext, WebCommonActivity.class);
		intent.putExtra("url", "http://m.carservice.example/insure/myorder");
		intent.putExtra("hideshowbtn", true);
		startActivityForResult(intent, REQUEST_CODE_INSURANCE_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request 0 is the permit upload: its "savephoto" path is decoded at 50 by 50 against
			// the screen metrics and shown in place of the permit image.
			if (data != null && resultCode == RESULT_OK && data.getExtras() != null) {
				photopath = data.getExtras().getString("savephoto");
				if (photopath != null && photopath.length() > 0) {
					permitbm = ImageUtils.compressImageFromFile(mContext, photopath, dm, 50, 50);
					if (permitbm != null) {
						uppermitiv.setImageBitmap(permitbm);
					}
				}
			}
			break;
		case REQUEST_CODE_INSURANCE_LIST:
			// Leaving the order list, whatever its result, closes this screen with RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;

		case 1111:
			// Only a successful plan screen closes this one; cancelling returns the user to the
			// form.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

}
