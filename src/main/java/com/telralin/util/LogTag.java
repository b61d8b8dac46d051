package com.telralin.util;

/**
 * Debug log lines of the older screens, under one tag.
 */
public class LogTag {

	private static final String TAG = "telralin";

	public static void log(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * Title and message are joined as "title: msg"; a null part prints as "null".
	 */
	public static void log(String title, String msg) {
		android.util.Log.d(TAG, title + ": " + msg);
	}

	public static void showTAG_e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
