/*
 * Common base for the app's activities. onCreate caches the PPApplication, records the device
 * model and OS release, and picks a city id that selects the server URLs. It then registers the
 * activity with AppManager and the application and wires the top bar. Subclasses get request
 * parameters from getBaseCode, error handling from checkErrCode, and title, progress, overlay and
 * analytics helpers.
 */
package com.telralin.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.AppManager;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.util.BaseCode;
import com.telralin.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public static final int PROGRESS_DIALOG = 1000;
	protected PPApplication applicationCtx = null;
	protected View mReturn;
	protected View mRight;
	private String deviceName;
	private String systemVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationCtx = (PPApplication) getApplication();
		

		// Must run after applicationCtx is assigned, since it writes into it.
		getphoneinfo();

		int cityid = 0;
		// With no city id yet, the fixed default 350200 is set. Otherwise setURLs gets the
		// "cityid" user config (default "0") rather than getCityid(), and a non-numeric stored
		// value makes parseInt throw NumberFormatException.
		if (applicationCtx.getCityid() == 0) {
			cityid = 350200;
			applicationCtx.setCityid(cityid);
		} else {
			String s = applicationCtx.getUserConfig("cityid", "0");
			cityid = Integer.parseInt(s);
			UserSet.setPPApplication(applicationCtx, BaseActivity.this);
		}
		applicationCtx.setURLs(cityid);

		AppManager.getAppManager().addActivity(this);
		applicationCtx.addActivity(this);
		// Uses findViewById, so top_back and top_right are wired only if the content view was set
		// before super.onCreate; otherwise neither is found.
		initCommonTopBar();
		
	}

	private void getphoneinfo() {
		String model = Build.MODEL;
		String release = Build.VERSION.RELEASE;
		String product = Build.BRAND;
		// Brand and model are joined with no separator, for example "Acme" and "X1" give "AcmeX1".
		deviceName = product + model;
		systemVersion = release;
		applicationCtx.setDeviceName(deviceName);
		applicationCtx.setSystemVersion(systemVersion);

	}

	private void initCommonTopBar() {
		setReturnBtnEnable();
		mRight = findViewById(R.id.top_right);
		if (mRight != null)
			mRight.setOnClickListener(new OnRightClickListener());

	}

	public BaseCode getBaseCode() {
		BaseCode bc = new BaseCode();
		bc.setCityid(applicationCtx.getCityid());
		bc.setToken(applicationCtx.getToken());
		bc.setUid(applicationCtx.getUid());
		bc.setUsername(applicationCtx.getUsername());
		// Seconds since the epoch truncated to int, for example 12,345 ms becomes 12.
		bc.setTimestamp((int) (System.currentTimeMillis() / 1000L));
		bc.setURLs(applicationCtx.getURLs());
		bc.setDeviceName(applicationCtx.getDeviceName());
		bc.setSystemVersion(applicationCtx.getSystemVersion());
		bc.setAppversion(applicationCtx.getUserConfig("versioncode"));

		return bc;
	}

	/**
	 * Behaves exactly like the three-argument overload below; tp is not read.
	 */
	public Boolean checkErrCode(int errCode, String errMessage, int reLogin, int tp) {
		if (errCode != 0) {
			if (errCode == 1005) {
				applicationCtx.setRelogin(0);
				showLoginDialog();
			} else {
				UIHelper.ToastMessage(this, errMessage);
			}
			return true;
		}
		if (reLogin == 1) {
			applicationCtx.setRelogin(0);
			showLoginDialog();
			return true;
		}
		return false;
	}
	/**
	 * Returns true when the caller should stop handling the response. A nonzero errCode either
	 * starts login (1005) or toasts errMessage; with errCode 0, reLogin 1 starts login. For
	 * example, (0, "", 1) gives true and a login jump. Relogin is reset to 0 first so that
	 * showLoginDialog's guard lets the call through.
	 */
	public Boolean checkErrCode(int errCode, String errMessage, int reLogin) {
		if (errCode != 0) {
			if (errCode == 1005) {
				applicationCtx.setRelogin(0);
				showLoginDialog();
			} else {
				UIHelper.ToastMessage(this, errMessage);
			}
			return true;
		}
		if (reLogin == 1) {
			applicationCtx.setRelogin(0);
			showLoginDialog();
			return true;
		}
		return false;
	}

	/**
	 * Acts only while the relogin flag is 0 and then sets it to 1, so repeated direct calls do
	 * nothing until the flag is reset.
	 */
	public void showLoginDialog() {

		if (applicationCtx.getRelogin() == 0) {
			UIHelper.ToastMessage(this, R.string.relogin);

			applicationCtx.setRelogin(1);
			UserSet.setUserConfig(applicationCtx, true);
			UserSet.jumpLogin(1, 200, 1, this);
		}
	}

	/**
	 * Toggles a progress_wait view in the current layout rather than a dialog, and does nothing in
	 * layouts without that id.
	 */
	public void showProgressDialog() {
		View view = findViewById(R.id.progress_wait);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgressDialog() {
		View view = findViewById(R.id.progress_wait);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void toast(int messageId) {
		UIHelper.ToastMessage(getApplicationContext(), messageId);
	}

	public void toast(String message) {
		UIHelper.ToastMessage(getApplicationContext(), message);
	}

	public boolean handleMessage(Message msg) {

		return false;
	}

	private WindowManager mWindowManager;
	private TextView mDialogText = null;

	/**
	 * For tp 1, adds a full-screen black overlay once, at alpha 0x99 (about 60%). The overlay is
	 * neither focusable nor touchable, so input still reaches the activity. Any other tp removes
	 * it if it is present.
	 */
	public void night(int tp) {
		if (tp == 1) {
			if (mDialogText == null) {
				mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				lp.gravity = Gravity.BOTTOM;
				lp.y = 10;
				mDialogText = new TextView(this);
				mDialogText.setBackgroundColor(0x99000000);
				mWindowManager.addView(mDialogText, lp);
			}
		} else {
			if (mDialogText != null) {
				mWindowManager.removeView(mDialogText);
				mDialogText = null;
			}

		}
	}


	/**
	 * mReturnEnable starts true and is never changed in this class, so an existing top_back is
	 * shown and its clicks go to the custom return listener or onBackPressed.
	 */
	private void setReturnBtnEnable() {
		mReturn = findViewById(R.id.top_back);
		if (mReturn != null) {
			if (!mReturnEnable) {
				mReturn.setVisibility(View.INVISIBLE);
			} else {
				mReturn.setVisibility(View.VISIBLE);
				mReturn.setOnClickListener(new OnReturnClickListener());
			}
		}
	}

	/**
	 * The listener field is read at click time, so setOnReturnClickListener still works after
	 * onCreate has wired the button.
	 */
	private class OnReturnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (onReturnClickListener != null) {
				onReturnClickListener.onClick(v);
			} else {
				onBackPressed();
			}
		}
	}

	private class OnRightClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (onRightClickListener != null) {
				onRightClickListener.onClick(v);
			}
		}
	}

	private OnClickListener onReturnClickListener;
	private OnClickListener onRightClickListener;
	private boolean mReturnEnable = true;

	public void setOnReturnClickListener(OnClickListener listener) {
		onReturnClickListener = listener;
	}

	public void setOnRightClickListener(OnClickListener listener) {
		onRightClickListener = listener;
	}

	/**
	 * Both title setters do nothing unless the layout has a TextView with that id.
	 */
	public void setTopTitle(int resId) {
		View v = findViewById(R.id.top_title);
		if (v != null && v instanceof TextView) {
			((TextView) v).setText(resId);
		}
	}

	public void setTopTitle(String title) {
		View v = findViewById(R.id.top_title);
		if (v != null && v instanceof TextView) {
			((TextView) v).setText(title);
		}
	}

	public void setTopCenterTitle(int resId) {
		View v = findViewById(R.id.center_title);
		if (v != null && v instanceof TextView) {
			((TextView) v).setText(resId);
		}
	}

	public void setTopCenterTitle(String title) {
		View v = findViewById(R.id.center_title);
		if (v != null && v instanceof TextView) {
			((TextView) v).setText(title);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The onPause and onResume calls pair up per activity so the analytics agent can track
		// each visible session.
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);

	}

	/**
	 * Sends a custom analytics event whose attributes StringUtils.umengEvent builds from subkey
	 * and value.
	 */
	public void onUmengClicEvent(String key, String subkey, String value) {
		MobclickAgent.onEvent(applicationCtx, key, StringUtils.umengEvent(applicationCtx, false, subkey, value));
	}

	public void onUmengClicEvent(String key) {
		MobclickAgent.onEvent(applicationCtx, key, StringUtils.umengEvent(applicationCtx));
	}
}
