/*
 * Base activity that gives each screen a title-bar layout, login and logout handling, a progress
 * dialog, an empty view, fragment navigation and analytics hooks. onCreate registers the login and
 * logout broadcast receivers, sets up city and device data in the application object, and picks a
 * base layout from the title bar's mode; setContentView then puts the subclass layout into that
 * base. Login and logout events that arrive while paused are held in flags and delivered in
 * onResume. onDestroy undoes the setup: it dismisses the dialog, unregisters the receivers, leaves
 * the dispatcher and destroys the title bar.
 */
package com.norbemex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.norbemex.R;
import com.norbemex.app.AppManager;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.dispatcher.OnReceiveListener;
import com.norbemex.app.enums.FragmentAnimationType;
import com.norbemex.app.utils.EmptyViewUtils;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.KeyboardUtils;
import com.norbemex.library.utils.SharedPreferencesUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.util.BaseCode;
import com.telralin.util.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity implements
		OnReceiveListener {
	/**
	 * Cast from getApplication() in onCreate; getBaseCode and getphoneinfo read it, so they work
	 * only after onCreate has set it.
	 */
	public PPApplication applicationCtx = null;
	private String deviceName;
	private String systemVersion;
	private boolean isFinishWhenLoginCancel = true;
	private boolean isDestroyed;
	private ProgressDialog mProgressDialog;
	private boolean hasAddDispatcher;
	private TitleBar mActionBar = new TitleBar();

	/**
	 * isPause is true between onPause and onResume; the two pending flags record a login or logout
	 * broadcast that arrived in that window.
	 */
	private boolean isPause = false;
	private boolean isLoginWhenPause = false;
	private boolean isLogoutWhenPause = false;

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("com.norbemex.action.login".equalsIgnoreCase(intent.getAction())) {
				// If the extra is missing, the type defaults to 1, which matches neither branch,
				// so the broadcast is ignored.
				int type = intent.getIntExtra("INTNET_EXTRA_TYPE", 1);
				// -1: logged in, 0: login cancelled
				if (type == -1) {
					Serializable serializable = intent
							.getSerializableExtra("INTENT_EXTRA_DATA");
					if (serializable == null) {
						handleLogin(null);
					} else {
						handleLogin((AutoBean) serializable);
					}
				} else if (type == 0
						&& isFinishWhenLoginCancel) {
					finish();
				}
			}
		}
	};

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("com.norbemex.action.logout".equalsIgnoreCase(intent.getAction())) {
				handleLogout();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BroadcastReceiverHelper.registerBroadcastReceiver(this, loginReceiver,
				"com.norbemex.action.login");
		BroadcastReceiverHelper.registerBroadcastReceiver(this, logoutReceiver,
				"com.norbemex.action.logout");
		Logger.w("Current Activity:" + this.getClass().getSimpleName());
		applicationCtx = (PPApplication) getApplication();
		getphoneinfo();
		// A stored city id of 0 means none has been set, so a fixed default code is stored.
		// Otherwise the id is re-read from the user config, where Integer.parseInt throws if the
		// stored text is not numeric, and UserSet is updated.
		int cityid = applicationCtx.getCityid();
		if (cityid == 0) {
			cityid = 350200;
			applicationCtx.setCityid(cityid);
		} else {
			cityid = Integer.parseInt(applicationCtx.getUserConfig("cityid", "0"));
			UserSet.setPPApplication(applicationCtx, this);
		}
		applicationCtx.setURLs(cityid);
		AppManager.getAppManager().addActivity(this);
		// The base layout is chosen from mMode here, once, so the mode has to be set before this
		// point. NO_TITLE falls to default and sets no base layout, which leaves the subclass's
		// own setContentView call as the only layout.
		switch (mActionBar.mMode) {
		default:
			break;
		case DEFAULT:
			super.setContentView(R.layout.base_activity);
			mActionBar.initActionBar(this);
			break;
		case OVERLAY:
			super.setContentView(R.layout.base_activity_overlay);
			mActionBar.initActionBar(this);
			break;
		}
	}

	@Override
	public void setContentView(final int layoutResID) {
		switch (mActionBar.mMode) {
		// DEFAULT, OVERLAY and any other mode except NO_TITLE fill the ViewStub from the base
		// layout. Inflating replaces the stub, so this path works only once for each activity.
		default:
			ViewStub viewStub = (ViewStub) findViewById(R.id.container);
			viewStub.setLayoutResource(layoutResID);
			viewStub.inflate();
			break;
		case NO_TITLE:
			super.setContentView(layoutResID);
			break;
		}
		initCommonFootView();
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		switch (mActionBar.mMode) {
		default:
			break;
		case DEFAULT:
			((ViewGroup) findViewById(R.id.root)).addView(view);
			break;
		case NO_TITLE:
			if (params != null) {
				super.setContentView(view, params);
			} else {
				super.setContentView(view);
			}
			break;
		case OVERLAY:
			((ViewGroup) findViewById(R.id.root)).addView(view, 0);
			break;
		}
		initCommonFootView();
	}

	/**
	 * Runs after every setContentView, because the foot button exists only if the layout just set
	 * contains it. Clicking it asks for confirmation before placing a call to a fixed number.
	 */
	private void initCommonFootView() {
		View view = findViewById(R.id.btn_include_foot_view_call_cs);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SystemUtils.confirmBeforeCall(BaseActivity.this, "18000000000");

				}
			});
		}
	}

	public TitleBar getTitleBar() {
		return mActionBar;
	}

	/**
	 * Subclasses call this to get dispatcher events through onReceive. hasAddDispatcher makes sure
	 * onDestroy removes only an activity that was registered.
	 */
	protected void addToDispatcher() {
		Dispatcher.getDefault().register(this);
		hasAddDispatcher = true;
	}

	@Override
	public final void onReceive(DataType type, Object data) {
		if (type == null || isFinishing()) {
			return;
		}
		onReceiveData(type, data);
	}

	protected void onReceiveData(DataType type, Object data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// add car
		case 4:
			if (resultCode == RESULT_OK) {
				AutoBean autoBean = (AutoBean) data
						.getSerializableExtra("INTENT_EXTRA_DATA");
				// The returned car becomes the current car only if none is set yet, so an existing
				// choice is kept.
				if (UserSet.getCurrentCar() == null) {
					UserSet.setCurrentCar(autoBean);
				}
				onAddCarSuccess(autoBean);
			}
			break;
		// login
		case Constant.REQUEST_CODE_LOGIN:
			// Only a cancelled login finishes the screen. Subclasses can turn this off with
			// setFinishOnLoginCancel, which also controls the cancel broadcast in loginReceiver.
			if (resultCode == RESULT_CANCELED && isFinishWhenLoginCancel) {
				finish();
			}
			break;
		}
	}

	protected void onAddCarSuccess(AutoBean autoBean) {

	}

	protected void setFinishOnLoginCancel(boolean isFinishWhenLoginCancel) {
		this.isFinishWhenLoginCancel = isFinishWhenLoginCancel;
	}

	private void handleLogin(AutoBean autoBean) {
		// Clearing the opposite pending flag means only the latest of a login and a logout is
		// delivered on resume.
		isLogoutWhenPause = false;
		if (isPause) {
			isLoginWhenPause = true;
		} else {
			onLogin(autoBean);
		}
	}

	/**
	 * Fragments are notified only when the back stack is non-empty. Only the BaseFragments
	 * among the manager's fragments are notified.
	 */
	protected void onLogin(AutoBean autoBean) {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).callLogin(autoBean);
				}
			}
		}
	}

	/**
	 * Mirrors handleLogin: it clears any pending login and either delivers the logout now or
	 * defers it to onResume.
	 */
	protected void handleLogout() {
		isLoginWhenPause = false;
		if (isPause) {
			isLogoutWhenPause = true;
		} else {
			onLogout();
		}
	}

	protected void onLogout() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).callLogout();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// isFinishing also covers destroyed activities, so a back press at that point only hides
		// the keyboard.
		if (!isFinishing()) {
			super.onBackPressed();
		}
		KeyboardUtils.hideKeyboard(this);
	}

	private void getphoneinfo() {
		String phoneModel = Build.MODEL;
		String phoneModelVesion = Build.VERSION.RELEASE;
		// Brand and model are joined with no separator.
		this.deviceName = Build.BRAND + phoneModel;
		this.systemVersion = phoneModelVesion;
		applicationCtx.setDeviceName(this.deviceName);
		applicationCtx.setSystemVersion(this.systemVersion);
	}

	public BaseCode getBaseCode() {
		BaseCode baseCode = new BaseCode();
		baseCode.setCityid(applicationCtx.getCityid());
		baseCode.setToken(applicationCtx.getToken());
		baseCode.setUid(applicationCtx.getUid());
		baseCode.setUsername(applicationCtx.getUsername());
		// Milliseconds are divided down to whole seconds and then narrowed to int; for example
		// 1500 ms becomes a timestamp of 1.
		int unix_time = (int) (System.currentTimeMillis() / 1000);
		baseCode.setTimestamp(unix_time);
		baseCode.setURLs(applicationCtx.getURLs());
		baseCode.setDeviceName(applicationCtx.getDeviceName());
		baseCode.setSystemVersion(applicationCtx.getSystemVersion());
		baseCode.setAppversion(AppUtils.getApkVersionName());
		return baseCode;
	}

	public void toast(int resId) {
		UIHelper.ToastMessage(getApplicationContext(), resId);
	}

	public void toast(String msg) {
		UIHelper.ToastMessage(getApplicationContext(), msg);
	}

	protected void onTitlePressed() {

	}

	protected void onRightPressed() {

	}

	protected void onLeftPressed() {
		onBackPressed();
	}

	/**
	 * Scans from the last fragment back to the first and returns the first visible one found,
	 * which is the most recently added visible fragment. A null or empty list gives null.
	 */
	protected Fragment getCurrentFragment() {
		Fragment fg = null;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		int N = fragments == null ? 0 : fragments.size();
		if (N != 0) {
			for (int i = N - 1; i >= 0; --i) {
				fg = fragments.get(i);
				if (fg != null && fg.isVisible()) {
					return fg;
				}
			}
		}
		return null;
	}

	protected void notTrackActivity() {
		MobclickAgent.openActivityDurationTrack(false);
	}

	protected void addFragmentToBackStack(Fragment fragment) {
		addFragmentToBackStack(android.R.id.content, fragment);
	}

	protected void addFragmentToBackStack(final int viewId, Fragment fragment) {
		addFragmentToBackStack(viewId, fragment, null);
	}

	protected void addFragmentToBackStack(final int viewId, Fragment fragment,
	                                      String tag) {
		addFragmentToBackStack(viewId, fragment, tag,
				FragmentAnimationType.RIGHT_IN_LEFT_OUT);
	}

	protected void addFragmentToBackStack(final int viewId, Fragment fragment,
	                                      String tag, FragmentAnimationType animType) {
		// Turns off Umeng activity-duration tracking once fragments are used for navigation.
		notTrackActivity();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setAnimations(ft, animType);
		// An empty or null tag uses the replace overload without a tag. The back-stack entry is
		// named after the fragment's tag as it stands after the replace call.
		if (!TextUtils.isEmpty(tag)) {
			ft.replace(viewId, fragment, tag);
		} else {
			ft.replace(viewId, fragment);
		}
		ft.addToBackStack(fragment.getTag());
		// Commits even when the state has already been saved, so the transaction can be lost if
		// the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	private void setAnimations(FragmentTransaction ft,
	                           FragmentAnimationType animType) {
		// A null type and NONE both clear the animations. BOTTOM_IN sets only the enter and exit
		// animations, with none for popping.
		if (animType == null) {
			ft.setCustomAnimations(0, 0, 0, 0);
			return;
		}

		switch (animType) {
		case BOTTOM_IN:
			ft.setCustomAnimations(R.anim.slide_bottom_in,
					R.anim.default_anim_stay);
			break;

		case RIGHT_IN_LEFT_OUT:
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_left_out, R.anim.slide_right_out,
					R.anim.slide_left_in);
			break;
		case NONE:
			ft.setCustomAnimations(0, 0, 0, 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// isDestroyed is set before anything else so that isFinishing reports true during and
		// after teardown. This blocks late dispatcher callbacks and progress-dialog calls.
		isDestroyed = true;
		isPause = false;
		isLoginWhenPause = false;
		isLogoutWhenPause = false;
		super.onDestroy();
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		BroadcastReceiverHelper.unregisterBroadcastReceiver(this, loginReceiver);
		BroadcastReceiverHelper.unregisterBroadcastReceiver(this, logoutReceiver);
		if (hasAddDispatcher) {
			Dispatcher.getDefault().remove(this);
			hasAddDispatcher = false;
		}
		if (mActionBar != null) {
			mActionBar.destroy();
			mActionBar = null;
		}
		// Removes this activity from AppManager, which onCreate added it to.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing() || isDestroyed;
	}

	public void showProgress() {
		showProgress(null);
	}

	protected void showProgress(int messageId) {
		showProgress(getString(messageId));
	}

	protected void showProgress(String message) {
		// No dialog is shown while paused or finishing. The dialog is created lazily and reused,
		// and a null message comes from the no-argument overload.
		if (isFinishing() || isPause) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setText(message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgress() {
		if (mProgressDialog == null) {
			return;
		}
		// After the activity is finishing or destroyed, the dialog is left to onDestroy to
		// dismiss.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showEmptyView(final Runnable request) {
		// View.inflate normally returns a view; the fallback is used only when it does not. Either
		// way the view is added with addContentView.
		View view = View.inflate(this, R.layout.empty_window_layout, null);
		if (view == null) {
			view = EmptyViewUtils.getClickEmptyView(this);
		}
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The layout must contain R.id.button. A click hides the button's direct parent and then
		// runs request, if one is given.
		view.findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((View) v.getParent()).setVisibility(View.GONE);
						if (request != null) {
							request.run();
						}
					}
				});
		view.setVisibility(View.VISIBLE);
	}

	protected boolean isPause() {
		return isPause;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isPause = true;
		// Any pending event from an earlier pause is dropped, so only events received during this
		// pause are delivered on resume.
		isLoginWhenPause = false;
		isLogoutWhenPause = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (isPause) {
			isPause = false;
			if (isLoginWhenPause) {
				isLoginWhenPause = false;
				// A deferred login passes UserSet's default car, not the bean carried by the
				// broadcast.
				onLogin(UserSet.getDefaultCar());
			}
			if (isLogoutWhenPause) {
				isLogoutWhenPause = false;
				onLogout();
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T generateFindViewById(int id) {
		try {
			return (T) findViewById(id);
		} catch (ClassCastException e) {
			Logger.e(e.getMessage(), e);
			throw e;
		}
	}

	protected void onEvent(String eventId) {
		UmengEventUtils.onEvent(this, eventId);
	}

	protected void onEvent(String eventId, String label) {
		UmengEventUtils.onEvent(this, eventId, label);
	}

	protected void onEvent(String eventId, Map<String, String> keyValues) {
		UmengEventUtils.onEvent(this, eventId, keyValues);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records that the whole app has gone to the background, not just that this activity has
		// stopped; onRestart reads and clears this flag.
		if (!AppUtils.isRunningForeground()) {
			SharedPreferencesUtils.setSharedPreferences("enter_background", true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		boolean hasEnterBackground = SharedPreferencesUtils.getSharedPreferencesBoolean("enter_background", false);
		if (hasEnterBackground) {
			SharedPreferencesUtils.setSharedPreferences("enter_background", false);
			if (!UserSet.isLogin()) {
				return;
			}
			long lastLoadUserTime = SharedPreferencesUtils.getSharedPreferencesLong("lastloadusertime", 0L);
			long currentTime = System.currentTimeMillis();
			// 5 * 60 * 1000 is five minutes in milliseconds. For example, with the last load at 0,
			// a restart at 200000 posts nothing, while one at 400000 stores 400000 and posts
			// MAIN_CAR_RELOAD.
			if (currentTime - lastLoadUserTime > 5 * 60 * 1000) {
				SharedPreferencesUtils.setSharedPreferences("lastloadusertime", currentTime);
				Dispatcher.getDefault().post(DataType.MAIN_CAR_RELOAD);
			}
		}
	}
}
