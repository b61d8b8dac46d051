/*
 * Static helpers that query the PackageManager and ActivityManager about installed packages, this
 * app's own version and package, the task on top of the stack and manifest meta-data, plus helpers
 * that launch activities. Methods without a Context parameter reach the system through
 * BaseApplication.getInstance(), so they need that instance to be set. getApkVersionCode and
 * getApkVersionName both go through getApkPackageInfo and fall back to 0 and an empty string when
 * it returns null.
 */
package com.norbemex.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbemex.library.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * package com.norbemex.library.utils
 * <p/>
 * app工具类
 */
public class AppUtils {

    /**
     * 获取非系统应用
     *
     * @param context
     * @return
     */
    public static List<String> getAllApps(Context context) {
        // Collects package names only, in the order getInstalledPackages returns them.
        List<String> apps = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = (PackageInfo) paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
                apps.add(pak.packageName);
            }
        }
        return apps;
    }

    /**
     * 获取应用包信息
     *
     * @return 当前应用的 PackageInfo，获取失败时为 null
     */
    public static PackageInfo getApkPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // The lookup is for this app's own package with flags 0, which is enough for
            // versionCode and versionName.
            packageInfo = BaseApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    public static int getApkVersionCode() {
        PackageInfo packageInfo = getApkPackageInfo();
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    public static String getApkVersionName() {
        PackageInfo packageInfo = getApkPackageInfo();
        if (packageInfo == null) {
            // An empty string rather than null marks a failed lookup, so callers can use the value
            // directly.
            return "";
        }
        return packageInfo.versionName;
    }


    public static String getApkPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }


    public static boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task; returns false when getRunningTasks returns
        // no entry.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        // Only the package of the top activity is compared against this app's own package name.
        ComponentName cn = tasks.get(0).topActivity;
        String topPackageName = cn.getPackageName();
        if (TextUtils.isEmpty(topPackageName)) {
            return false;
        }
        if (topPackageName.equals(getApkPackageName())) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 是否处于栈顶
     *
     * @param activity
     * @return
     */
    public static boolean isTopActivity(Class<? extends Activity> activity) {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the most recent task and compares the fully qualified class name of its top
        // activity with the given class, so the match is by name.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String cmdName = cn.getClassName();
        if (TextUtils.isEmpty(cmdName)) {
            return false;
        }
        return cmdName.equals(activity.getName());
    }


    /**
     * 获取manifest中的metadata
     *
     * @param context
     * @param metaName
     */
    public static String getMetaData(Context context, String metaName) {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled in.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns null when the lookup fails, when the manifest declares no meta-data, or when the
        // key is absent or not stored as a string.
        return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(metaName) : null;
    }


    /**
     * 启动一个Activity
     *
     * @param context
     * @param activity
     */
    public static void startActivity(Context context, Class<? extends Activity> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /**
     * 启动app
     *
     * @param activity
     * @param packageName
     * @param launchActivity
     * @param bundle
     */
    public static void execExternalApk(Activity activity, String packageName, String launchActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // An explicit component is built from the package and the fully qualified activity class
        // name, so no resolution by action takes place.
        ComponentName comp = new ComponentName(packageName, launchActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setComponent(comp);
        // The result comes back to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned info is not used, and an
            // unknown package lands in the catch branch.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

}
