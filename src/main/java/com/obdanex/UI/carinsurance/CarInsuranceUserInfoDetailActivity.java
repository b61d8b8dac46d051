/*
 * Lets the user review and edit car owner details (name, car number, engine number, registration
 * date and a driving permit photo). The fields are prefilled from a server lookup by the user car
 * id from the intent. From this screen the user either moves on to CarInsurancePlanActivity with
 * the entered values, or saves them directly by a POST that can carry the permit bitmap as JPEG
 * bytes. A permit photo comes back from InsuranceUpDrivingPermit through onActivityResult, which
 * keeps both its file path and a downscaled bitmap. usercarid starts from the intent, may be
 * replaced by the server's id, and is sent on either path.
 */
package com.obdanex.UI.carinsurance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.util.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.AppUtil;
import com.telralin.util.ImageUtils;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class CarInsuranceUserInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private ImageView uppermitiv;
	/**
	 * Set in onActivityResult from the chosen photo. It stays null until then, and in that case
	 * savedata sends no image bytes.
	 */
	private Bitmap permitbm;
	private TextView registerdatetv,nowtv, uppermittv, nexttv, datehelptv, carnumhelptv,
			enginehelptv, uploadtitletv;
	private RelativeLayout defaultpermitrl;
	private int currentmonth, currentday, minmonth, minday, endyear;
	/**
	 * Created anew in showdatepicker and written by datecallback, which only runs after that
	 * dialog has been shown.
	 */
	private Calendar calendar;
	private DisplayMetrics dm;
	private EditText usernameet, carnumet, engineet;
	private AQuery aq;
	/**
	 * 0 when the intent has no "usercarid" extra; overwritten by the server's "id" whenever that
	 * is non-empty.
	 */
	private int usercarid = 0;
	/**
	 * The raw "params" extra. It is forwarded as "ins_id", and savedata strips its first and last
	 * characters.
	 */
	private String insinfo;
	/**
	 * File path of the chosen permit photo, forwarded as the "photo" extra; null until a photo is
	 * picked.
	 */
	private String photopath;
	/**
	 * Action of the broadcast sent after a successful save, carrying "joingroup" set to true.
	 */
	public static String JOIN_GROUP_SUCCESS_BROAD = "action_join_group_sucess";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinsurance_user_detail);
		mContext = this;
		aq = new AQuery(mContext);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.usercarid = getIntent().getIntExtra("usercarid", 0);
		this.insinfo = getIntent().getStringExtra("params");
		initview();
		initdata();
	}

	private void initdata() {
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		String url = ApiClient.getUserCarPermininfoUrl(getBaseCode(),
				String.valueOf(this.usercarid));
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				if (json != null) {
					String realname = json.optString("real_name");
					String chejiahaostr = json.optString("chejiahao");
					String fadongjihaostr = json.optString("fadongjihao");
					String buydatestr = json.optString("buy_date");
					String xszurl = json.optString("xingshiz");
					String usercar = json.optString("id");
					if(!StringUtils.isEmpty(usercar)){
						// Integer.valueOf throws NumberFormatException on a non-numeric id, and
						// nothing here catches it.
						usercarid = Integer.valueOf(usercar);
					}
					usernameet.setText(realname);
					carnumet.setText(chejiahaostr);
					engineet.setText(fadongjihaostr);
					registerdatetv.setText(buydatestr);
					// The image loads only for a non-empty URL. The two booleans are AQuery's
					// memory-cache and file-cache flags.
					if (!StringUtils.isEmpty(xszurl))
						aq.id(uppermitiv).image(xszurl, true, false);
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
		setTopCenterTitle("车主信息");
		findViewById(R.id.top_back).setOnClickListener(this);
		defaultpermitrl = (RelativeLayout) findViewById(R.id.car_insurance_userdetail_default_permit_rl);
		uppermitiv = (ImageView) findViewById(R.id.user_detail_permit_iv);
		registerdatetv = (TextView) findViewById(R.id.user_detail_regist_date_tv);
		uppermittv = (TextView) findViewById(R.id.user_detail_upload_permit_btn);
		nexttv = (TextView) findViewById(R.id.user_detail_next_tv);
		datehelptv = (TextView) findViewById(R.id.user_detail_date_help_tv);
		carnumhelptv = (TextView) findViewById(R.id.user_detail_vinnum_help_tv);
		enginehelptv = (TextView) findViewById(R.id.user_detail_engine_help_tv);
		uploadtitletv = (TextView) findViewById(R.id.user_detail_upload_permit_tv);
		usernameet = (EditText) findViewById(R.id.user_detail_name_et);
		carnumet = (EditText) findViewById(R.id.user_detail_car_vinnum_tv);
		engineet = (EditText) findViewById(R.id.user_detail_engine_num_tv);
		nowtv = (TextView) findViewById(R.id.user_detail_now_tv);
		nowtv.setOnClickListener(this);
		registerdatetv.setOnClickListener(this);
		uppermittv.setOnClickListener(this);
		nexttv.setOnClickListener(this);
		datehelptv.setOnClickListener(this);
		carnumhelptv.setOnClickListener(this);
		enginehelptv.setOnClickListener(this);
		defaultpermitrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		} else if (v.getId() == R.id.user_detail_upload_permit_btn) {
			startActivityForResult(new Intent(mContext,
					InsuranceUpDrivingPermit.class), 0);
		} else if (v.getId() == R.id.user_detail_regist_date_tv) {
			showdatepicker();
		} else if (v.getId() == R.id.user_detail_next_tv) {
			// Only the name is required. Date, car number and engine number may be forwarded
			// empty.
			String username = usernameet.getText().toString();
			String datestr = registerdatetv.getText().toString();
			String carnumstr = carnumet.getText().toString();
			String enginestr = engineet.getText().toString();
			if (StringUtils.isEmpty(username)) {
				toast("请填写您的真实姓名");
			}else{
				Intent intent = new Intent(mContext, CarInsurancePlanActivity.class);
				intent.putExtra("ins_id", insinfo);
				intent.putExtra("username", username);
				intent.putExtra("datestr", datestr);
				intent.putExtra("carnumstr", carnumstr);
				intent.putExtra("enginestr", enginestr);
				intent.putExtra("usercar", String.valueOf(usercarid));
				intent.putExtra("photo", photopath);
				// With request code 1111, onActivityResult finishes this screen when the plan
				// screen returns RESULT_OK.
				startActivityForResult(intent, 1111);
			}
		} else if (v.getId() == R.id.user_detail_now_tv) {
			String username = usernameet.getText().toString();
			String datestr = registerdatetv.getText().toString();
			String carnumstr = carnumet.getText().toString();
			String enginestr = engineet.getText().toString();
			if (StringUtils.isEmpty(username)) {
				toast("请填写您的真实姓名");
			}else{
				// Saves in place with the current permitbm, which may be null.
				savedata(usercarid, username, datestr, carnumstr, enginestr, permitbm, 1);
			}
			
		} else if (v.getId() == R.id.user_detail_date_help_tv) {
			// All three help links show the same overlay, and tapping the overlay hides it again.
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.user_detail_vinnum_help_tv) {
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.user_detail_engine_help_tv) {
			defaultpermitrl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.car_insurance_userdetail_default_permit_rl) {
			defaultpermitrl.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the owner details and optional permit image. Status 1 broadcasts
	 * JOIN_GROUP_SUCCESS_BROAD and then shows a popup whose dismissal finishes the activity.
	 * Status 0 toasts the server's "msg".
	 */
	private void savedata(int carid, String username, String datestr,
			String carnumstr, String enginestr,Bitmap permitbm,int type) {
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		// data stays null when there is no bitmap, so the request then carries no image.
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (permitbm != null) {
			permitbm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			data = baos.toByteArray();
		}
		// Drops the first and last character, e.g. "[ab]" becomes "ab". A null insinfo throws
		// NullPointerException, and a string shorter than two characters throws
		// StringIndexOutOfBoundsException.
		String insshopinfo = insinfo.substring(1, insinfo.length()-1);
		LogTag.log(insshopinfo);
		Map<String, Object> params = ApiClient.UpUserCarPermitUrl(getBaseCode(),
				insshopinfo,String.valueOf(carid), datestr, carnumstr,
				enginestr, username, "", "", "", data);
		commenthttputil.init(mContext).sendhttppost(params,
				new commenthttputil.CommentCallBack() {
					@Override
					public void onsuess(JSONObject json) {
						if (json != null) {
							int status = json.optInt("status");
							String message = json.optString("msg");
							if (status == 1) {
								Intent mIntent = new Intent(
										JOIN_GROUP_SUCCESS_BROAD);
								mIntent.putExtra("joingroup", true);
								// The broadcast goes out before the popup, so listeners hear of
								// the save even if the user never taps the popup.
								sendBroadcast(mIntent);
								// The popup is anchored to the window's decor view.
								showpopwindow(getWindow().getDecorView());
							}
							// Statuses other than 0 and 1 produce no feedback.
							if (status == 0) {
								toast(message);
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

	DatePickerDialog.OnDateSetListener datecallback = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			String datestr = "";
			int modifymonth = 0;
			if (month == 12) {
				modifymonth = 1;
			} else {
				modifymonth = month + 1;
			}
			datestr = new StringBuilder().append(year).append("-")
					.append(modifymonth).append("-").append(day).toString();
			registerdatetv.setText(datestr);
		}
	};

	/**
	 * Depth-first search through nested ViewGroups. It returns the first DatePicker in child
	 * order, or null when the group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return null;
	}

	private void showdatepicker() {
		DatePickerDialog datePickerDialog = null;
		// A new Calendar each time, so the dialog opens on the current date and datecallback
		// writes into this instance.
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(mContext, datecallback,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void showpopwindow(final View showpopview) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_car_insurance_company_call, null);
		// The popup fills the screen. The empty ColorDrawable together with
		// setOutsideTouchable(true) lets the window react to touches outside it.
		final PopupWindow pop = new PopupWindow(view, AppUtil.getScreenWidth(mContext), AppUtil.getScreenHeight(mContext),
				true);
		pop.setAnimationStyle(R.style.popAnimationFade);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(showpopview, Gravity.CENTER, 30, 0);
	    // Any touch on the popup's root dismisses it and closes the activity, the same as the
	    // confirm button.
	    view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					finish();
				}
				
				
				
				return false;
			}
		});
		TextView suretv = (TextView) view.findViewById(R.id.car_insurance_pop_sure_btn);
		suretv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 0 is the permit upload screen, whose "savephoto" extra holds a file path.
			if (requestCode == 0) {
				if (data != null && data.getExtras() != null) {

					photopath = data.getExtras().getString("savephoto");
					if (photopath != null && photopath.length() > 0) {
						uppermitiv.setVisibility(View.VISIBLE);
						// Decodes the file into a downscaled bitmap using the screen metrics. A
						// null result leaves the image view visible but unchanged.
						permitbm = ImageUtils.compressImageFromFile(mContext,
								photopath, dm, 50, 50);
						if (permitbm != null)
							uppermitiv.setImageBitmap(permitbm);
					}

				}
			}else if(requestCode==1111){
				finish();
			}
		}
	}

}
