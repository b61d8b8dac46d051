/*
 * Receives WeChat SDK callbacks after a payment and forwards the outcome to one static
 * WXPayListener. onCreate and onNewIntent hand the intent to the SDK, which calls back onResp;
 * there the error code picks the success, failure or cancel hook and a toast shows the message,
 * then onFinish runs and the activity closes. The listener is cleared in onDestroy, and since each
 * response finishes the activity, it must be registered again before every payment.
 */
package com.norbemex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
    /**
     * Static so a listener set before the SDK launches this activity is still visible to the new
     * instance.
     */
    private static WXPayListener mListener;

    protected final static void registerWeixinPayListener(WXPayListener listener) {
        mListener = listener;
    }

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        this.api.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        // setIntent keeps getIntent() in step with the newest callback intent.
        setIntent(paramIntent);
        this.api.handleIntent(paramIntent, this);
    }

    public void onResp(BaseResp paramBaseResp)
    {
        Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + paramBaseResp.errCode);

        // Only responses of type 5 get an outcome hook and a toast; an errCode other than 0, -1 or
        // -2 keeps the SDK's errStr and calls no outcome hook, yet onFinish below still runs for
        // every response.
        if (paramBaseResp.getType() == 5) {
            switch (paramBaseResp.errCode)
            {
                case 0:
                    paramBaseResp.errStr = "支付成功";
                    if(mListener!=null){
                        mListener.onSuccess();
                    }
                    break;
                case -1:
                    paramBaseResp.errStr = "支付错误";
                    if(mListener!=null){
                        mListener.onFailure();
                    }
                    break;
                case -2:
                    paramBaseResp.errStr = "支付取消";
                    if(mListener!=null){
                        mListener.onCancel();
                    }
                    break;
            }
            Toast.makeText(this, paramBaseResp.errStr, Toast.LENGTH_SHORT).show();
        }
        if (mListener != null) {
            mListener.onFinish();
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListener = null;
    }
}
