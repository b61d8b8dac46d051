/*
 * Posts status-bar notifications that open MainActivity, through a singleton created on first use.
 * showPushMsg reuses one Notification object, drops any call that arrives within 1.5 s of the last
 * posted one, and uses noticeId as both the notification id and the PendingIntent request code. A
 * start and end time are also kept as minutes of the day, set through setStartTime and setEndTime
 * or defaulted to 22:00 and 08:00.
 */
package com.telralin.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.norbemex.R;
import com.telralin.UI.MainActivity;

import java.util.Calendar;

/**
 * @Description 状态栏通知展示类
 * @Name NotificationUtil
 */
public class NotificationUtil {
    private final String TAG = "NotificationUtil";

    /**
     * Minimum gap in milliseconds between posts; calls inside the gap are dropped rather than
     * queued.
     */
    private static final long NOTIFICATION_SPACING_TIME = 1500;

    public static final int NOTIFICATION_MESSAGE_ID = 1;
    public static final int NOTIFICATION_PRIVATE_ID = 2;

    private NotificationManager mNotiManager;
    /**
     * Holds the Context passed on the first get call; later Context arguments are ignored.
     */
    private static NotificationUtil mInstance;

    private Context mContext;

    private long mLastShowTime = 0L;

    Notification notification;
    PendingIntent pt;

    int mStartHour = 22;
    int mStartMinute = 0;

    int mEndHour = 8;
    int mEndMinute = 0;

    /**
     * Minutes since midnight, for example 22:30 becomes 1350; both start at 0 until a setter or
     * showPushMsg fills them.
     */
    long startTime;
    long endTime;

    private NotificationUtil(Context context) {
        mContext = context;
        mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationUtil get(Context context) {
        // Created only on the first call.
        if (mInstance == null) {
            mInstance = new NotificationUtil(context);
        }
        return mInstance;
    }

    /**
     * 设置服务开始时间
     * @param startHour
     * @param startMinute
     */
    public void setStartTime(int startHour, int startMinute) {
        mStartHour = startHour;
        mStartMinute = startMinute;
        int hour = startHour;
        // Hour 0 is counted as 24, so midnight gives 1440 plus the minutes and never 0, the value
        // showPushMsg treats as unset; for example 0:15 gives 1455.
        if (startHour == 0) {
            hour = 24;
        }
        startTime = hour * 60 + startMinute;
    }

    /**
     * 设置服务结束时间
     * @param endHour
     * @param endMinute
     */
    public void setEndTime(int endHour, int endMinute) {
        mEndHour = endHour;
        mEndMinute = endMinute;
        int hour = endHour;
        // Same midnight handling as setStartTime, for example 0:00 gives 1440.
        if (endHour == 0) {
            hour = 24;
        }
        endTime = hour * 60 + endMinute;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public int getStartMinute() {
        return mStartMinute;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public int getEndMinute() {
        return mEndMinute;
    }

    /**
     * 显示推送消息
     * @param tickertext 显示在statusbar上的消息
     * @param title notification contentView 的title文本
     * @param content notification contentView 的content文本
     * @param noticeId 消息的唯一ID
     * @param type 消息类型
     */
    public void showPushMsg(String tickertext, String title, String content, int noticeId, int type) {
        // One Notification object is reused for every message; its ticker text and timestamp
        // are refreshed on each call.
        if (notification == null) {
            notification = new Notification(R.drawable.launcher, tickertext, System.currentTimeMillis());
        }
        notification.tickerText = tickertext;
        notification.when = System.currentTimeMillis();
        notification.ledARGB = Color.BLUE;
        notification.ledOffMS = 100;
        notification.ledOnMS = 300;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        // After these two assignments only FLAG_AUTO_CANCEL remains. The lights flag
        // is OR-ed in below.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Current minute of the day, for example 14:05 gives 845.
        int currentTime = hour * 60 + minute;
        // When the times are unset or equal, falls back to 1320 (22 × 60) and 480 (8 × 60), and
        // resets the hour and minute fields to match.
        if ((startTime == 0 && endTime == 0) || startTime == endTime) {
            startTime = 1320;
            endTime = 480;

            mStartHour = 22;
            mStartMinute = 0;
            mEndHour = 8;
            mEndMinute = 0;
        }
        // limit the notification not show frequently
        if (mLastShowTime == 0L || System.currentTimeMillis() - mLastShowTime > NOTIFICATION_SPACING_TIME) {
            // The timestamp is taken before posting, so the next gap is measured from this post.
            mLastShowTime = System.currentTimeMillis();
            // Both switches are fixed to true, so every posted notification gets lights, sound and
            // vibration.
            boolean isPlaySound = true;
            boolean isVibrate = true;
            if (isPlaySound) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // The sound is an android.resource URI inside this app's own package.
                notification.sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131034113");
            }

            if (isVibrate) {
                // Waits 100 ms, then alternates vibrating and pausing for 100 ms each.
                notification.vibrate = new long[] {100, 100, 100, 100};
            }

            Intent skipIntent = new Intent();
            skipIntent.setClass(mContext, MainActivity.class);
            // 点击消息栏可以传递的数据信息
            skipIntent.putExtra("extra.notification.id", noticeId);
            skipIntent.putExtra("extra.notification.type", type);
            // CLEAR_TOP brings an existing MainActivity forward and removes activities above it;
            // NEW_TASK allows the start from a non-Activity context.
            skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // With noticeId as the request code there is one PendingIntent per id, and
            // FLAG_UPDATE_CURRENT replaces its extras with the newest type.
            pt = PendingIntent.getActivity(mContext, noticeId, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(mContext, title, content, pt);
            notification.iconLevel = 5;
           // Posting again with an id already shown replaces that notification.
           mNotiManager.notify(noticeId, notification);
        }
    }
}
