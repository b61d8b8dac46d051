package com.telralin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.norbemex.R;

/**
 * Network check of the older screens.
 */
public class NetUtil {

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Active network info alone is not enough; it must also report connected.
		return info != null && info.isConnected();
	}

	/**
	 * With showTip, a missing connection is also told to the user.
	 */
	public static boolean checkNet(Context context, boolean showTip) {
		boolean connected = checkNet(context);
		if (!connected && showTip) {
			// The toast uses the caller's context, so an activity context ties it to that screen.
			Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}
}
