package com.telralin.util;

import android.widget.Toast;

import com.norbemex.library.BaseApplication;

/**
 * Toasts shown on the application context, so callers need no context of their own.
 */
public class ToastUtil {

	public static void showToast(int resId) {
		// The application context lets a toast outlive the screen that asked for it.
		Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String msg) {
		Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String msg) {
		Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
}
