// Stand-in for the Alipay SDK's PayTask (a billing service): nothing is ever paid here. pay() answers
// in Alipay's result text "resultStatus={..};memo={..};result={..}" with 6001 (user cancelled), or
// 4000 (payment failed) for empty order info. Only a test may set the next answer, through
// setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static String sNextResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public String pay(String orderInfo) {
        String result = takeNextResult();
        if (result != null) {
            return result;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** For tests only: the answer of the next pay() call of any PayTask. */
    public static synchronized void setNextResultForTest(String result) {
        sNextResult = result;
    }

    private static synchronized String takeNextResult() {
        String result = sNextResult;
        sNextResult = null;
        return result;
    }
}
