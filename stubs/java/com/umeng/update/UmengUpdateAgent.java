// Stand-in for Umeng update (a host service): no newer version exists here. update() answers on the
// main thread to the listener set by then: STATUS_NO_WIFI (2) when limited to Wi-Fi and not on
// Wi-Fi, else STATUS_NO (1, no update), with no UpdateResponse.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO = 1;
    private static final int STATUS_NO_WIFI = 2;

    private static UmengUpdateListener sListener;
    private static boolean sOnlyWifi = true;
    private static boolean sAutoPopup = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // Never read; Umeng pops its own dialog when this is set.
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(final Activity activity) {
        final boolean noWifi = sOnlyWifi && !onWifi(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUpdateReturned(noWifi ? STATUS_NO_WIFI : STATUS_NO, null);
                }
            }
        });
    }

    public static void showUpdateDialog(Activity activity, UpdateResponse response) {
        if (response == null) {
            return;
        }
        // Offers only OK; Umeng's dialog can start the download.
        new AlertDialog.Builder(activity)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
