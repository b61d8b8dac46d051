/*
 * Static helpers for phone calls, the clipboard and notifications. confirmBeforeCall shows a
 * dialog whose positive button runs call, which records the screen's task with PhoneReceiver
 * before starting the call or the dialer. showNotification creates its channel on Android 8 and
 * later when it is missing, then posts a notification whose tap opens MainActivity with the given
 * data and extra. copyText goes through the application instance from BaseApplication, so it needs
 * no context argument.
 */
package com.norbemex.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.PhoneReceiver;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.library.BaseApplication;

import java.io.Serializable;

/**
 * Phone calls, the clipboard and notifications.
 */
public class SystemUtils {

    /**
     * Every notification posted here goes to this channel, which is created on first use.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "push";

    /**
     * Asks before calling tel. The call is started from the screen's task, whose id PhoneReceiver
     * keeps to bring the app back to the front when the call ends.
     */
    public static void confirmBeforeCall(final Activity activity, final String tel) {
        // A missing screen or an empty number does nothing, and no dialog is shown.
        if (activity == null || TextUtils.isEmpty(tel)) {
            return;
        }
        AlertDialog dialog = new AlertDialog(activity);
        dialog.setTitle(tel);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the user confirms; the negative button just closes the dialog.
                call(activity, tel);
            }
        });
        dialog.show();
    }

    /**
     * Calls at once when the app may place calls, else opens the dialer with the number.
     */
    private static void call(Activity activity, String tel) {
        // Without the CALL_PHONE grant, ACTION_DIAL is used instead, so the dialer opens with the
        // number and the user places the call.
        boolean canCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // The task id is recorded before the call starts, so PhoneReceiver already holds it when
        // the call's state changes.
        PhoneReceiver.setCurrentTaskId(activity.getTaskId());
        activity.startActivity(intent);
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held, with a clip that has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Shows a notification that opens the main screen with the scheme as its data (when there is
     * one) and extra, when Serializable, under INTENT_EXTRA_MESSAGE.
     */
    public static void showNotification(Context context, int id, String title, String ticker, String content,
                                        String scheme, Object extra) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (O); after the first call the lookup finds the
        // channel, so it is created once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top receives this intent rather
        // than a new copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(scheme)) {
            intent.setData(Uri.parse(scheme));
        }
        if (extra instanceof Serializable) {
            intent.putExtra(Constant.INTENT_EXTRA_MESSAGE, (Serializable) extra);
        }
        // The id doubles as the request code, so each notification id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT makes a reused id carry the newest data and extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.launcher)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the earlier notification.
        manager.notify(id, notification);
    }
}
