/*
 * Requests for the car-wash feature: the home screen and nearby shops by coordinates, shop details
 * and reviews, purchase records, order status, and buying wash tickets. Each method fills a
 * BaseCode with an endpoint name and parameters and sends it with the inherited get. The exception
 * is evaluateShop, which uses postPhoto so review images can be sent. Parsed results or errors
 * return through the given callback.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.bean.washcar.WashCarBean;
import com.norbemex.app.bean.washcar.WashCarBuyQRCodeBean;
import com.norbemex.app.bean.washcar.WashCarRecordBean;
import com.norbemex.app.bean.washcar.WashCarShopBean;
import com.norbemex.app.bean.washcar.WashCarShopDetailBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateDetailBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateListBean;
import com.norbemex.app.enums.PayType;
import com.telralin.util.BaseCode;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class ShopAPI extends BaseAPI {
    private static final String SERVER_URL_PRIX = "shop.";

    //洗车 首页
    public static final void getWashCarIndex(double lat, double lng, ObjectHttpCallback<WashCarBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.index");
        baseCode.putParam("lat", lat);
        baseCode.putParam("lng", lng);
        get(baseCode, callback);
    }

    //洗车 更多门店位置列表
    public static final void getMoreShop(double lat, double lng, int page, ObjectHttpCallback<WashCarShopBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.getMoreShop");
        baseCode.putParam("lat", lat);
        baseCode.putParam("lng", lng);
        baseCode.putParam("page", page);
        // Fixed at 20 per page; the caller advances page to load more shops.
        baseCode.putParam("page_size", 20);
        get(baseCode, callback);
    }

    //洗车 门店详情
    public static final void getShopDetail(int id, double lat, double lng, ObjectHttpCallback<WashCarShopDetailBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.shopDetail");
        baseCode.putParam("id", id);
        baseCode.putParam("lat", lat);
        baseCode.putParam("lng", lng);
        get(baseCode, callback);
    }

    //购买记录
    public static final void getWashRecord(ObjectHttpCallback<WashCarRecordBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.orderRecord");
        baseCode.putParam("page", 1);
        // Page 1 with a page size of 1000 fetches the purchase history in a single request, so
        // this screen makes no further page requests.
        baseCode.putParam("page_size", 1000);
        get(baseCode, callback);
    }

    //点击条形码 查询洗车订单状态
    public static final void getWashOrderStatus(int orderId, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.getOrderStatus");
        baseCode.putParam("id", orderId);
        get(baseCode, callback);
    }

    //评价门店
    public static final void evaluateShop(int id, int star, String recommend, String content
            , List<ImageBean> images, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.shopPing");
        baseCode.putParam("id", id);
        baseCode.putParam("star", star);
        // The recommend text is sent under the key tag.
        baseCode.putParam("tag", recommend);
        baseCode.putParam("content", content);
        // Uses the inherited postPhoto instead of get, so the image list goes along with these
        // fields.
        postPhoto(baseCode, images, callback);
    }

    //洗车次数返回二维码相关
    public static final void getBuyTickets(ObjectHttpCallback<WashCarBuyQRCodeBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.buyTickets2");
        get(baseCode, callback);
    }

    //购买洗车票 订单提交
    public static final void buyTickets(int num, PayType payType, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.submitTicket");
        // The ticket count is sent under the key id.
        baseCode.putParam("id", num);
        // payType must not be null, since getName() is called on it to fill type.
        baseCode.putParam("type", payType.getName());
        get(baseCode, callback);
    }

    //门店评论
    public static final void getShopEvaluate(int id, int page, ObjectHttpCallback<WashCarShopEvaluateDetailBean> callback) {
        BaseCode baseCode = getBaseCode();
        // getShopEvaluate and getShopEvaluateList send identical requests to shop.getShopPing;
        // they differ only in the bean the response is parsed into.
        baseCode.setCallback("shop.getShopPing");
        baseCode.putParam("id", id);
        baseCode.putParam("page", page);
        baseCode.putParam("page_size", 20);
        get(baseCode, callback);
    }

    //评价
    public static final void getShopEvaluateList(int id, int page, ObjectHttpCallback<WashCarShopEvaluateListBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("shop.getShopPing");
        baseCode.putParam("id", id);
        baseCode.putParam("page", page);
        baseCode.putParam("page_size", 20);
        get(baseCode, callback);
    }
}
