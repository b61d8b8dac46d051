/*
 * Wraps one private SharedPreferences file with boolean and int reads that fall back to the
 * caller's default, and with writes that change one key each.
 */
package com.telralin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file; without a name, the package's default file.
 */
public class PreferencesUtils {

	private final SharedPreferences mPreferences;

	public PreferencesUtils(Context context) {
		// Same name as the platform's default preferences file.
		this(context, context.getPackageName() + "_preferences");
	}

	public PreferencesUtils(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply writes to disk in the background, while the new value can be read at once.
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}
}
