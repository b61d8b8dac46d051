package com.norbemex.app.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norbemex.wxapi.WXPayListener;
import com.telralin.util.ToastUtil;

import org.json.JSONObject;

/**
 * Pays through the Postone (全民付) offline pay plugin, app com.chinaums.pppay: the screen binds to
 * the plugin's service, the pay info goes to it as a message and its answer (arg1 0 = paid) reaches
 * the registered listener. Without the plugin's service a payment fails at once.
 */
public class PostonePayHelper {

    private static final String PLUGIN_PACKAGE = "com.chinaums.pppay";
    private static final int MSG_PAY = 1;

    private final Activity mActivity;
    private WXPayListener mListener;
    private Messenger mService;
    private boolean mBound;

    /**
     * Answers arrive on the main thread. Any arg1 other than 0 counts as a failure.
     */
    private final Messenger mReplyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onResult(msg.arg1 == 0);
        }
    });

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is set only once the connection is made. A pay before that fails at once.
            mService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public PostonePayHelper(Activity activity) {
        mActivity = activity;
    }

    public void registerPostoneListener(WXPayListener listener) {
        mListener = listener;
    }

    /**
     * The bind is asynchronous, so this has to run well before pay(). mBound records whether
     * binding started, and onDestroy unbinds only then.
     */
    public void bindService() {
        Intent intent = new Intent();
        intent.setPackage(PLUGIN_PACKAGE);
        mBound = mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Opens the plugin's page in the app market, to install it.
     */
    public void downComplete() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
        // The market page opens only when some app handles it; otherwise startActivity would
        // throw.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * @param payName the key of the pay info in order, e.g. "result"
     */
    public void pay(JSONObject order, String payName) {
        // A missing key gives a null payInfo, and the payment fails.
        pay(order == null ? null : order.optJSONObject(payName));
    }

    public void pay(JSONObject payInfo) {
        if (mService == null || payInfo == null) {
            onResult(false);
            return;
        }
        Message msg = Message.obtain(null, MSG_PAY);
        Bundle data = new Bundle();
        data.putString("pay_info", payInfo.toString());
        msg.setData(data);
        // replyTo lets the plugin send its answer back to mReplyTo.
        msg.replyTo = mReplyTo;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            // A RemoteException here means the plugin's process is gone.
            onResult(false);
        }
    }

    public void onDestroy() {
        if (mBound) {
            mActivity.unbindService(mConnection);
            mBound = false;
        }
        // Clearing mService makes a later pay fail at once instead of sending to an unbound
        // service.
        mService = null;
    }

    private void onResult(boolean paid) {
        // There is no cancel case here; onFinish follows success or failure whenever a listener is
        // set.
        ToastUtil.showToast(paid ? "支付成功" : "支付失败");
        if (mListener != null) {
            if (paid) {
                mListener.onSuccess();
            } else {
                mListener.onFailure();
            }
            mListener.onFinish();
        }
    }
}
