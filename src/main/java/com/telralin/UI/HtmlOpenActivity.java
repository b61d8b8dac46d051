/*
 * Exposes native actions to pages loaded in a WebView: each @JavascriptInterface method is called
 * from page script, and many open an app screen, start a share or run a payment. Results go back
 * to the page as a "javascript:" string passed to mCallback.onCallback. Methods whose result
 * arrives later in another screen first store the page's callback name through
 * WebCommonActivity.setH5callback, and some also through OrderInsuranceFragment.setH5callback.
 * callHandler is a single entry point that finds another method of this class by name through
 * reflection and forwards data and function as its arguments. The constructor casts the context to
 * Activity and binds the PostonePayHelper service, so the owner must call destroy to release it.
 */
package com.telralin.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ShareBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.ServiceProjectType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.ComplaintActivity;
import com.norbemex.app.ui.mine.MyAddressActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.shoppingcar.CouponOrderActivity;
import com.norbemex.app.ui.shoppingcar.OrderInsuranceFragment;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.PostonePayHelper;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.logger.Logger;
import com.norbemex.sdk.umeng.share.MobShareSDK;
import com.norbemex.wxapi.WXPayListener;
import com.norbemex.wxapi.WeixinPayHelper;
import com.telralin.Payutil.Result;
import com.telralin.common.UserSet;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite the name it extends nothing; it is a helper built around a Context that must be an
 * Activity, and for some methods a BaseActivity or WebCommonActivity, because those methods cast
 * it.
 */
public class HtmlOpenActivity {

    /**
     * Cast to Activity, BaseActivity or WebCommonActivity depending on the method; a host of
     * another type makes that cast throw ClassCastException.
     */
    private Context mContext;
    private WebView mWebView;
    /**
     * Receives complete "javascript:..." strings; it is the only way this class hands a result
     * straight back to the page.
     */
    private WebCommonActivity.HtmlOpenCallback mCallback;
    /**
     * Created and bound in the constructor, used by paymentWithPostone and released in destroy.
     */
    private PostonePayHelper mHelper;
    /**
     * Read only by login, which does nothing in ORDER_INSURANCE_FRAGMENT mode.
     */
    private HtmlMode mMode;

    public HtmlOpenActivity(Context context, WebView web_view, WebCommonActivity.HtmlOpenCallback
            mCallback, HtmlMode mode) {
        mContext = context;
        mWebView = web_view;
        this.mCallback = mCallback;
        this.mMode = mode;
        // The Activity cast means the constructor throws if the context is not an Activity;
        // binding here lets paymentWithPostone use the helper at any later time.
        mHelper = new PostonePayHelper((Activity) mContext);
        mHelper.bindService();
    }

    /**
     * Must be called by the owner when it is torn down, so the service bound in the constructor is
     * released.
     */
    public void destroy() {
        if (mHelper != null) {
            mHelper.onDestroy();
        }
    }

    /**
     * Tells which kind of host created this object; login is the only method that changes
     * behaviour on it.
     */
    public enum HtmlMode {
        COMMON_WEB_ACTIVITY, ORDER_INSURANCE_FRAGMENT
    }

    //支付查看
    @JavascriptInterface
    public void openpayview() {
        WebCommonActivity.openWeb(mContext, "http://m.carservice.example/insure/myorder", false, true);
    }

    //查看我的保险
    @JavascriptInterface
    public void openmyinsurance() {
        // Same target page and flags as openpayview.
        WebCommonActivity.openWeb(mContext, "http://m.carservice.example/insure/myorder", false, true);
    }

    //团购招募
    @JavascriptInterface
    public void openJoinGroup() {
        // Logs the same analytics event key as openappiontment, so both entries are counted
        // together.
        MobclickAgent.onEvent(mContext, "home_insurance_group");
        WebCommonActivity.openWeb(mContext, "http://www.carservice.example/insurance/activities", false);
    }

    //我要预约
    @JavascriptInterface
    public void openappiontment() {
        MobclickAgent.onEvent(mContext, "home_insurance_group");
        WebCommonActivity.openWeb(mContext, "http://www.carservice.example/insurance/activities", false);
    }

    //添加车辆
    @JavascriptInterface
    public void addcar() {
        AddEditCarActivity.addCar((Activity) mContext);
    }

