/*
 * Wraps the account endpoints for orders, cars, the profile page and feedback as static calls.
 * Each call builds a BaseCode with an endpoint name and parameters. Reads go through the inherited
 * get, while deleting a car, changing the default car and sending feedback go through post.
 * Results come back only through the passed callback.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MineBean;
import com.norbemex.app.bean.OrderBean;
import com.telralin.util.BaseCode;

/**
 * MineAPI
 */
public class MineAPI extends BaseAPI {
    private static final String SERVER_URL_PRIX = "mine.";

    //订单详情
    public static void getOrderDetail(int id, ObjectHttpCallback<OrderBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.orderInfo");
        // The order is sent as id here, while cancelOrder sends its order under order_id.
        baseCode.putParam("id", id);
        get(baseCode, callback);
    }

    //取消订单
    public static void cancelOrder(int id, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.cancelOrder");
        baseCode.putParam("order_id", id);
        get(baseCode, callback);
    }

    //订单列表
    public static void getOrders(int page, ObjectHttpCallback<OrderBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.order");
        baseCode.putParam("page", page);
        // The page size is fixed at 20, so callers page through orders only by the page number
        // they pass.
        baseCode.putParam("page_size", 20);
        get(baseCode, callback);
    }

    //机检报告
    public static void getCarDetectReport(SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.detect");
        get(baseCode, callback);
    }

    //删除
    public static void deleteCar(int id, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("id", id);
        baseCode.setCallback("mine.delectAuto");
        // Sent with post, unlike the read requests above.
        post(baseCode, callback);
    }

    //默认车辆
    public static void changeDefaultCar(int userContactsId, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        // The parameter is named userContactsId but goes to the server under the key id.
        baseCode.putParam("id", userContactsId);
        baseCode.setCallback("mine.changeDe");
        post(baseCode, callback);
    }

    //我的
    public static void getMine(ObjectHttpCallback<MineBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.newmineIndex");
        get(baseCode, callback);
    }

    //汽车列表
    public static void getCars(ObjectHttpCallback<AutoBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.auto");
        get(baseCode, callback);
    }

    //意见反馈
    public static void feedback(String content, SimpleHttpCallback callback) {
        // General feedback reuses the full overload with type 0 and order id 0, so the request
        // always carries zero for both.
        feedback(0, 0, content, callback);
    }

    /**
     * Sends all three values by post, so feedback about an order passes its order id and type
     * here.
     */
    public static void feedback(int type, int orderId, String content, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("mine.feedback");
        baseCode.putParam("type", type);
        baseCode.putParam("order_id", orderId);
        baseCode.putParam("content", content);
        post(baseCode, callback);
    }
}
