package com.telralin.util;

/**
 * Log lines without a tag of their own.
 */
public class Log {

	private static final String TAG = "telralin";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null" instead of passing null to
		// android.util.Log.
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
