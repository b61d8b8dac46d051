/*
 * Receives Baidu push service callbacks and turns them into app actions. Binding results are
 * cached on the PPApplication singleton and also written to user config. Data messages go to
 * Notifier, which parses them and may show them. A tapped notification opens the car screen
 * through a scheme URI. Tag, unbind and arrival callbacks only log their arguments.
 */
package com.norbemex.app;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;

import java.util.List;

/**
 * Push消息处理receiver
 */

public class BaiduPushReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = BaiduPushReceiver.class.getSimpleName() + "=>";

    /**
     * Keeps the push userId and channelId twice, so both copies stay in step: as in-memory fields
     * for immediate use, and as user config entries under pushuserid and pushchannelid. errorCode
     * is logged but not checked before storing.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // 绑定
        Logger.i(TAG, "onBind-", "errorCode:", errorCode);
        Logger.i(TAG, "onBind-", "appid:", appid);
        Logger.i(TAG, "onBind-", "userId:", userId);
        Logger.i(TAG, "onBind-", "channelId:", channelId);
        Logger.i(TAG, "onBind-", "requestId:", requestId);
        PPApplication.getInstance().setPushuserid(userId);
        PPApplication.getInstance().setPushchanelid(channelId);
        PPApplication.getInstance().setUserConfig("pushuserid", userId);
        PPApplication.getInstance().setUserConfig("pushchannelid", channelId);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        // 删除Tag
        Logger.i(TAG, "onDelTags-", "errorCode:", errorCode);
        Logger.i(TAG, "onDelTags-", "sucessTags:", sucessTags.toString());
        Logger.i(TAG, "onDelTags-", "failTags:", failTags.toString());
        Logger.i(TAG, "onDelTags-", "requestId:", requestId);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        // 列出Tag
        Logger.i(TAG, "onListTags-", "errorCode:", errorCode);
        Logger.i(TAG, "onListTags-", "tags:", tags.toString());
        Logger.i(TAG, "onListTags-", "requestId:", requestId);
    }

    /**
     * Only the message body reaches Notifier, which parses it as PushBean JSON;
     * customContentString is logged and otherwise dropped.
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // 消息
        Logger.i(TAG, "onMessage-", "message:", message);
        Logger.i(TAG, "onMessage-", "customContentString:", customContentString);
        Notifier.getInstance().onReceive(context, message);
    }

    /**
     * Arrival is only logged; no app state changes here.
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // 通知中心
        Logger.i(TAG, "onNotificationArrived-", "title:", title);
        Logger.i(TAG, "onNotificationArrived-", "description:", description);
        Logger.i(TAG, "onNotificationArrived-", "customContentString:", customContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // 响应点击
        Logger.i(TAG, "onNotificationClicked-", "title:", title);
        Logger.i(TAG, "onNotificationClicked-", "description:", description);
        Logger.i(TAG, "onNotificationClicked-", "customContentString:", customContentString);

        PPCarScheme.startScheme(context, "norbemex://main/car");
    }

    /**
     * Like onDelTags, both tag lists are logged with toString, so this callback expects both lists
     * to be non-null.
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        // 设置Tag
        Logger.i(TAG, "onSetTags-", "errorCode:", errorCode);
        Logger.i(TAG, "onSetTags-", "sucessTags:", sucessTags.toString());
        Logger.i(TAG, "onSetTags-", "failTags:", failTags.toString());
        Logger.i(TAG, "onSetTags-", "requestId:", requestId);
    }

    /**
     * Unbinding only logs; the push ids cached in onBind are left in place.
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Logger.i(TAG, "onUnbind-", "errorCode:", errorCode);
        Logger.i(TAG, "onUnbind-", "requestId:", requestId);
    }
}
