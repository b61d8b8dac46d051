package com.telralin.httputil;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.util.ApiClient;
import com.telralin.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP helper of the older screens: sends an API url (GET) or a params map (POST to the API
 * host) through AQuery and sorts the reply {"errCode":1000,"info":{...}} into the callback.
 */
public class commenthttputil {

	private static final int SUCCESS = 1000;
	private static final int RELOGIN = 1005;

	/** Replies handled as usual: info to onsuess, relogin asked by the server is done. */
	private static final int MODE_NORMAL = 0;
	/** Like MODE_NORMAL, but info goes to onrefreshsuess with the caller's code. */
	private static final int MODE_REFRESH = 1;
	/** No relogin handling, for calls made whether logged in or not. */
	private static final int MODE_LOGIN = 2;
	/** Like MODE_NORMAL, but the whole reply goes to onsuess. */
	private static final int MODE_SHARE = 3;

	private final Context mContext;
	private final AQuery aq;

	private commenthttputil(Context context) {
		mContext = context;
		aq = new AQuery(context);
	}

	/**
	 * Each call makes a new helper with its own AQuery bound to context.
	 */
	public static commenthttputil init(Context context) {
		return new commenthttputil(context);
	}

	public void sendhttpget(String url, CommentCallBack callback) {
		send(url, null, MODE_NORMAL, 0, callback);
	}

	/**
	 * what (0 first load, 1 refresh, 2 load more) is handed back to onrefreshsuess.
	 */
	public void sendhttpgetrefresh(String url, int what, CommentCallBack callback) {
		send(url, null, MODE_REFRESH, what, callback);
	}

	public void sendhttpgetforlogin(String url, CommentCallBack callback) {
		send(url, null, MODE_LOGIN, 0, callback);
	}

	public void sendhttpgetforshare(String url, CommentCallBack callback) {
		send(url, null, MODE_SHARE, 0, callback);
	}

	public void sendhttppost(Map<String, Object> params, CommentCallBack callback) {
		// POST always goes to the API host. Everything the call needs travels in params.
		send(ApiClient.getHostNew(), params, MODE_NORMAL, 0, callback);
	}

	private void send(String url, Map<String, Object> params, final int mode, final int what,
			final CommentCallBack callback) {
		// Without a network, onnetworkfail runs at once and nothing is sent.
		if (!NetUtil.checkNet(mContext, true)) {
			callback.onnetworkfail();
			return;
		}
		AjaxCallback<JSONObject> ajax = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				handle(json, mode, what, callback);
			}
		};
		if (params == null) {
			aq.ajax(url, JSONObject.class, ajax);
		} else {
			// AQuery sends params that hold a File as a multipart form.
			aq.ajax(url, withFiles(params), JSONObject.class, ajax);
		}
	}

	/**
	 * A param given as {file name: bytes} (the upload calls of ApiClient) goes as that file: AQuery
	 * sends a File under the param's name with the file's own name.
	 */
	private Map<String, Object> withFiles(Map<String, Object> params) {
		// The caller's map is copied and left as it was given.
		Map<String, Object> sent = new HashMap<String, Object>(params);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (param.getValue() instanceof Map) {
				for (Map.Entry<?, ?> file : ((Map<?, ?>) param.getValue()).entrySet()) {
					// The file is named after its key in the cache directory. A later upload with
					// the same name overwrites it.
					File out = new File(mContext.getCacheDir(), String.valueOf(file.getKey()));
					try {
						FileOutputStream stream = new FileOutputStream(out);
						stream.write((byte[]) file.getValue());
						stream.close();
					} catch (IOException e) {
						// A write failure surfaces as an unchecked exception from the send call,
						// and the callback is never called.
						throw new IllegalStateException("upload file not written: " + out, e);
					}
					sent.put(param.getKey(), out);
				}
			}
		}
		return sent;
	}

	private void handle(JSONObject json, int mode, int what, CommentCallBack callback) {
		// A null reply means no usable JSON came back, as on a network error or a non-JSON body.
		if (json == null) {
			UIHelper.ToastMessage(mContext, R.string.socket_exception_error);
			callback.onnetworkfail();
			return;
		}
		// A missing errCode reads as 0 and goes to onfail.
		int errCode = json.optInt("errCode");
		if (errCode == SUCCESS) {
			if (mode == MODE_SHARE) {
				callback.onsuess(json);
			} else if (mode == MODE_REFRESH) {
				// info is null when the reply has none. Callers must check for it.
				callback.onrefreshsuess(json.optJSONObject("info"), what);
			} else {
				callback.onsuess(json.optJSONObject("info"));
			}
			return;
		}
		// Relogin handling runs before onfail, so the login state is already cleared when the
		// callback sees the failure.
		if (mode != MODE_LOGIN) {
			relogin(errCode, json.optInt("relogin"));
		}
		callback.onfail(errCode, json.optString("errMessage"));
	}

	/**
	 * As SimpleHttpCallback: a relogin reply clears a held login and tells the app; 1005 also
	 * opens the login screen.
	 */
	private static void relogin(int errCode, int relogin) {
		PPApplication app = PPApplication.getInstance();
		// This clears only while a token is held, so repeated relogin replies broadcast the logout
		// once.
		if ((relogin == 1 || errCode == RELOGIN) && !TextUtils.isEmpty(app.getToken())) {
			app.clearLogin();
			BroadcastReceiverHelper.sendBroadcastReceiver(app, "com.norbemex.action.logout");
		}
		// 1005 opens the login screen even when no token was held.
		if (errCode == RELOGIN) {
			LoginActivity.startActivityByNewTask();
		}
	}

	/**
	 * Outcome of a request: onsuess / onrefreshsuess on errCode 1000, onfail with the server's
	 * code and message otherwise, onnetworkfail when no reply came.
	 */
	public static abstract class CommentCallBack {

		public abstract void onsuess(JSONObject json);

		public abstract void onrefreshsuess(JSONObject json, int what);

		public abstract void onfail(int errCode, String errMessage);

		public abstract void onnetworkfail();
	}
}