    //订单详情
    @JavascriptInterface
    public void h5fromorderlisttodetail(String url) {
        // Opens another WebCommonActivity on the page-supplied URL with the "hideshowbtn" extra
        // set to true.
        Intent intent = new Intent(mContext, WebCommonActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hideshowbtn", true);
        mContext.startActivity(intent);
    }

    //评论
    @JavascriptInterface
    public void h5openCommentListView(int pms) {
        // The pms argument is ignored; the same fixed comment page is always opened.
        Intent intent = new Intent(mContext, WebCommonActivity.class);
        intent.putExtra("url", "http://www.carservice.example/maintenance/comment");
        intent.putExtra("hideshowbtn", true);
        mContext.startActivity(intent);
    }

    //维护评论
    @JavascriptInterface
    public void h5openSendReplyView(int pms, String pms2) {

    }

    //跳转我的维护
    @JavascriptInterface
    public void myMaintenance(String obj) {
        // obj is ignored; the main screen is opened on its ORDER tab.
        MainActivity.startActivity(mContext, MainTab.ORDER);
    }

    //我要认证
    @JavascriptInterface
    public void certificate(String obj) {
        // Passes whatever car UserSet currently holds to the certification flow.
        AddEditCarActivity.certification((Activity) mContext, UserSet.getCurrentCar());
    }

    //购买维护
    @JavascriptInterface
    public void buy_maintenance(String obj) {
        ServiceProjectActivity.startActivity(mContext, ServiceProjectType.MAINTENANCE);
    }

    //购买保险
    @JavascriptInterface
    public void buy_insure(String obj) {
        // Unlike h5fromorderlisttodetail, this intent sets no "hideshowbtn" extra.
        Intent intent = new Intent(mContext, WebCommonActivity.class);
        intent.putExtra("url", "http://www.carservice.example/insurance/activities");
        mContext.startActivity(intent);
    }

    //社会化分享保险
    @JavascriptInterface
    public void shareInsurance(String json) {
        // A null argument does nothing; malformed JSON is only printed. optString yields an empty
        // string for each missing key, so partial JSON still opens the share sheet with empty
        // fields.
        Logger.i("H5-传入参数" + json);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String img = jsonObject.optString("img");
                String url = jsonObject.optString("url");
                MobShareSDK shareSDK = new MobShareSDK(mContext);
                shareSDK.setTitle(title)
                        .setContent(content)
                        .setShareUrl(url)
                        .setImageUrl(img)
                        .open();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses and shares exactly as shareInsurance does.
     */
    @JavascriptInterface
    public void shareMaintenance(String json) {
        Logger.i("H5-传入参数" + json);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String img = jsonObject.optString("img");
                String url = jsonObject.optString("url");
                MobShareSDK shareSDK = new MobShareSDK(mContext);
                shareSDK.setTitle(title)
                        .setContent(content)
                        .setShareUrl(url)
                        .setImageUrl(img)
                        .open();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses and shares exactly as shareInsurance does.
     */
    @JavascriptInterface
    public void share(String json) {
        Logger.i("H5-传入参数" + json);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String img = jsonObject.optString("img");
                String url = jsonObject.optString("url");
                MobShareSDK shareSDK = new MobShareSDK(mContext);
                shareSDK.setTitle(title)
                        .setContent(content)
                        .setShareUrl(url)
                        .setImageUrl(img)
                        .open();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void h5toopenpaymentview(String payment) {

    }

    @JavascriptInterface
    public void openmaintenancemain(String params1, String params2) {
        // params1 must be a decimal integer string, for example "12" becomes new int[]{12}; a
        // non-numeric value throws NumberFormatException, which nothing here catches. params2 is
        // ignored.
        ShoppingCarActivity.startActivity(mContext, ShoppingCarActivity.ShoppingCarMode
                .PROJECT_ORDER, new int[]{Integer.valueOf(params1)});
    }

    //登录
    @JavascriptInterface
    public void login(String obj, final String callback) {
        // The context is cast to Activity below, so a missing context ends the call first.
        if (mContext == null) {
            return;
        }
        Activity activity = (Activity) mContext;
        // The fragment host never starts login from here, and a finishing activity is skipped.
        if (mMode == HtmlMode.ORDER_INSURANCE_FRAGMENT || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mContext, LoginActivity.class);
        // The callback is stored statically before launch; the login result comes back to the
        // activity under REQUEST_CODE_LOGIN, not to this class.
        WebCommonActivity.setH5callback(callback);
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_LOGIN);
    }

    // 跳转车辆列表
    @JavascriptInterface
    public void carlist(String obj) {
        MyCarsActivity.startActivity(mContext);
    }

    //预约服务
    @JavascriptInterface
    public void OrderService(String obj) {
        Logger.i("车居健康-h5——预约服务" + obj.toString());
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // optInt gives 0 when "project" is absent, so {"project":5} orders project 5 while {}
            // orders project 0.
            int project = jsonObject.optInt("project");
            ShoppingCarActivity.startActivity(mContext, ShoppingCarActivity.ShoppingCarMode
                    .PROJECT_ORDER, new int[]{project});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //我的评估报告
    @JavascriptInterface
    public void myreport(String obj) {
        // Opens the URL only when it is present and non-empty; any exception, including bad JSON,
        // is swallowed silently.
        if (obj != null) {
            try {
                String url = new JSONObject(obj).optString("url");
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, WebCommonActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    //我的视频学习
    @JavascriptInterface
    public void myvideo(String obj) {
        // Same handling as myreport: non-empty "url" only, exceptions swallowed.
        if (obj != null) {
            try {
                String url = new JSONObject(obj).optString("url");
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, WebCommonActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    //我的信用积分兑换
    @JavascriptInterface
    public void jifenduihuan(String obj) {
        // Same handling as myreport: non-empty "url" only, exceptions swallowed.
        if (obj != null) {
            try {
                String url = new JSONObject(obj).optString("url");
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, WebCommonActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    //跳转我的优惠券
    @JavascriptInterface
    public void mycoupon(String obj) {
        MyCouponsActivity.startActivity(mContext);
    }

    @JavascriptInterface
    public void cantuan(String obj, String obj2) {
        // obj is handed on unparsed and obj2 is ignored.
        MyCarsActivity.groupBuying(mContext, obj);
    }

    /**
     * Generic dispatcher. For example callHandler("gettoken", "{}", "cb") ends up calling
     * gettoken("{}", "cb").
     */
    @JavascriptInterface
    public void callHandler(String handlerName, String data, String function) {
        Logger.i("sdlfjs" + handlerName.toString());
        Logger.i("sdlfjs" + data.toString());
        Logger.i("sdlfjs" + function.toString());
        // getDeclaredMethods also returns private and non-script methods, so the annotation check
        // limits dispatch to methods the page may call directly.
        Method[] arrMethod = HtmlOpenActivity.class.getDeclaredMethods();
        for (int i = 0; i < arrMethod.length; i++) {
            if (handlerName.equals(arrMethod[i].getName())
                    && arrMethod[i].isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    Method m = arrMethod[i];
                    Object[] arrObj = null;
                    Type[] types = m.getGenericParameterTypes();
                    for (int j = 0; j < types.length; ++j) {
                        Logger.i(types[j].toString());
                    }
                    // Arguments follow the target's parameter count: none gets a null array, one
                    // gets data, two get data and function. A target with three parameters keeps a
                    // null array and fails in invoke. A target taking int, such as
                    // h5openCommentListView, is given a String and fails with
                    // IllegalArgumentException.
                    if (types.length == 0) {
                        arrObj = null;
                    } else if (types.length == 1) {
                        arrObj = new Object[]{data};
                    } else if (types.length == 2) {
                        arrObj = new Object[]{data, function};
                    }
                    // The first successful match returns at once; after a caught failure the loop
                    // keeps scanning and ends silently when nothing else matches.
                    m.invoke(this, arrObj);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.fillInStackTrace().printStackTrace();
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.getTargetException().printStackTrace();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replies with the names of all declared methods, including private helpers, as a JSON array,
     * for example cb('["login","share",...]'); reflection returns them in no fixed order.
     */
    @JavascriptInterface
    public void getmessagehandlers(String obj, String function) {
        Method[] arrMethod = HtmlOpenActivity.class.getDeclaredMethods();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arrMethod.length; i++) {
            list.add(arrMethod[i].getName());
        }
        Gson gson = new Gson();
        String json = "";
        // The class always declares methods, so in practice this branch is always taken.
        if (list.size() > 0) {
            json = gson.toJson(list);
            WebCommonActivity.setH5callback(function);
            OrderInsuranceFragment.setH5callback(function);
            mCallback.onCallback("javascript:" + function + "('" + json + "')");
        }
    }

    //获取token
    @JavascriptInterface
    public void gettoken(String obj, String callback) {
        // Requires a BaseActivity host. JSONObject.quote wraps and escapes the token, so token abc
        // produces javascript:cb("abc").
        String token = ((BaseActivity) mContext).getBaseCode().getBaseCode();
        WebCommonActivity.setH5callback(callback);
        OrderInsuranceFragment.setH5callback(callback);
        mCallback.onCallback("javascript:" + callback + "(" + JSONObject.quote(token) + ")");
    }

    //获取账户 车辆信息
    @JavascriptInterface
    public void getcarinfo(String obj, String function) {
        // The chosen car arrives later in the host activity, which uses the stored callback name
        // to answer the page.
        WebCommonActivity.setH5callback(function);
        MyCarsActivity.choiceCar((Activity) mContext, 0);
    }

    /**
     * Requires a WebCommonActivity host and closes it; both arguments are ignored.
     */
    @JavascriptInterface
    public void popnavigation(String obj, String obj2) {
        ((WebCommonActivity) mContext).finish();
    }

    //拼团
    @JavascriptInterface
    public void reflashcantuan() {
        // Calls a fixed page function with an empty string rather than a page-supplied callback.
        mCallback.onCallback("javascript:" + "reflashcantuan" + "(\"\")");
    }

    //获取地址
    @JavascriptInterface
    public void getaddress(String obj, String function) {
        // Same deferred pattern as getcarinfo: store the callback, then open the address picker
        // for a result.
        WebCommonActivity.setH5callback(function);
        MyAddressActivity.choiceAddress((Activity) mContext, 0);
    }

    //支付宝支付
    @JavascriptInterface
    public void payment(String obj, final String callback) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // "key" holds the order string given unchanged to PayTask.pay.
            final String payparam = jsonObject.optString("key");
            String orderinfo = jsonObject.optString("orderid");
            // PayTask.pay blocks until the payment flow ends, so it runs on a new thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask((Activity) mContext);
                    // 调用支付接口
                    String result = alipay.pay(payparam);
                    // The outcome reaches listeners only through the ACTION_PAY_SUCESS broadcast,
                    // whose "params" extra is "true" or "false"; mCallback is not used here.
                    WebCommonActivity.setH5callback(callback);
                    // Result parses the raw pay response to extract resultStatus.
                    Result resultObj = new Result(result);
                    String resultStatus = resultObj.resultStatus;
                    // 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(WebCommonActivity.ACTION_PAY_SUCESS);
                        intent.putExtra("params", "true");
                        mContext.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(WebCommonActivity.ACTION_PAY_SUCESS);
                        intent.putExtra("params", "false");
                        mContext.sendBroadcast(intent);
                    }

                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //微信支付
    @JavascriptInterface
    public void paymentWithWechat(String obj, final String callback) {
        // A new helper is built per call. Its listener tells the page only on success, by calling
        // the callback with no arguments.
        WeixinPayHelper helper = new WeixinPayHelper(mContext);
        helper.registerWeixinPayListener(new MyWXPayListener(callback));
        helper.pay(obj, "key");
    }

    //全民付支付
    @JavascriptInterface
    public void paymentWithPostone(String obj, final String callback) {
        // When the package is missing the method returns before the callback is stored, so the
        // page gets no answer.
        boolean isInstalled = AppUtils.isInstalled(mContext, "com.chinaums.pppay");
        if (!isInstalled) {
            mHelper.downComplete();
            ToastUtil.showToast("使用POS通支付请先安装全民付离线支付插件");
            return;
        }
        WebCommonActivity.setH5callback(callback);
        JSONObject webJson = null;
        try {
            // Malformed JSON leaves webJson null, and the null check below then ends the call
            // silently.
            webJson = new JSONObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webJson == null) {
            return;
        }
        // optJSONObject gives null when "key" is absent or not an object; that null is passed on
        // to the helper unchanged.
        JSONObject object = webJson.optJSONObject("key");
        mHelper.pay(object);
    }

    @JavascriptInterface
    public void poprootnavigation() {//返回首页
        // Starts MainActivity with no extra flags, the same as pushtonative.
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    //投诉与维权
    @JavascriptInterface
    public void pushToComplaintsRights(String orderId) {
        // orderId is passed through without parsing.
        ComplaintActivity.startActivity(mContext, orderId);
    }

    //跳转首页
    @JavascriptInterface
    public void pushtonative() {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    //跳转到优惠券订单页
    @JavascriptInterface
    public void pushToCoupon(String code, String orderId) {
        // The arguments reach CouponOrderActivity in the opposite order: orderId first, then code.
        CouponOrderActivity.startActivity(mContext, orderId, code);
    }

    //获取当前定位
    @JavascriptInterface
    public void getLocation(String obj, final String callback) {
        // The callback is stored even when the host is not a BaseActivity, in which case nothing
        // else happens.
        WebCommonActivity.setH5callback(callback);
        if (mContext instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            PPApplication app = PPApplication.getInstance();
            // On success the page gets {"lat":..,"long":..,"address":..} through getJs. onfail is
            // empty, so the page receives nothing on failure.
            app.initEngineManager(mContext, new LocationResultCallBack() {
                @Override
                public void onSuccess(BDLocation location) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("lat", location.getLatitude());//纬度
                        json.put("long", location.getLongitude());//经度
                        json.put("address", location.getAddrStr());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.onCallback(getJs(callback, json.toString()));
                }

                @Override
                public void onfail(String error) {

                }
            });
        }
    }

    // 获取当前车辆
    @JavascriptInterface
    public void getCurrentCar(String obj, final String callback) {
        // Only a WebCommonActivity host answers, and only when a current car exists; otherwise the
        // page gets no call.
        if (mContext instanceof WebCommonActivity) {
            WebCommonActivity.setH5callback(callback);
            AutoBean autoBean = UserSet.getCurrentCar();
            if (autoBean != null) {
                Gson gson = new Gson();
                String gsonMsg = gson.toJson(autoBean);
                mCallback.onCallback(getJs(callback, gsonMsg));
            }
        }
    }

    /**
     * msg is placed literally inside single quotes, so getJs("cb", "{\"a\":1}") gives
     * javascript:cb('{"a":1}'). msg must therefore contain no single quote or line break.
     */
    private String getJs(String callback, String msg) {
        return "javascript:" + callback + "('" + msg + "')";
    }

    /**
     * 分享页
     */
    @JavascriptInterface
    public void showShareAlert(String obj, final String callback) {
        // The callback is only stored, by getShare; the dialog itself works from the parsed
        // ShareBean.
        ShareBean share = getShare(obj, callback);
        ShareDialog.build((Activity) mContext)
                .setShare(share)
                .show();
    }

    /**
     * 单独分享
     */
    @JavascriptInterface
    public void shareDirectly(String obj, final String callback) {
        // Records a fixed analytics event on every direct share, before the data is parsed.
        UmengEventUtils.onEvent(mContext, "330_VIP_VERIFY_RED_PACKAGE_SHARE");
        ShareBean share = getShare(obj, callback);
        MobShareSDK shareSDK = new MobShareSDK(mContext);
        String title = share.getWx_title();
        String content = share.getWx_content();
        String platform = null;
        // Platform codes 1 to 4 select the target and its title and content. Code 2 pairs py_title
        // with wx_content, and any other code leaves platform null with the wx title and content.
        switch (share.getPlatform()) {
            case 1:
                platform = Wechat.NAME;
                title = share.getWx_title();
                content = share.getWx_content();
                break;
            case 2:
                platform = WechatMoments.NAME;
                title = share.getPy_title();
                content = share.getWx_content();
                break;
            case 3:
                platform = QQ.NAME;
                title = share.getQq_titile();
                content = share.getQq_content();
                break;
            case 4:
                platform = QZone.NAME;
                title = share.getQzone_title();
                content = share.getQzone_content();
                break;
            default:
                break;
        }
        shareSDK.setTitle(title)
                .setContent(content)
                .setShareUrl(share.getShare_url())
                .setImageUrl(share.getShare_icon())
                .share(platform);
    }

    /**
     * 解析分享数据
     */
    private ShareBean getShare(String data, final String callback) {
        // The callback name is stored only when the host is a WebCommonActivity; Gson then maps
        // the JSON fields onto ShareBean.
        if (mContext instanceof WebCommonActivity) {
            WebCommonActivity.setH5callback(callback);
        }
        return new Gson().fromJson(data, ShareBean.class);
    }

    /**
     * Carries the page callback for one payment; only onSuccess is overridden, so other outcomes
     * keep WXPayListener's own handling.
     */
    private class MyWXPayListener extends WXPayListener {

        private String callback;

        MyWXPayListener(String callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // The base handling runs before the page is told the payment succeeded.
            super.onSuccess();
            Logger.e("callback", callback);
            mCallback.onCallback("javascript:" + callback + "()");
        }
    }
}
