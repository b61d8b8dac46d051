/*
 * Requests tied to the signed-in user: logout, coupons, the shopping cart, addresses and user
 * questions. Most methods fill a BaseCode and send it through the inherited get or post. The
 * question methods instead check RestClient's network flag, build a parameter map of images plus
 * the encoded BaseCode, and post it through RestClient directly. When offline, they report the
 * failure through the callback's failureHandle.
 */
package com.norbemex.app.api;

import com.norbemex.R;
import com.norbemex.app.bean.AddressBean;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.bean.QuestionBean;
import com.telralin.Bean.ShoppingCartCashBean;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.UI.PPApplication;
import com.telralin.common.UserSet;
import com.telralin.util.BaseCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UserAPI
 */
public class UserAPI extends BaseAPI {
    private static final String SERVER_URL_PRIX = "user.";

    //退出
    public static final void logout(SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("user.Logout");
        get(baseCode, callback);
    }

    /**
     * 用户优惠券
     */
    public static final void getMyCoupon(int page, ObjectHttpCallback<ShoppingCartCouponDetail> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("page", page);
        baseCode.putParam("page_size", 20);
        baseCode.setCallback("user.mycoupon");
        get(baseCode, callback);
    }

    /**
     * 获取购物车
     */
    public static void getShoppingCar(ObjectHttpCallback<ShoppingCartCashBean> callback) {
        BaseCode baseCode = getBaseCode();
        // Reading and saving the cart share the user.mycarts endpoint; the method parameter, get
        // here and set below, tells them apart.
        baseCode.putParam("method", "get");
        baseCode.setCallback("user.mycarts");
        get(baseCode, callback);
    }

    /**
     * 保存购物车
     */
    public static void setShoppingCar(String cart, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("method", "set");
        // The cart is passed as one already serialized string and sent with get, not post.
        baseCode.putParam("data", cart);
        baseCode.setCallback("user.mycarts");
        get(baseCode, callback);
    }

    /**
     * 单独获取收货地址
     */
    public static void getAddress(ObjectHttpCallback<AddressBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("user.contactList");
        get(baseCode, callback);
    }

    //加入购物车
    public static void addShoppingCar(int autoId, String carts, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("auto_id", autoId);
        baseCode.putParam("pro_id", carts);
        baseCode.setCallback("user.markitem");
        post(baseCode, callback);
    }

    //获取加入购物车数量
    public static void getShoppingCarCount(int autoId, SimpleHttpCallback callback) {
        // Returns with no request when not logged in or when autoId is not positive. The callback
        // is never invoked, so neither onFinish nor onFailure fires.
        if (!UserSet.isLogin()) {
            return;
        }
        if (autoId <= 0) {
            return;
        }
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("user.getCartCount");
        baseCode.putParam("auto_id", autoId);
        post(baseCode, callback);
    }

    //添加提问信息,多张图片
    public static void addQuestion(int autoId, String content, List<ImageBean> images, SimpleHttpCallback callback) {
        // Checks the cached network flag, which holds the last setNetwork value or the value read
        // at class load.
        if (RestClient.isNetworking()) {
            BaseCode baseCode = getBaseCode();
            baseCode.setCallback("user.newQuestion");
            baseCode.putParam("auto_id", autoId);
            baseCode.putParam("content", content);
            Map<String, Object> params = new HashMap<>();
            // Images go to the inherited getMap with the field name file, filling params before
            // the encoded BaseCode is added under key.
            getMap(params, "file", images);
            params.put("key", baseCode.getBaseCode());
            RestClient.post(params, callback);
        } else {
            // Offline, -1009 shows the no-network toast and calls onNetError and onFailure.
            // onFinish is not called, because callback never runs.
            callback.failureHandle(-1009, PPApplication.getInstance().getString(R.string.error_no_network));
        }
    }

    //修改提问信息,多张图片
    public static void editQuestion(int id, int autoId, String content, List<ImageBean> images, SimpleHttpCallback callback) {
        if (RestClient.isNetworking()) {
            BaseCode baseCode = getBaseCode();
            baseCode.setCallback("user.editQuestion");
            baseCode.putParam("id", id);
            baseCode.putParam("auto_id", autoId);
            baseCode.putParam("content", content);
            Map<String, Object> params = new HashMap<>();
            getMap(params, "file", images);
            params.put("key", baseCode.getBaseCode());
            RestClient.post(params, callback);
        } else {
            callback.failureHandle(-1009, PPApplication.getInstance().getString(R.string.error_no_network));
        }
    }

    //获取提问
    public static void getMyQuestion(ObjectHttpCallback<QuestionBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("user.myQuestion");
        get(baseCode, callback);
    }
}
