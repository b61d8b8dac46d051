/*
 * Builds a WeChat PayReq from a JSON order and sends it through the SDK, after registering the app
 * id once in the constructor. Both pay overloads end in genPayReq, which reads the payment fields
 * from the nested object named by payName; if parsing fails or that object is missing, nothing is
 * sent and an error is logged. The outcome arrives later in WXPayEntryActivity.
 */
package com.norbemex.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayHelper {

    private IWXAPI mMsgApi;

    public WeixinPayHelper(Context context){
        mMsgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        mMsgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     *
     * @param JSONObjectstr json例如：{"orderId":"ORDER_ID","timestamp":1392870513518,"wxpayinfo":{"appid":"YOUR_WECHAT_APP_ID","timestamp":"1392870512","noncestr":"NONCE_STR","package":"Sign=WXPay","partnerid":"PARTNER_ID","prepayid":"PREPAY_ID","paysign":"PAY_SIGN"}}
     * @param payName 如"wxpayinfo"
     */
    public void pay(String JSONObjectstr,String payName) {
        JSONObject json ;
        try {
            json = new JSONObject(JSONObjectstr);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed string is only logged; the null then makes genPayReq return null, so the
            // caller sees the "req is null!" log instead of an exception.
            json = null;
        }
        pay(json,payName);
    }

    /**
     *
     * @param jsonObject json例如：{"orderId":"ORDER_ID","timestamp":1392870513518,"wxpayinfo":{"appid":"YOUR_WECHAT_APP_ID","timestamp":"1392870512","noncestr":"NONCE_STR","package":"Sign=WXPay","partnerid":"PARTNER_ID","prepayid":"PREPAY_ID","paysign":"PAY_SIGN"}}
     * @param payName 如"wxpayinfo"
     */
    public void pay(final JSONObject jsonObject,String payName) {
        final PayReq req = genPayReq(jsonObject, payName);
        if(req!=null){
            mMsgApi.sendReq(req);
        }
        else{
            Log.e("WeixinPay","req is null!");
        }
    }

    private PayReq genPayReq(JSONObject jsonObject,String payName) {
        if(jsonObject==null)return null;
        PayReq req = new PayReq();
        // optJSONObject returns null when the payName key is missing or holds something other than
        // an object, so no request is built.
        JSONObject wxpayinfo  = jsonObject.optJSONObject(payName);
        if(wxpayinfo==null)return null;
        // optString gives "" for a missing key, so absent fields are sent as empty strings rather
        // than rejected.
        req.appId = wxpayinfo.optString("appid");
        req.partnerId = wxpayinfo.optString("partnerid");
        String prepayid = wxpayinfo.optString("prepayid");
        // An empty prepayid or the text null in any case, for example "NULL", is replaced by "0",
        // so the request never carries an empty prepay id.
        if(TextUtils.isEmpty(prepayid)||"null".equalsIgnoreCase(prepayid)){
            prepayid="0";
        }

        req.prepayId = prepayid;
        req.packageValue = wxpayinfo.optString("package");
        req.nonceStr = wxpayinfo.optString("noncestr");
        req.timeStamp = wxpayinfo.optString("timestamp");
        req.sign = wxpayinfo.optString("paysign");
        return req;
    }

    /**
     * 注册微信回调
     * @param listener
     */
    public void registerWeixinPayListener(WXPayListener listener) {
        // Stores the listener in the activity's static field, where it applies to the next payment
        // callback only, because the activity clears it on destroy.
        WXPayEntryActivity.registerWeixinPayListener(listener);
    }

}
