/*
 * Collects a car insurance plan on one screen and uploads it together with the car details passed
 * in by the caller. Slip switches turn each cover on or off, check boxes set a per-cover flag,
 * spinners pick levels, a city comes back from ChoiceCityActivity and a date comes from a date
 * dialog. Tapping the next button makes allinsurancedata pack all widget states into one digit
 * string and check that a city and a date are set. saveinsurancedata then posts that string with
 * the intent extras and an optional JPEG of the photo. On success it broadcasts and shows a popup
 * whose buttons end the activity.
 */
package com.obdanex.UI.carinsurance;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbemex.R;
import com.obdanex.cityDB.ChoiceCityActivity;
import com.telralin.UI.BaseActivity;
import com.telralin.util.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.httputil.commenthttputil.CommentCallBack;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.AppUtil;
import com.telralin.util.ImageUtils;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.MySlipSwitch;
import com.telralin.widget.MySlipSwitch.OnSwitchListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarInsurancePlanActivity extends BaseActivity implements OnClickListener{
	private Context mContext;
	private LinearLayout cityll,timell,fjxll;
	private TextView citynametv,timetv,nexttv;
	private MySlipSwitch csxSlipSwitch,dszxSlipSwitch,sjxSlipSwitch,ckxSlipSwitch,dqxSlipSwitch,ssxSlipSwitch,hhxSlipSwitch,zrxSlipSwitch,blpsxSlipSwitch;
	private CheckBox csxcheckbox,dszxCheckBox,sjxCheckBox,ckxCheckBox,dqxCheckBox,ssxCheckBox,hhxCheckBox,zrxCheckBox,buyCheckBox,nobuyCheckBox;
	private Spinner dszxsp,sjxsp,ckxsp,blpsxsp,hhxsp;
	/**
	 * Each holds the 1-based position last reported by its spinner's listener and stays 0 until
	 * one is reported; allinsurancedata sends it only when the matching switch is on.
	 */
	private int dszxselectid=0;
	private int sjxselectid=0;
	private int ckxselectid=0;
	private int psxselectid=0;
	private int hhxselectid=0;
	/**
	 * onCreate replaces these with fixed-size lists backed by string-array resources; sjxdata and
	 * ckxdata come from the same resource.
	 */
	private List<String> dszdata = new ArrayList<String>();
	private List<String> sjxdata = new ArrayList<String>();
	private List<String> ckxdata = new ArrayList<String>();
	private List<String> psxdata = new ArrayList<String>();
	private List<String> hhxdata = new ArrayList<String>();
	private Calendar calendar;
	/**
	 * Writes the chosen date into calendar and shows it in timetv as year-month-day without zero
	 * padding. calendar must already exist, so this dialog is only opened through showdatepicker.
	 */
	DatePickerDialog.OnDateSetListener datecallback = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
            // 月份是从0开始得
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
			// Picker months run from 0, so 1 is added for display: month 0 and day 5 give text
			// ending in "-1-5".
			int modifymonth;
			if(month==12){
				modifymonth = 1;
			}else{
				modifymonth = month +1;
			}
            String datestr = String.valueOf(year).concat("-").concat(String.valueOf(modifymonth)).
					concat("-").concat(String.valueOf(dayOfMonth));
            timetv.setText(datestr);
		}
	};
	private int currentmonth,endyear;
	private int minmonth;
	
	/**
	 * Read once from the launching intent and passed on to the upload as they are, except insinfo,
	 * which has its first and last characters cut off.
	 */
	private String datestr,carnumstr,enginestr,usercarid,photopath;
	private String insinfo,username;
	/**
	 * Decoded from photopath on each next tap and compressed to JPEG bytes in saveinsurancedata;
	 * it stays null when no photo path was given.
	 */
	private Bitmap permitbm;
	private DisplayMetrics dm;
	/**
	 * Set only by onActivityResult; allinsurancedata will not upload while it or the shown city
	 * name is empty.
	 */
	private String cityid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinsurance_plan);
		mContext = this;
		// Screen metrics handed to ImageUtils.compressImageFromFile when the photo is decoded.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		insinfo = getIntent().getStringExtra("ins_id");
		username = getIntent().getStringExtra("username");
		datestr = getIntent().getStringExtra("datestr");
		carnumstr = getIntent().getStringExtra("carnumstr");
		enginestr = getIntent().getStringExtra("enginestr");
		usercarid = getIntent().getStringExtra("usercar");
		photopath = getIntent().getStringExtra("photo");
		
		String []dszdatestr = getResources().getStringArray(R.array.insurance_dszx);
		String []sjxdatestr = getResources().getStringArray(R.array.insurance_sjx_ckx);
		String []ckxdatestr = getResources().getStringArray(R.array.insurance_sjx_ckx);
		String []psxdatestr = getResources().getStringArray(R.array.insurance_blpsx);
		String []hhxdatestr = getResources().getStringArray(R.array.insurance_hhx);
		// Arrays.asList gives fixed-size views, which is all the adapters need because the lists
		// are never resized.
		dszdata = Arrays.asList(dszdatestr);
		sjxdata = Arrays.asList(sjxdatestr);
		ckxdata = Arrays.asList(ckxdatestr);
		psxdata = Arrays.asList(psxdatestr);
		hhxdata = Arrays.asList(hhxdatestr);
		// initview must run first, because initdata sets adapters on the spinners that initview
		// looks up.
		initview();
		initdata();
	}

	private void initview() {
		setTopCenterTitle("爱车档案");
		findViewById(R.id.top_back).setOnClickListener(this);
		cityll = (LinearLayout) findViewById(R.id.choice_city_ll);
		citynametv = (TextView) findViewById(R.id.choice_city_name_tv);
		timell = (LinearLayout) findViewById(R.id.choice_time_ll);
		timetv = (TextView) findViewById(R.id.choice_time_detail_tv);
		
		csxcheckbox = (CheckBox) findViewById(R.id.car_sunshi_bjmp_insurance_checkbox);
		csxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_sunshi_insurance_sh);
		
		dszxsp = (Spinner) findViewById(R.id.car_dszzrx_sn);
		dszxCheckBox = (CheckBox) findViewById(R.id.car_dszzrx_bjmp_insurance_checkbox);
		dszxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_dszzrx_insurance_sh);
		
		sjxsp = (Spinner) findViewById(R.id.car_sjzw_sn);
		sjxCheckBox = (CheckBox) findViewById(R.id.car_sjzw_bjmp_insurance_checkbox);
		sjxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_sjzw_insurance_sh);
		
		ckxsp = (Spinner) findViewById(R.id.car_ckzw_sn);
		ckxCheckBox = (CheckBox) findViewById(R.id.car_ckzw_bjmp_insurance_checkbox);
		ckxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_ckzw_insurance_sh);
		
		dqxCheckBox = (CheckBox) findViewById(R.id.car_dq_bjmp_insurance_checkbox);
		dqxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_dq_insurance_sh);
		
		fjxll = (LinearLayout) findViewById(R.id.car_jiben_insurance_ll);
		blpsxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_blps_insurance_sh);
		blpsxsp = (Spinner) findViewById(R.id.car_blps_sn);
		ssxCheckBox = (CheckBox) findViewById(R.id.car_ssx_bjmp_insurance_checkbox);
		ssxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_ssx_insurance_sh);
		
		hhxsp = (Spinner) findViewById(R.id.car_hhx_sn);
		hhxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_hhx_insurance_sh);
		hhxCheckBox = (CheckBox) findViewById(R.id.car_hhx_bjmp_insurance_checkbox);
		
		zrxCheckBox = (CheckBox) findViewById(R.id.car_zrx_bjmp_insurance_checkbox);
		zrxSlipSwitch = (MySlipSwitch) findViewById(R.id.car_zrx_insurance_sh);
		
		buyCheckBox = (CheckBox) findViewById(R.id.car_jqx_insurance_buy_checkbox);
		nobuyCheckBox = (CheckBox) findViewById(R.id.car_jqx_insurance_nobuy_checkbox);
		
		nexttv = (TextView) findViewById(R.id.car_insurance_plan_next_tv);
		nexttv.setOnClickListener(this);
		cityll.setOnClickListener(this);
		timell.setOnClickListener(this);
		timetv.setOnClickListener(this);
		
		// The first five covers start switched on with their boxes checked. The switch listeners
		// are attached only at the end of this method, so these initial states pass through no
		// listener, and fjxll's visibility is set by hand below.
		csxcheckbox.setChecked(true);
		csxSlipSwitch.setSwitchState(true);
		
		dszxCheckBox.setChecked(true);
		dszxSlipSwitch.setSwitchState(true);
		
		sjxCheckBox.setChecked(true);
		sjxSlipSwitch.setSwitchState(true);
		
		ckxCheckBox.setChecked(true);
		ckxSlipSwitch.setSwitchState(true);
		
		dqxCheckBox.setChecked(true);
		dqxSlipSwitch.setSwitchState(true);
		
		ssxCheckBox.setChecked(true);
		hhxCheckBox.setChecked(true);
		zrxCheckBox.setChecked(true);
		
		// csxSlipSwitch was just switched on, so this shows fjxll.
		if(csxSlipSwitch.getSwitchState()){
			fjxll.setVisibility(View.VISIBLE);
		}else{
			fjxll.setVisibility(View.GONE);
		}
		
		
		// These four covers start off, although the boxes of ssx, hhx and zrx were checked above;
		// allinsurancedata sends 0 for a box whose switch is off.
		blpsxSlipSwitch.setSwitchState(false);
		ssxSlipSwitch.setSwitchState(false);
		hhxSlipSwitch.setSwitchState(false);
		zrxSlipSwitch.setSwitchState(false);
		
		// Buy starts checked; the listeners in initlisten keep exactly one of the pair checked
		// after any user change.
		buyCheckBox.setChecked(true);
		nobuyCheckBox.setChecked(false);
		
		initlisten();
		
	}

	private void initlisten() {
		// Besides its own check box, the csx switch shows or collapses the whole fjxll group.
		// Switching it off does not change the switches inside that group.
		csxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					fjxll.setVisibility(View.VISIBLE);
					csxcheckbox.setVisibility(View.VISIBLE);
				}else{
					fjxll.setVisibility(View.GONE);
					csxcheckbox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		// Each remaining switch only shows or hides its check box. INVISIBLE keeps the row's
		// width, and a hidden box keeps its checked state for when the switch is turned back on.
		dszxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					dszxCheckBox.setVisibility(View.VISIBLE);
				}else{
					dszxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		sjxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					sjxCheckBox.setVisibility(View.VISIBLE);
				}else{
					sjxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		ckxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					ckxCheckBox.setVisibility(View.VISIBLE);
				}else{
					ckxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		dqxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					dqxCheckBox.setVisibility(View.VISIBLE);
				}else{
					dqxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		ssxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					ssxCheckBox.setVisibility(View.VISIBLE);
				}else{
					ssxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		hhxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					hhxCheckBox.setVisibility(View.VISIBLE);
				}else{
					hhxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		zrxSlipSwitch.setOnSwitchListener(new OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					zrxCheckBox.setVisibility(View.VISIBLE);
				}else{
					zrxCheckBox.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		// Each box sets the other to the opposite state. CompoundButton fires no listener when the
		// state is already equal, so the pair does not loop. For example, checking nobuy sets buy
		// to false, and buy's listener then sets nobuy to true, which it already is.
		buyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				nobuyCheckBox.setChecked(!ischeck);
			}
		});
		
		nobuyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean ischeck) {
				buyCheckBox.setChecked(!ischeck);
			}
		});
	}

	/**
	 * Gives each spinner a plain adapter, uses its first entry as the prompt and records its
	 * selection. Each string array must be non-empty, or get(0) throws.
	 */
	private void initdata() {
		ArrayAdapter<String> dszxadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, dszdata);
		dszxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dszxsp.setAdapter(dszxadapter);
		dszxsp.setPrompt(dszdata.get(0));
		dszxsp.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					// The position is stored plus one so that 0 in the upload string can stand for
					// "not sent". The third entry, for example, is sent as 3.
					dszxselectid = position+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		ArrayAdapter<String> sjxadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, sjxdata);
		sjxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sjxsp.setAdapter(sjxadapter);
		sjxsp.setPrompt(sjxdata.get(0));
		sjxsp.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sjxselectid = position+1;

				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		
		ArrayAdapter<String> ckxadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, ckxdata);
		ckxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ckxsp.setAdapter(ckxadapter);
		ckxsp.setPrompt(ckxdata.get(0));
		ckxsp.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ckxselectid = position +1;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		ArrayAdapter<String> psxadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, psxdata);
		psxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blpsxsp.setAdapter(psxadapter);
		blpsxsp.setPrompt(psxdata.get(0));
		
		blpsxsp.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				psxselectid = position+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		
		ArrayAdapter<String> hhxadapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, hhxdata);
		hhxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hhxsp.setAdapter(hhxadapter);
		hhxsp.setPrompt(hhxdata.get(0));
		hhxsp.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				hhxselectid = position+1;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}

	/**
	 * Sends clicks on to their actions by view id. The city row starts ChoiceCityActivity with
	 * request code 0, and its answer arrives in onActivityResult. Both the date row and its text
	 * open the date dialog.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_back){
			finish();
		}else if(v.getId() == R.id.choice_city_ll){
			Intent intent = new Intent(mContext,ChoiceCityActivity.class);
			startActivityForResult(intent, 0);
		}else if(v.getId() == R.id.choice_time_ll || v.getId() == R.id.choice_time_detail_tv){
			showdatepicker();
		}else if(v.getId() == R.id.car_insurance_plan_next_tv){
			allinsurancedata();
		}
	}
	
	/**
	 * Builds the plan string from nine switch flags, the buy flag, eight per-cover check box flags
	 * and five spinner ids. With single-digit ids that makes 23 characters. The defaults with ids
	 * 1 give 111110000 + 1 + 11111000 + 11100 = 11111000011111100011100.
	 */
	private void allinsurancedata(){
		// Decoded again on every tap, before the city and date checks.
		if(photopath!=null && photopath.length()>0){
			permitbm = ImageUtils.compressImageFromFile(mContext, photopath,dm,100, 100);
		}
		// Both the shown city name and cityid must be non-empty before anything is sent.
		String cityString = citynametv.getText().toString().trim();
		String timestr = timetv.getText().toString();
		
		int csxselect;
		if(csxSlipSwitch.getSwitchState()){
			csxselect = 1;
		}else{
			csxselect = 0;
		}
		int dszxselect;
		if(dszxSlipSwitch.getSwitchState()){
			dszxselect = 1;
		}else{
			dszxselect = 0;
		}
		int dqxselect;
		if(dqxSlipSwitch.getSwitchState()){
			dqxselect = 1;
		}else{
			dqxselect = 0;
		}
		int sjxselect;
		if(sjxSlipSwitch.getSwitchState()){
			sjxselect = 1;
		}else{
			sjxselect = 0;
		}
		int ckxselect;
		if(ckxSlipSwitch.getSwitchState()){
			ckxselect = 1;
		}else{
			ckxselect = 0;
		}
		int blpsxselect;
		if(blpsxSlipSwitch.getSwitchState()){
			blpsxselect = 1;
		}else{
			blpsxselect = 0;
		}
		int ssxselect;
		if(ssxSlipSwitch.getSwitchState()){
			ssxselect = 1;
		}else{
			ssxselect = 0;
		}
		int hhxselect;
		if(hhxSlipSwitch.getSwitchState()){
			hhxselect = 1;
		}else{
			hhxselect = 0;
		}
		int zrxselect;
		if(zrxSlipSwitch.getSwitchState()){
			zrxselect = 1;
		}else{
			zrxselect = 0;
		}
		
		//legal
		int jqxselect;
		if(buyCheckBox.isChecked()){
			jqxselect = 1;
		}else{
			jqxselect = 0;
		}
		
		//checkbox
		int csxbjmpselect;
		if(csxcheckbox.isChecked()){
			csxbjmpselect = 1;
		}else{
			csxbjmpselect = 0;
		}
		
		int dszbjmpselect;
		if(dszxCheckBox.isChecked()){
			dszbjmpselect = 1;
		}else{
			dszbjmpselect = 0;
		}
		
		int sjxbjmpselect;
		if(sjxCheckBox.isChecked()){
			sjxbjmpselect = 1;
		}else{
			sjxbjmpselect = 0;
		}
		
		int ckxbjmpselect;
		if(ckxCheckBox.isChecked()){
			ckxbjmpselect = 1;
		}else{
			ckxbjmpselect = 0;
		}
		
		int dqxbjmpselect;
		if(dqxCheckBox.isChecked()){
			dqxbjmpselect = 1;
		}else{
			dqxbjmpselect = 0;
		}
		
		int zrxbjmpselect;
		if(zrxCheckBox.isChecked()){
			zrxbjmpselect = 1;
		}else{
			zrxbjmpselect = 0;
		}
		
		int ssxbjmpselect;
		if(ssxCheckBox.isChecked()){
			ssxbjmpselect = 1;
		}else{
			ssxbjmpselect = 0;
		}
		
		int hhxbjmpselect;
		if(hhxCheckBox.isChecked()){
			hhxbjmpselect = 1;
		}else{
			hhxbjmpselect = 0;
		}
	
		// Positions matter: the switch order here (csx, dszx, dqx, sjx, ckx, blpsx, hhx, ssx, zrx)
		// differs from the check box order below (csx, dsz, sjx, ckx, dqx, zrx, ssx, hhx), so a
		// reorder changes the meaning of every later digit.
		StringBuilder insurancesb = new StringBuilder();
		//append
		insurancesb.append(csxselect);
		insurancesb.append(dszxselect);
		insurancesb.append(dqxselect);
		insurancesb.append(sjxselect);
		insurancesb.append(ckxselect);
		insurancesb.append(blpsxselect);
		insurancesb.append(hhxselect);
		insurancesb.append(ssxselect);
		insurancesb.append(zrxselect);
		//legal info
		insurancesb.append(jqxselect);
		
		// A check box flag is sent only when its switch is on; otherwise 0 is sent, so a checked
		// box under an off switch has no effect.
		if(csxselect ==1){
			insurancesb.append(csxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(dszxselect ==1){
			insurancesb.append(dszbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(sjxselect ==1){
			insurancesb.append(sjxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(ckxselect ==1){
			insurancesb.append(ckxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(dqxselect ==1){
			insurancesb.append(dqxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(zrxselect ==1){
			insurancesb.append(zrxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(ssxselect ==1){
			insurancesb.append(ssxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		if(hhxselect ==1){
			insurancesb.append(hhxbjmpselect);
		}else{
			insurancesb.append(0);
		}
		// Spinner ids are masked the same way. An id of 10 or more takes two characters and moves
		// every later position along.
		if(dszxselect == 1){
			insurancesb.append(dszxselectid);
		}else{
			insurancesb.append(0);
		}
		
		if(sjxselect == 1){
			insurancesb.append(sjxselectid);
		}else{
			insurancesb.append(0);
		}
		if(ckxselect == 1){
			insurancesb.append(ckxselectid);
		}else{
			insurancesb.append(0);
		}
		if(blpsxselect == 1){
			insurancesb.append(psxselectid);
		}else{
			insurancesb.append(0);
		}
		if(hhxselect == 1){
			insurancesb.append(hhxselectid);
		}else{
			insurancesb.append(0);
		}
		// Validation runs only after the string is built. On failure it shows a toast and sends no
		// request.
		if(StringUtils.isEmpty(cityString) || StringUtils.isEmpty(cityid)){
			toast("请选择投保城市");
		}else if(StringUtils.isEmpty(timestr)){
			toast("请选择投保日期");
		}else{
			saveinsurancedata(insurancesb.toString(),cityid,timestr);
		}
	
	}
	
	/**
	 * Shows a full-screen focusable popup over the given view, offset 30 pixels along x. The
	 * background drawable is what allows touches outside the popup to dismiss it.
	 */
	private void showpopwindow(View showpopview){
		LayoutInflater layout = LayoutInflater.from(mContext);
		View view = layout.inflate(R.layout.pop_car_insurance_company_call, null);
		final PopupWindow pop = new PopupWindow(view,AppUtil.getScreenWidth(mContext),AppUtil.getScreenHeight(mContext),true);
		pop.setAnimationStyle(R.style.popAnimationFade);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(showpopview, Gravity.CENTER,30, 0);
		
		// A touch that reaches the popup's root view dismisses it and closes the activity without
		// setting a result. Returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(pop!=null && pop.isShowing()){
					pop.dismiss();
					finish();
				}
				return false;
			}
		});

		// The confirm button closes the activity with RESULT_OK, which the touch path above does
		// not set.
		TextView suretv = (TextView) view.findViewById(R.id.car_insurance_pop_sure_btn);
		suretv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		});
		
	}
	
	/**
	 * Posts the plan with a loading dialog. Any dialog left open is stopped first, so only one
	 * shows. Every callback except onrefreshsuess stops the dialog again.
	 */
	private void saveinsurancedata(String insurancedata,String cityid,String timestr){
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The photo goes as JPEG bytes at quality 80; data stays null when no bitmap was decoded.
		if(permitbm!=null){
			permitbm.compress(Bitmap.CompressFormat.JPEG, 80,baos);
		  	data = baos.toByteArray();
		}

	  	
		// insinfo must be non-null and at least two characters long, or substring throws before
		// the request is sent.
		String insshopinfo = insinfo.substring(1, insinfo.length()-1);
		LogTag.log(insshopinfo);
	  	Map<String,Object> params = ApiClient.UpUserCarPermitUrl(getBaseCode(), insshopinfo, usercarid, datestr, carnumstr, enginestr, username, cityid, timestr, insurancedata, data);
	  	// The callback acts on the JSON status field. Status 1 broadcasts the join-group intent
	  	// and shows the popup, and status 0 shows the server's message. Any other status, or a
	  	// null body, only closes the dialog.
	  	commenthttputil.init(mContext).sendhttppost(params, new CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				if(json!=null){
					int status = json.optInt("status");
					String message = json.optString("msg");
					if(status == 1){
						Intent mIntent = new Intent(com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD);
						mIntent.putExtra( "joingroup", true );
						sendBroadcast( mIntent );
						// The decor view serves as the popup's anchor, so the popup is placed over
						// the whole window.
						showpopwindow(((Activity)mContext).getWindow().getDecorView());	
					}
					if(status == 0){
						toast(message);
					}
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();
				toast("网络连接失败");

				
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				AnimationLoadingDialog.stopdialog();
				toast(errmsg);
				
			}
		});
	}
	
	
	/**
	 * Searches depth first and returns the first DatePicker found under group. It returns null
	 * when group is null or holds none.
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
	/**
	 * Creates a fresh calendar set to now on each call. The dialog opens on today, and
	 * datecallback writes the chosen date into this same instance.
	 */
	private void showdatepicker(){
		calendar = Calendar.getInstance();
		DatePickerDialog datediglog = new DatePickerDialog(mContext, datecallback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datediglog.show();
	}

	/**
	 * requestCode is not checked, so any RESULT_OK answer carrying extras replaces the city name
	 * and cityid. A cancelled pick leaves the earlier city in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(data!=null && data.getExtras()!=null){
				String provinescity = data.getExtras().getString("provincescity");
				cityid = data.getExtras().getString("cityid");
				citynametv.setText(provinescity);
			}
		}
		
	}

}
