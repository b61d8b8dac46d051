/*
 * Builds requests for the maintenance screens. Each method takes a fresh BaseCode from the
 * inherited getBaseCode, fills in parameters and an endpoint name, and hands it with the caller's
 * callback to the inherited get. Results reach the caller only through that callback, typed by the
 * bean it parses.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.CouponDetailBean;
import com.norbemex.app.bean.ServiceProjectBean;
import com.telralin.Bean.ShoppingCartCashBean;
import com.telralin.util.BaseCode;

/**
 * MaintainAPI
 */
public class MaintainAPI extends BaseAPI {
    private static final String SERVER_URL_PRIX = "maintenance.";

    public static void getCouponDetail(String couponId, ObjectHttpCallback<CouponDetailBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("id", couponId);
        baseCode.setCallback("mainten.packageInfo");
        get(baseCode, callback);
    }

    //选择保养
    public static final void chooseServiceProject(String projectId, int type, ObjectHttpCallback<ShoppingCartCashBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("project_id", projectId);
        // The same type value is sent under both auto_id and is_auto.
        baseCode.putParam("auto_id", type);
        baseCode.putParam("is_auto", type);
        baseCode.setCallback("maintenance.chooseService");
        get(baseCode, callback);
    }

    //保养价格列表
    public static void getServiceList(ObjectHttpCallback<ServiceProjectBean> callback) {
        // Delegates with a null update time; how a null parameter is sent is left to
        // BaseCode.putParam.
        getServiceList(null, callback);
    }

    /**
     * Passing an update time adds it as update_time to the same maintenance.serviceList request.
     */
    public static void getServiceList(String updateTime, ObjectHttpCallback<ServiceProjectBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.putParam("update_time", updateTime);
        baseCode.setCallback("maintenance.serviceList");
        get(baseCode, callback);
    }
}
