/*
 * Static helpers that read and write typed values in private SharedPreferences files, opened
 * through the application context of BaseApplication.getInstance(), which must already be set when
 * any method runs. Overloads without a name argument use the default file held in sName; those
 * with one open the named file. Each setter writes one key and saves it with apply() or commit()
 * by SDK level, and each getter reads the same key back with a default for when it is absent.
 */
package com.norbemex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.norbemex.library.BaseApplication;

/**
 * SharedPreferences 轻量化存储
 */
public class SharedPreferencesUtils {
    /**
     * No method here reassigns sName, so the default file is always default_sp.
     */
    private static String sName = "default_sp";

    // 获取全局默认名称
    public static String getDefaultName() {
        return sName;
    }

    // 获取全局唯一的SharedPreferences
    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(sName);
    }

    // 根据name 获取指定的SharedPreferences
    public static SharedPreferences getSharedPreferences(String name) {
        // The platform returns the same SharedPreferences instance for the same name within a
        // process, so repeated calls here see each other's writes at once.
        return BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 删除指定SharedPreferences中所有key-value，and it is blocked.
     * @param name 需要删除的SharedPreferences的名称
     * @return boolean 是否执行成功
     */
    public static boolean clearSharedPreferences(String name) {
        // Removes every key of the named file; commit() blocks until the change is written and
        // returns false if writing fails.
        return BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 根据SDK 版本号选择 异步保存 or 同步保存数据
     */
    public static void setSharedPreferences(String key, int value) {
        // apply() exists from SDK 9 and updates memory at once while writing to disk in the
        // background without a result. Older versions use commit(), which writes synchronously and
        // whose result is ignored here.
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putInt(key, value).apply();
        } else {
            getSharedPreferences().edit().putInt(key, value).commit();
        }
    }

    /**
     * Same as the int setter above, but on the file called name; the remaining setters follow this
     * pattern for long, String, boolean and float.
     */
    public static void setSharedPreferences(String name, String key, int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(name).edit().putInt(key, value).apply();
        } else {
            getSharedPreferences(name).edit().putInt(key, value).commit();
        }
    }

    public static void setSharedPreferences(String key, long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putLong(key, value).apply();
        } else {
            getSharedPreferences().edit().putLong(key, value).commit();
        }
    }

    public static void setSharedPreferences(String name, String key, long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(name).edit().putLong(key, value).apply();
        } else {
            getSharedPreferences(name).edit().putLong(key, value).commit();
        }
    }

    public static void setSharedPreferences(String key, String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            // A null value makes the editor remove the key, so a later read returns its default.
            getSharedPreferences().edit().putString(key, value).apply();
        } else {
            getSharedPreferences().edit().putString(key, value).commit();
        }
    }

    public static void setSharedPreferences(String name, String key, String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(name).edit().putString(key, value).apply();
        } else {
            getSharedPreferences(name).edit().putString(key, value).commit();
        }
    }

    public static void setSharedPreferences(String key, boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putBoolean(key, value).apply();
        } else {
            getSharedPreferences().edit().putBoolean(key, value).commit();
        }
    }

    public static void setSharedPreferences(String name, String key, boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(name).edit().putBoolean(key, value).apply();
        } else {
            getSharedPreferences(name).edit().putBoolean(key, value).commit();
        }
    }

    public static void setSharedPreferences(String key, float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putFloat(key, value).apply();
        } else {
            getSharedPreferences().edit().putFloat(key, value).commit();
        }
    }

    public static void setSharedPreferences(String name, String key, float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(name).edit().putFloat(key, value).apply();
        } else {
            getSharedPreferences(name).edit().putFloat(key, value).commit();
        }
    }

    /**
     * 从默认SharedPreferences获取long类型
     */
    public static long getSharedPreferencesLong(String key, long defaultValue) {
        // Returns defaultValue when the key is absent; a key stored under another type makes the
        // call throw ClassCastException.
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * 从指定SharedPreferences获取long类型
     */
    public static long getSharedPreferencesLong(String name, String key, long defaultValue) {
        return getSharedPreferences(name).getLong(key, defaultValue);
    }

    /**
     * 从默认SharedPreferences获取int类型
     */
    public static int getSharedPreferencesInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * 从指定SharedPreferences获取int类型
     */
    public static int getSharedPreferencesInt(String name, String key, int defaultValue) {
        return getSharedPreferences(name).getInt(key, defaultValue);
    }

    /**
     * 从默认SharedPreferences获取String类型
     */
    public static String getSharedPreferencesString(String key, String defaultValue) {
        // The default may be null, letting callers tell a missing key from a stored empty string.
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * 从指定SharedPreferences获取String类型
     */
    public static String getSharedPreferencesString(String name, String key, String defaultValue) {
        return getSharedPreferences(name).getString(key, defaultValue);
    }

    /**
     * 从默认SharedPreferences获取boolean类型
     */
    public static boolean getSharedPreferencesBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 从指定SharedPreferences获取boolean类型
     */
    public static boolean getSharedPreferencesBoolean(String name, String key, boolean defaultValue) {
        return getSharedPreferences(name).getBoolean(key, defaultValue);
    }

    /**
     * 从默认SharedPreferences获取float类型
     */
    public static float getSharedPreferencesFloat(String key, float defaultValue) {
        // A value stored with putFloat must be read here; reading it with the long getter above
        // throws.
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    /**
     * 从指定SharedPreferences获取float类型
     */
    public static float getSharedPreferencesFloat(String name, String key, float defaultValue) {
        // The named variants differ from the default ones only in which file getSharedPreferences
        // opens.
        return getSharedPreferences(name).getFloat(key, defaultValue);
    }
}
