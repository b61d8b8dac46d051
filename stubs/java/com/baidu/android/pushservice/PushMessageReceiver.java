// Stand-in for the Baidu push SDK (a host service): a BroadcastReceiver that turns the push
// broadcasts into the abstract calls its subclass implements. Actions and extras:
//   ACTION_MESSAGE: EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT -> onMessage
//   ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICK: EXTRA_TITLE, EXTRA_DESCRIPTION,
//     EXTRA_CUSTOM_CONTENT -> onNotificationArrived / onNotificationClicked
//   ACTION_RECEIVE: EXTRA_METHOD (METHOD_*), EXTRA_ERROR_CODE (int), EXTRA_CONTENT (UTF-8 JSON bytes
//     {"request_id":..., "response_params":{"appid","user_id","channel_id","success_tags":[],
//     "fail_tags":[],"tags":[]}}) -> onBind / onUnbind / onSetTags / onDelTags / onListTags
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_CONTENT = "content";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            onResult(context, intent);
        }
    }

    private void onResult(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        byte[] raw = intent.getByteArrayExtra(EXTRA_CONTENT);
        JSONObject content;
        try {
            content = new JSONObject(raw == null ? "{}" : new String(raw, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return;
        }
        String requestId = content.optString("request_id");
        JSONObject params = content.optJSONObject("response_params");
        if (params == null) {
            params = new JSONObject();
        }
        if (METHOD_BIND.equals(method)) {
            onBind(context, errorCode, params.optString("appid"), params.optString("user_id"),
                    params.optString("channel_id"), requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, list(params, "success_tags"), list(params, "fail_tags"), requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, list(params, "success_tags"), list(params, "fail_tags"), requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, errorCode, list(params, "tags"), requestId);
        }
    }

    private static List<String> list(JSONObject params, String name) {
        List<String> list = new ArrayList<String>();
        JSONArray array = params.optJSONArray(name);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
