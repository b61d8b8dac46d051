/*
 * A base screen for setting a date on a car maintenance entry. It is started through the static
 * helpers with a car and the last saved time as extras, and its project name, prompt and fallback
 * title come from the subclass. Tapping the time row opens a date picker window, and each change
 * is stored as a yyyy-MM-dd string. The save menu passes the car id and that string to the
 * subclass's onSave, which can call setResultOk to return a count and the time. The car comes from
 * the intent, from the current car after the login/has-car check, or from onLogin and
 * onAddCarSuccess.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.widget.DatePickerWindow;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 基类：用于添加保养时间
 *
 */
public abstract class BaseTimePickerActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvPrompt, tvTime;
	private RelativeLayout rlTime;
	protected TextView tvProject;
    private AutoBean  mCar;
	private String mTimeFormat;

	private String mLastTime;

	/**
	 * Both overloads build the same intent through getIntent; the result comes back under request
	 * code req.
	 */
	public static <T extends BaseTimePickerActivity> void startActivityForResult(
			Activity activity, AutoBean bean, String mTime, Class<T> activityClazz, int req) {
		activity.startActivityForResult(
				getIntent(activity, bean,mTime, activityClazz), req);
	}

	public static <T extends BaseTimePickerActivity> void startActivityForResult(
			Fragment fragment,AutoBean bean, String mTime, Class<T> activityClazz, int req) {
		fragment.startActivityForResult(
				getIntent(fragment.getActivity(),bean,mTime, activityClazz), req);

	}

	private static final <T extends BaseTimePickerActivity> Intent getIntent(Context context,
			AutoBean bean, String mTime, Class<T> activityClazz) {
		Intent intent = new Intent(context,activityClazz);
        // These extra keys must match the ones read in onCreate; the car is read back with
        // getSerializableExtra.
        intent.putExtra("INTENT_EXTRA_DATA",bean);
		intent.putExtra("INTENT_EXTRA_TIME", mTime);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCar  = (AutoBean) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
		mLastTime = getIntent().getStringExtra("INTENT_EXTRA_TIME");
		setContentView(R.layout.activity_base_time_picker);
		setFinishOnLoginCancel(false);
		// The title is the car's plate when a car with a non-empty plate was passed in, and the
		// subclass's getTopTitle() otherwise.
		if (mCar != null &&!TextUtils.isEmpty(mCar.getPlate_numbers())) {
			getTitleBar().setTitle(mCar.getPlate_numbers());
		} else {
			getTitleBar().setTitle(getTopTitle());
		}
		getTitleBar().setDisplayMenuAsTitle(R.string.save);
		getTitleBar().setDisplayHomeAsUp(true);
		tvProject = (TextView) findViewById(R.id.tv_base_time_picker);
		tvPrompt = (TextView) findViewById(R.id.tv_base_time_picker_prompt);
		tvTime = (TextView) findViewById(R.id.tv_base_time_picker_select_time);
		tvProject.setText(getProjectName());
		setCompoundDrawablesWithIntrinsicBounds();
		tvPrompt.setText(getPrompt());

		rlTime = (RelativeLayout) findViewById(R.id.rl_base_time_picker);
		// A null, empty or "0" last time is shown as "未设置"; any other value is shown as passed.
		if (TextUtils.isEmpty(mLastTime) || "0".equals(mLastTime)) {
			tvTime.setText("未设置");
		} else {
			tvTime.setText(mLastTime);
		}
		setListener();

	}

	/*
	 * 设置项目名称左边的图片
	 */
	protected void setCompoundDrawablesWithIntrinsicBounds() {
		tvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_base_time_picker:
			// Tapping the project name opens the picker through the time row, unless question()
			// returns true.
			if (question())
				return;
			rlTime.performClick();
			break;
		case R.id.rl_base_time_picker:
			// A car passed in is enough; only without one is the login/has-car check run, which
			// may start that flow instead of opening the picker, and then the current car is used.
			if (mCar == null) {
				if (!MainCarHelper.isLoginHasCar(this)) {
					return;
				}
				mCar = UserSet.getCurrentCar();
			}
			DatePickerWindow datePickerWindow = new DatePickerWindow(this,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at zero and are passed straight to
							// Calendar.set, so monthOfYear 0 is formatted as month "01".
							Calendar calendar = Calendar.getInstance();
							calendar.set(year, monthOfYear, dayOfMonth);
							SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.CHINA);
							// mTimeFormat is set only here, and onRightPressed uses it to decide
							// whether a new date was picked.
							mTimeFormat = mSimpleDateFormat.format(calendar
									.getTime());
							tvTime.setText(mTimeFormat);
						}
					});
			datePickerWindow.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击项目名称是否需要弹问
	 */
	protected boolean question() {
		// Subclasses return true to handle a tap on the project name themselves instead of opening
		// the picker.
		return false;
	}

	protected abstract String getProjectName();

	protected abstract String getPrompt();

	protected abstract String getTopTitle();

	@Override
	protected void onLogin(AutoBean car) {
		super.onLogin(car);
		// After login the car goes through onAddCarSuccess, so both paths set mCar and the plate
		// title.
		onAddCarSuccess(car);
	}

	@Override
	protected void onAddCarSuccess(AutoBean car) {
		mCar = car;
		getTitleBar().setTitle(mCar.getPlate_numbers());
	}

	private void setListener() {
		tvProject.setOnClickListener(this);
		findViewById(R.id.rl_base_time_picker).setOnClickListener(this);
	}

	@Override
	protected void onRightPressed() {
		super.onRightPressed();
		// There are three outcomes: with no new date and no last time, a toast is shown and the
		// screen stays; with no new date but a last time, including "0", it finishes without a
		// result; with a new date, onSave is called.
		if (TextUtils.isEmpty(mTimeFormat)) {
			if (TextUtils.isEmpty(mLastTime)) {
				ToastUtil.showToast("请选择日期~");
			} else {
				finish();
			}
		} else {
			// Relies on mCar being set; a date can only be picked after the car check in onClick
			// passes, which sets it.
			onSave(mCar.getId(), mTimeFormat);
		}
	}

	protected void setResultOk(JSONObject json, String mTime) {
		// optInt yields 0 when "count" is missing. INTENT_EXTRA_DATA carries an int here, unlike
		// the car it holds in the launch intent.
		int count = json.optInt("count");
		Intent intent = new Intent();
		intent.putExtra("INTENT_EXTRA_DATA", count);
		intent.putExtra("INTENT_EXTRA_TIME", mTime);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 保存按钮 根据具体的添加业务进行接口的请求
	 * 
	 */
	protected abstract void onSave(int plate, String timeStr);
}
