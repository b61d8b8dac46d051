package com.telralin.photoselect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Image upload settings of the photo screens.
 */
public class ImageTools {

	/**
	 * Photos are sent compressed unless the connection is Wi-Fi.
	 */
	public static boolean getCompressFlag(CommonPhotoSelectActivity activity) {
		// No active network counts as not Wi-Fi, so photos are compressed when offline or when the
		// connectivity service is absent. Only a Wi-Fi connection sends them uncompressed.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
	}
}
