package com.telralin.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telralin.common.Session;

/**
 * One location request of a map screen through the Baidu location client: the fix is kept in
 * Session and handed to the listener, then the client stops.
 */
public class LocationUtil implements BDLocationListener {

	private static LocationUtil instance;

	private final Activity mActivity;
	private final LocationClient mClient;
	private OnRequestLocationListener mListener;

	private LocationUtil(Activity activity) {
		mActivity = activity;
		mClient = new LocationClient(activity);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// A span of 0 asks for a single fix, matching the stop in onReceiveLocation.
		option.setScanSpan(0);
		mClient.setLocOption(option);
	}

	/**
	 * The helper of this screen; one made for another screen is stopped and replaced.
	 */
	public static synchronized LocationUtil getInstance(Activity activity) {
		// Activities are compared by identity. The old client is stopped first so it does not keep
		// delivering to a screen that is gone.
		if (instance == null || instance.mActivity != activity) {
			if (instance != null) {
				instance.stop();
			}
			instance = new LocationUtil(activity);
		}
		return instance;
	}

	public void setRequestLocationListener(OnRequestLocationListener listener) {
		mListener = listener;
	}

	/**
	 * Starts the request; the listener hears onStart now and onFinish with the fix.
	 */
	public void regeistLoctionLintener() {
		// The listener is registered before start so the first fix cannot arrive unheard. onStart
		// is called even when the client is already running.
		mClient.registerLocationListener(this);
		if (mListener != null) {
			mListener.onStart();
		}
		if (!mClient.isStarted()) {
			mClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored and the client keeps running until a real one arrives.
		if (location == null) {
			return;
		}
		// The client is stopped before Session and the listener are told, so a later fix cannot
		// call onFinish a second time.
		stop();
		Session.get(mActivity).setLocation(location);
		if (mListener != null) {
			mListener.onFinish(location);
		}
	}

	private void stop() {
		mClient.unRegisterLocationListener(this);
		if (mClient.isStarted()) {
			mClient.stop();
		}
	}

	public interface OnRequestLocationListener {
		void onStart();

		void onFinish(BDLocation location);
	}
}
