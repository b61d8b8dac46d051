/*
 * Reads screen pixels from a context's display metrics and checks whether a package is installed
 * through the application's package manager.
 */
package com.telralin.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbemex.library.BaseApplication;

/**
 * Screen size and installed-app checks.
 */
public class AppUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Whether the app with this package name is installed.
	 */
	public static boolean isInstallByread(String packageName) {
		try {
			// Flags 0 asks for no extra package data; an unknown package throws
			// NameNotFoundException, which gives false.
			BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
