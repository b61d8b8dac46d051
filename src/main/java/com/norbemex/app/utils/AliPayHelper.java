package com.norbemex.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norbemex.wxapi.WXPayListener;
import com.telralin.Payutil.Result;
import com.telralin.util.ToastUtil;

import org.json.JSONObject;

/**
 * Pays an order with Alipay. PayTask runs on a worker thread; its result status reaches the
 * registered listener on the main thread: 9000 paid, 6001 cancelled, anything else failed (8000,
 * "being confirmed", is not counted as paid).
 */
public class AliPayHelper {

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WXPayListener mListener;

    public AliPayHelper(Activity activity) {
        mActivity = activity;
    }

    public void registerPayListener(WXPayListener listener) {
        mListener = listener;
    }

    /**
     * @param order   the server's order answer
     * @param payName the key of the signed order string in it, e.g. "result"
     */
    public void pay(JSONObject order, String payName) {
        // A null order or a missing key sends an empty order string, which optString gives as "".
        final String orderInfo = order == null ? "" : order.optString(payName);
        // PayTask.pay waits until the payment ends, so it runs on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mActivity).pay(orderInfo);
                // The result goes back to the main thread, where the toasts and listener calls
                // run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(new Result(result).resultStatus);
                    }
                });
            }
        }).start();
    }

    private void onResult(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showToast("支付成功");
            if (mListener != null) {
                mListener.onSuccess();
            }
        } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastUtil.showToast("支付取消");
            if (mListener != null) {
                mListener.onCancel();
            }
        } else {
            ToastUtil.showToast(TextUtils.equals(resultStatus, "8000") ? "支付结果确认中" : "支付失败");
            if (mListener != null) {
                mListener.onFailure();
            }
        }
        // onFinish follows exactly one of onSuccess, onCancel or onFailure on each result.
        if (mListener != null) {
            mListener.onFinish();
        }
    }
}
