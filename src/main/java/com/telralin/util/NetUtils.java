package com.telralin.util;

import android.content.Context;

/**
 * Network check of the newer screens and of RestClient.
 */
public class NetUtils {

	/**
	 * All three delegate to NetUtil, so both classes always give the same answer.
	 */
	public static boolean canNetworking(Context context) {
		return NetUtil.checkNet(context);
	}

	public static boolean checkNet(Context context) {
		return NetUtil.checkNet(context);
	}

	public static boolean checkNet(Context context, boolean showTip) {
		return NetUtil.checkNet(context, showTip);
	}
}
