// Stand-in for Umeng analytics (a host service): sends nothing; keeps events in memory. EVENTS holds
// one event id per occurrence; PAGES the names of the pages ended (onPageStart .. onPageEnd; activities
// count as pages through onResume/onPause unless openActivityDurationTrack(false)).
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * onResume and onPause only record pages here and ignore the Context arguments, while Umeng's also
 * start and end the sessions it reports.
 */
public class MobclickAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> PAGES = Collections.synchronizedList(new ArrayList<String>());

    private static final Set<String> sOpenPages = new HashSet<String>();
    private static boolean sActivityDurationTrack = true;

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, int count) {
        for (int i = 0; i < count; i++) {
            EVENTS.add(eventId);
        }
    }

    public static void openActivityDurationTrack(boolean track) {
        sActivityDurationTrack = track;
    }

    public static void onResume(Activity activity) {
        if (sActivityDurationTrack) {
            onPageStart(activity.getClass().getName());
        }
    }

    public static void onPause(Activity activity) {
        if (sActivityDurationTrack) {
            onPageEnd(activity.getClass().getName());
        }
    }

    public static synchronized void onPageStart(String page) {
        sOpenPages.add(page);
    }

    public static synchronized void onPageEnd(String page) {
        if (sOpenPages.remove(page)) {
            PAGES.add(page);
        }
    }
}
