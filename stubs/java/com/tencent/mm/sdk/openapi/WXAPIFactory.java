// Stand-in for the WeChat SDK (a billing service): nothing is ever paid here. sendReq(PayReq) answers
// as WeChat does, by starting <package>.wxapi.WXPayEntryActivity with the response in its intent,
// which handleIntent turns into onResp: a pay response (type 5) with errCode -2 (cancelled by the
// user). Only a test may set the next errCode, through setNextPayErrCodeForTest.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final int TYPE_PAY = 5;
    private static final int ERR_USER_CANCEL = -2;
    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";

    private static Integer sNextPayErrCode;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /** For tests only: the errCode of the answer to the next payment request. */
    public static synchronized void setNextPayErrCodeForTest(int errCode) {
        sNextPayErrCode = errCode;
    }

    private static synchronized int takeNextPayErrCode() {
        int errCode = sNextPayErrCode != null ? sNextPayErrCode : ERR_USER_CANCEL;
        sNextPayErrCode = null;
        return errCode;
    }

    private static class Api implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public void registerApp(String appId) {
            // Stored only; the real SDK registers the app with WeChat.
            mAppId = appId;
        }

        @Override
        public void sendReq(BaseReq req) {
            // Other requests do nothing here; the real SDK passes them to WeChat.
            if (!(req instanceof PayReq)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, TYPE_PAY);
            intent.putExtra(EXTRA_ERR_CODE, takeNextPayErrCode());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            Resp resp = new Resp(intent.getIntExtra(EXTRA_TYPE, 0));
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }

    private static class Resp extends BaseResp {

        private final int mType;

        Resp(int type) {
            mType = type;
        }

        @Override
        public int getType() {
            return mType;
        }
    }
}
