/*
 * Wraps AQuery JSON requests made on behalf of an activity. Each send method first checks
 * connectivity, then issues an asynchronous GET or POST. Its callback hides the progress
 * indicator, copies the common envelope fields (message, errCode, errMessage, relogin) into shared
 * static fields and routes the result to a CommonCallback. errCode 1000 is handled as success and
 * any other code goes to onfail, with 1005 also starting LoginActivity; no network or a null body
 * goes to onnetworkfail after a toast. The methods differ in what they pass on success and in
 * whether relogin and 1005 are acted on, and getInstance hands out one lazily created instance.
 */
package com.telralin.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;

import java.util.Map;

import org.json.JSONObject;

public class CommonHttpUtils {
	/**
	 * Replaced by a new AQuery bound to the calling activity at the start of every send method, so
	 * it refers to the most recent caller.
	 */
	private AQuery aq;
	private static CommonHttpUtils mInstance;
	/**
	 * relogin, errCode, errMessage and message are static and hold the envelope of the most
	 * recently parsed response, shared by every send method.
	 */
	static int relogin;
	static int errCode;
	static String errMessage;
	static String message;

	/**
	 * Passed through sendhttpgetrefresh unchanged and handed back in onrefreshsuess so the handler
	 * can tell a normal load, a refresh and a load-more apart.
	 */
	public enum RefreshType {
		NORMAL(0), REFRESH(1), LOADMORE(2);

		private int value = 0;

		RefreshType(int value) { // 必须是private的，否则编译错误
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CommonHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new CommonHttpUtils();
		}
		return mInstance;
	}

