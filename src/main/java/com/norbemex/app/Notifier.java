/*
 * Parses push payloads and decides whether to show them. A JSON string becomes a PushBean, whose
 * pkg_content URI is mapped to a scheme action. A wash-car payment success becomes an internal
 * broadcast and shows nothing. Everything else becomes a system notification, including URIs with
 * no known action.
 */
package com.norbemex.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbemex.app.bean.PushBean;
import com.norbemex.app.enums.PPSchemeAction;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.JsonUtils;
import com.norbemex.library.utils.logger.Logger;

public class Notifier {

    /**
     * Lazily created single instance, built on the first getInstance call.
     */
    private static Notifier INSTANCE;

    private Notifier() {

    }

    public static final Notifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Notifier();
        }
        return INSTANCE;
    }

    public void onReceive(final Context context, String message) {
        final PushBean pushBean = JsonUtils.fromJson(message, PushBean.class);
        onReceive(context, pushBean);
    }

    public void onReceive(final Context context, final PushBean pushBean) {
        if (pushBean == null) {
            Logger.w("Notifier receive, but data parse error!");
            return;
        }
        // handleMenuType returns false once it has fully handled the payload, which stops the
        // notification.
        if (!handleMenuType(context, pushBean)) {
            return;
        }
        showNotification(context, pushBean);
    }

    /**
     * 处理菜单导航
     *
     * @param context
     * @param pushBean
     * @return false 表示消息已处理，无需再显示通知
     */
    private boolean handleMenuType(Context context, PushBean pushBean) {
        // pkg_content is treated as a URI. With empty content there is nothing to route, so the
        // payload is shown as an ordinary notification.
        if (pushBean == null || TextUtils.isEmpty(pushBean.getPkg_content())) {
            return true;
        }

        Uri uri = Uri.parse(pushBean.getPkg_content());
        // 获取菜单类型
        PPSchemeAction schemeAction = PPSchemeAction.getAction(uri);
        if (schemeAction == null) {
            return true;
        }
        switch (schemeAction) {
            case ACTION_WASH_CAR_PAY_SUCCESS:
                // send broadcast receiver do pay
                BroadcastReceiverHelper.sendBroadcastReceiver(context, Constant.BROADCAST_ACTION_WASH_CAR_PAY_SUCCESS);
                return false;
        }
        return true;
    }

    private void showNotification(Context context, PushBean pushBean) {
        String desc = pushBean.getDescription();
        // The description fills both text arguments, and pkg_content is passed along unchanged.
        SystemUtils.showNotification(context, -1, pushBean.getTitle(), desc, desc, pushBean.getPkg_content(), null);
    }
}
