/*
 * Wraps LocalBroadcastManager so that receivers are registered, unregistered and sent intents
 * within this app's own process. Each method does nothing when the context is null. A receiver
 * registered through registerBroadcastReceiver is released by passing the same object to
 * unregisterBroadcastReceiver.
 */
package com.norbemex.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastReceiverHelper {
    /**
     * 注册广播接收者
     *
     * @param context
     * @param intentFilter
     */
    public static final void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String... intentFilter) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            // Every action string goes into one filter, so the receiver hears any of the listed
            // actions.
            for (String action : intentFilter) {
                filter.addAction(action);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销广播接收者
     *
     * @param context
     * @param receiver
     */
    public static final void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * 发送广播
     *
     * @param context
     * @param action
     */
    public static final void sendBroadcastReceiver(Context context, String action) {
        // Passing null means the broadcast carries no extras.
        sendBroadcastReceiver(context, action, null);
    }


    /**
     * 发送广播
     *
     * @param context
     * @param action
     */
    public static final void sendBroadcastReceiver(Context context, String action, Intent bundle) {
        if (context != null) {
            Intent intent = new Intent(action);
            if (bundle != null) {
                // Only the extras of the passed Intent are copied; its own action and other fields
                // are ignored in favour of the action argument.
                intent.putExtras(bundle);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