	/**
	 * 发送get 请求数据错误时直接显示server返回错误
	 * 
	 * @param activity
	 * @param url
	 * @param callback
	 */
	public void sendHttpGet(final BaseActivity activity, final String url,
			final CommonCallback callback) {
		aq = new AQuery(activity);
		// With no connection the request is never sent: the progress indicator is hidden, a toast
		// is shown and onnetworkfail is the only callback.
		if (!NetUtils.checkNet(activity, true)) {
			stopProgress(activity);
			UIHelper.ToastMessage(activity, R.string.network_not_connected);
			callback.onnetworkfail();
			return;
		}
		Logger.d("request url:" + url);
		// The request is asynchronous, so this method returns before the callback below runs.
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String surl, JSONObject json, AjaxStatus status) {
				// Progress is hidden before any branch, so callers need not hide it in their own
				// callbacks.
				stopProgress(activity);
				if (json != null) {
					Logger.d("request result:" + json.toString());
					message = json.optString("message");
					errCode = json.optInt("errCode");
					if (!json.isNull("errMessage")) {
						errMessage = json.optString("errMessage");
					}
					relogin = json.optInt("relogin");
					// Here relogin == 1 is recorded in UserSet before the callback runs; the
					// refresh and POST variants record it after.
					if (relogin == 1) {
						UserSet.setUserConfig(true);
					}
					// On success only the info object is delivered; if info is absent or null,
					// neither onsuess nor onfail fires.
					if (errCode == 1000) {
						if (!json.isNull("info")) {
							JSONObject info = json.optJSONObject("info");
							callback.onsuess(info);
						}
					} else {
						// Code 1005 opens LoginActivity and still reports onfail, so the caller's
						// failure handling runs as well.
						if (errCode == 1005) {
							LoginActivity.startActivityForResult(activity);
						}
						callback.onfail(errCode, errMessage);
						Logger.e("errorCode:" + errCode + "; errorMessage:"
								+ errMessage);
					}
				} else {
					// A null body, whatever the AjaxStatus says, is reported as a network failure
					// rather than through onfail.
					UIHelper.ToastMessage(activity,
							R.string.socket_exception_error);
					callback.onnetworkfail();
				}
			}

		});
	}

	/**
	 * Skips hiding when the activity is gone or finishing, since a response can arrive after the
	 * screen has closed.
	 */
	private void stopProgress(final BaseActivity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.hideProgress();
	}

	/**
	 * 用于获取分享信息的发送get，成功时回调整个返回数据
	 * 
	 * @param activity
	 * @param url
	 * @param callback
	 */
	public void sendhttpgetforshare(final BaseActivity activity,
			final String url, final CommonCallback callback) {
		aq = new AQuery(activity);
		if (!NetUtils.checkNet(activity, true)) {
			stopProgress(activity);
			UIHelper.ToastMessage(activity, R.string.network_not_connected);
			callback.onnetworkfail();
			return;
		}
		Logger.d("request url:" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String surl, JSONObject json, AjaxStatus status) {
				stopProgress(activity);
				if (json != null) {
					Logger.d("request result:" + json.toString());
					message = json.optString("message");
					errCode = json.optInt("errCode");
					if (!json.isNull("errMessage")) {
						errMessage = json.optString("errMessage");
					}
					relogin = json.optInt("relogin");
					if (relogin == 1) {
						UserSet.setUserConfig(true);
					}
					// Unlike sendHttpGet, success hands over the whole response, envelope fields
					// included, and fires even when info is absent.
					if (errCode == 1000) {
						callback.onsuess(json);
					} else {
						if (errCode == 1005) {
							LoginActivity.startActivityForResult(activity);
						}
						callback.onfail(errCode, errMessage);
						Logger.e("errorCode:" + errCode + "; errorMessage:"
								+ errMessage);
					}
				} else {
					UIHelper.ToastMessage(activity,
							R.string.socket_exception_error);
					callback.onnetworkfail();
				}
			}

		});
	}

	/**
	 * 用于刷新或加载更多的发送get
	 * 
	 * @param activity
	 * @param url
	 * @param refresh
	 *            刷新or加载更多
	 * @param callback
	 */
	public void sendhttpgetrefresh(final BaseActivity activity,
			final String url, final RefreshType refresh,
			final CommonCallback callback) {
		aq = new AQuery(activity);
		if (!NetUtils.checkNet(activity, true)) {
			stopProgress(activity);
			UIHelper.ToastMessage(activity, R.string.network_not_connected);
			callback.onnetworkfail();
			return;
		}
		Logger.d("request url:" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String surl, JSONObject json, AjaxStatus status) {
				stopProgress(activity);
				if (json != null) {
					Logger.d("request result:" + json.toString());
					message = json.optString("message");
					errCode = json.optInt("errCode");
					if (!json.isNull("errMessage")) {
						errMessage = json.optString("errMessage");
					}
					relogin = json.optInt("relogin");

					if (errCode == 1000) {

						if (!json.isNull("info")) {
							JSONObject info = json.optJSONObject("info");
							// The caller's refresh type is passed back with info so one handler
							// can serve refresh and load-more.
							callback.onrefreshsuess(info, refresh);
						}
					} else {
						if (errCode == 1005) {
							LoginActivity.startActivityForResult(activity);
						}
						callback.onfail(errCode, errMessage);
						Logger.e("errorCode:" + errCode + "; errorMessage:"
								+ errMessage);
					}
					// In this variant, relogin is applied after the success or failure callback
					// has run.
					if (relogin == 1) {
						UserSet.setUserConfig(true);
					}

				} else {
					UIHelper.ToastMessage(activity,
							R.string.socket_exception_error);
					callback.onnetworkfail();
				}
			}

		});
	}

	/**
	 * 发送post
	 * 
	 * @param activity
	 * @param params
	 * @param callback
	 */
	public void sendHttpPost(final BaseActivity activity,
			Map<String, Object> params, final CommonCallback callback) {
		aq = new AQuery(activity);
		// The URL is not a parameter: every POST goes to ApiClient.getHostNew(), with params sent
		// as the request body.
		String url = ApiClient.getHostNew();
		if (!NetUtils.checkNet(activity, true)) {
			stopProgress(activity);
			UIHelper.ToastMessage(activity, R.string.network_not_connected);
			callback.onnetworkfail();
			return;
		}
		Logger.d("request url:" + url);
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String surl, JSONObject json, AjaxStatus status) {
				stopProgress(activity);
				if (json != null) {
					Logger.d("request result:" + json.toString());
					message = json.optString("message");
					errCode = json.optInt("errCode");
					if (!json.isNull("errMessage")) {
						errMessage = json.optString("errMessage");
					}
					relogin = json.optInt("relogin");

					if (errCode == 1000) {

						if (!json.isNull("info")) {
							JSONObject info = json.optJSONObject("info");
							callback.onsuess(info);
						}
					} else {
						if (errCode == 1005) {
							LoginActivity.startActivityForResult(activity);
						}
						callback.onfail(errCode, errMessage);
						Logger.e("errorCode:" + errCode + "; errorMessage:"
								+ errMessage);
					}
					if (relogin == 1) {
						UserSet.setUserConfig(true);
					}
				} else {
					UIHelper.ToastMessage(activity,
							R.string.socket_exception_error);
					callback.onnetworkfail();
				}
			}

		});
	}

	/**
	 * 发送get
	 * 
	 * @param activity
	 * @param url
	 * @param callback
	 */
	public void sendhttpgetforlogin(final BaseActivity activity,
			final String url, final CommonCallback callback) {
		aq = new AQuery(activity);
		if (!NetUtils.checkNet(activity, true)) {
			stopProgress(activity);
			UIHelper.ToastMessage(activity, R.string.network_not_connected);
			callback.onnetworkfail();
			return;
		}
		Logger.d("request url:" + url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String surl, JSONObject json, AjaxStatus status) {
				stopProgress(activity);
				if (json != null) {
					Logger.d("request result:" + json.toString());
					message = json.optString("message");
					errCode = json.optInt("errCode");
					// errMessage is overwritten on every response here, taking optString's empty
					// default when the key is absent.
					errMessage = json.optString("errMessage");
					// A missing info fails the request even when errCode is 1000; code 1005 does
					// not open LoginActivity, and relogin is neither read nor applied.
					if (!json.isNull("info")) {
						JSONObject info = json.optJSONObject("info");
						if (errCode == 1000) {
							callback.onsuess(info);
						} else {

							callback.onfail(errCode, errMessage);
							Logger.e("errorCode:" + errCode + "; errorMessage:"
									+ errMessage);
						}
					} else {
						callback.onfail(errCode, errMessage);
					}
				} else {
					UIHelper.ToastMessage(activity,
							R.string.socket_exception_error);
					callback.onnetworkfail();
				}
			}

		});
	}

	/**
	 * 登录提示
	 * 
	 * @param errmessage
	 */
	private void showLoginTipsDialog(final BaseActivity activity,
			String errmessage) {
		// Confirming opens LoginActivity for a result and then dismisses; cancelling only
		// dismisses.
		new AlertDialog.Builder(activity).setTitle("登录提示")
				.setMessage(errmessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.startActivityForResult(activity);
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Base callback with no-op defaults, so callers override only what they need; onfail alone has
	 * a default, a long toast of the server's message.
	 */
	public static class CommonCallback {
		// 网络请求失败
		public void onnetworkfail() {
		};

		// 请求结果 成功
		public void onsuess(JSONObject json) {
		};

		// 刷新数据成功
		public void onrefreshsuess(JSONObject json, RefreshType refresh) {
		};

		// 请求结果 失败
		public void onfail(int errorCode, String errorMes) {
			ToastUtil.showLongToast(errorMes);
		};
	}

}
