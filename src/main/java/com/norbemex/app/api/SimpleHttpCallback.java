/*
 * Base AQuery callback that turns the server's JSON envelope into success and failure hooks.
 * callback parses the body and passes errCode 1000 to handleResponse and then onSuccess. Every
 * other code, an empty body or a parse error goes to failureHandle, which toasts, may call
 * onNetError or open login, and ends with onFailure. callback and failure are final, so subclasses
 * only override the hooks.
 */
package com.norbemex.app.api;

import android.text.TextUtils;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonSyntaxException;
import com.norbemex.R;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单请求
 */
public class SimpleHttpCallback extends AjaxCallback<String> {

    @Override
    public final void callback(String url, String json, AjaxStatus status) {
        super.callback(url, json, status);
        Logger.json(json);
        JSONObject jo = null;
        try {
            // An empty body counts as a network failure with code -1; jo stays null, so no success
            // or custom handling follows.
            if (!TextUtils.isEmpty(json)) {
                jo = new JSONObject(json);
            } else {
                Logger.e("response is null!");
                failureHandle(-1, PPApplication.getInstance().getString(R.string.error_no_network));
            }
        } catch (JSONException e) {
            Logger.e(e);
            failureHandle(-1004, PPApplication.getInstance().getString(R.string.error_json));
        } catch (JsonSyntaxException e) {
            Logger.e(e);
            failureHandle(-1004, PPApplication.getInstance().getString(R.string.error_json));
        }

        if (jo != null) {
            // optInt yields 0 when errCode is absent, which falls into the failure branch and its
            // default toast.
            int errCode = jo.optInt("errCode");
            if (errCode == 1000) {
                //成功
                JSONObject info = jo.optJSONObject("info");
                boolean consumed = handleResponse(info);
                if (!consumed) {
                    onSuccess(info);
                }
            } else {
                int relogin = jo.optInt("relogin");
                // Example: relogin 1 with errCode 1001 clears login and broadcasts logout, but
                // failureHandle then only toasts. errCode 1005 also opens the login screen.
                // Neither happens without a stored token.
                if ((relogin == 1 || errCode == 1005) && !TextUtils
                        .isEmpty(PPApplication.getInstance().getToken())) {
                    //确保清除登陆信息，并通知禁用用户登陆相关服务
                    PPApplication.getInstance().clearLogin();
                    BroadcastReceiverHelper.sendBroadcastReceiver(PPApplication.getInstance(), "com.norbemex.action.logout");
                }
                String errMessage = jo.optString("errMessage");
                //失败异常处理
                failureHandle(errCode, errMessage);
            }
            // Runs for every parsed envelope, success or failure, after the hooks above.
            handleCustomResponse(json);
        }
        // Runs after every response that reaches callback, including empty or unparsable bodies. A
        // direct failureHandle call, as UserAPI makes when offline, does not reach it.
        onFinish();
    }

    /**
     * 处理自定义响应结果
     *
     * @param json 响应内容
     */
    protected void handleCustomResponse(String json) {

    }

    /**
     * 请求结束时调用
     */
    protected void onFinish() {

    }

    /**
     * 处理info节点的json数据
     *
     * @param info info节点
     */
    @SuppressWarnings("EmptyMethod")
    protected void onSuccess(JSONObject info) {

    }

    /**
     * 处理info节点，返回true表示已处理，不再调用onSuccess
     *
     * @param jo info的jo
     */
    @SuppressWarnings("EmptyMethod")
    protected boolean handleResponse(JSONObject jo) {
        return false;
    }

    /**
     * 处理失败消息
     *
     * @param code api响应状态码 status code
     * @param info 网络请求失败message
     */
    protected void onFailure(int code, String info) {

    }

    /**
     * 处理各种异常信息后的自定义json提示消息
     *
     * @param errCode    状态码
     * @param errMessage 错误信息
     */
    protected final void failureHandle(int errCode, String errMessage) {
        Logger.e("Error:", errCode, errMessage);
        switch (errCode) {
            case -1006:
            case -1007:
            case -1009:
                ToastUtil.showToast(errMessage);
                onNetError();
                break;
            // 1005 shows no toast; when handleRelogin returns true, which is its default, the
            // login screen is started.
            case 1005:
                if (handleRelogin()) {
                    //跳转登录
                    LoginActivity.startActivityByNewTask();
                }
                break;
            case -1002:
            case -1001:
            case -1000:
                ToastUtil.showToast(errMessage);
                onNetError();
                break;
            default:
                ToastUtil.showToast(errMessage);
                break;
        }
        // Every branch ends here, so each failureHandle call reaches onFailure once.
        onFailure(errCode, errMessage);
    }

    protected boolean handleRelogin() {
        return true;
    }

    /**
     * 网络错误按钮监听
     */
    protected void onNetError() {

    }

    @Override
    public final void failure(int code, String error) {
        // Passes the code and message on to failureHandle after the base class's handling, so the
        // toast and hooks above apply.
        super.failure(code, error);
        failureHandle(code, error);
    }

}
