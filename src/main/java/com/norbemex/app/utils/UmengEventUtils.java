package com.norbemex.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends the app's statistics events to Umeng.
 */
public class UmengEventUtils {

    /**
     * Each overload passes its arguments to MobclickAgent unchanged.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * label tells apart the cases of one event, e.g. which item was tapped.
     */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * keyValues attach attributes to this one occurrence of the event.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> keyValues) {
        MobclickAgent.onEvent(context, eventId, keyValues);
    }
}
