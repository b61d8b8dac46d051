/*
 * Reacts to three push-service broadcast actions. RECEIVE carries a bind response whose user and
 * channel ids are stored in PPApplication. MESSAGE shows a notification, refreshes message
 * indicators and forwards the text to each handler in the static ehList. A notification CLICK
 * brings MainActivity forward with notification type 3.
 */
package com.telralin.Receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telralin.UI.MainActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.mine.MineHomePageActivity;
import com.telralin.util.LogTag;
import com.telralin.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final int NOTIFY_ID = 0;
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	public static int mNewNum = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogTag.showTAG_e(TAG, "onReceive: " + intent.getAction());
		if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			intent.getIntExtra("error_msg", 0);
			// new String(byte[]) decodes with the platform default charset.
			if (intent.getByteArrayExtra("content") != null) {
				String content = new String(intent.getByteArrayExtra("content"));
				try {
					// The expected shape is {"response_params":{"user_id":...,"channel_id":...}}.
					// Both ids are read before anything is stored, so if either key is missing the
					// JSONException is swallowed and neither stored id changes.
					JSONObject obj = new JSONObject(content);
					JSONObject object = obj.getJSONObject("response_params");
					String userid = object.getString("user_id");
					String channelid = object.getString("channel_id");
					PPApplication.setPushuserid(userid);
					PPApplication.setPushchanelid(channelid);
					PPApplication.getInstance().setUserConfig("pushuserid", userid);
					PPApplication.getInstance().setUserConfig("pushchannelid", channelid);
					LogTag.showTAG_e(
							TAG,
							"onReceive:msgcontent " + userid + " saveid= " + PPApplication.getPushuserid()
									+ "  channel= " + channelid + " savechannel= " + PPApplication.getPushchanelid());
				} catch (Exception e) {
				}
			}
			if (method.equals("method_bind")) {

			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString("message_string");
			LogTag.showTAG_e(TAG, "onMessage: " + message);
			NotificationUtil.get(context).showPushMsg(message, "new mesage", message, 1, 3);
			MainActivity.showmessinfo();
			if (MainActivity.mTabHost.getCurrentTab() == 3) {
				MineHomePageActivity.showmessinfo();
			}

			// onReceive runs on the main thread, so handlers run there in list order; they should
			// be added and removed on that thread so the list does not change during this loop.
			if (ehList.size() > 0) {
				for (int i = 0; i < ehList.size(); i++) {
					ehList.get(i).onMessage(message);
				}
			}

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			LogTag.showTAG_e(TAG, "onclick: ");
			Intent mainIntent = new Intent(context, MainActivity.class);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
			// getRunningTasks(1) returns at most the top task, whose base activity is compared
			// with MainActivity's component. Both branches start MainActivity with type 3 and
			// NEW_TASK|CLEAR_TOP. NEW_TASK is required because the receiver's Context is not an
			// Activity.
			if (appTask.size() > 0 && appTask.get(0).baseActivity.equals(mainIntent.getComponent())) {
				Intent tointent = new Intent(context, MainActivity.class);
				tointent.putExtra("extra.notification.type", 3);
				tointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(tointent);
			} else {
				Intent aIntent = new Intent();
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aIntent.setClass(context, MainActivity.class);
				aIntent.putExtra("extra.notification.type", 3);
				context.startActivity(aIntent);
			}
		}
	}

	/**
	 * Static registry shared by every receiver instance and the rest of the app; only onMessage is
	 * invoked from this receiver.
	 */
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	public interface EventHandler {
		void onMessage(String message);

		void onBind(String method, int errorCode, String content);
	}
}
