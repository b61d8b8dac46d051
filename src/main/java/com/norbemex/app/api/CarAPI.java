/*
 * Car module requests. Each method builds a BaseCode from the session, names a car.* action, adds
 * its parameters and sends it by GET through BaseAPI, with any null callback replaced there.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.MineBean;
import com.norbemex.app.bean.PresetCarQuestionBean;
import com.telralin.util.BaseCode;

public class CarAPI extends BaseAPI {

    private static final String SERVER_URL_PRIX = "car.";

    /**
     * 提交订单
     *
     * @param carId    车辆id
     * @param projects 项目id 逗号分隔
     * @param callback SimpleHttpCallback
     */
    public static final void sumbitOrder(int carId, String projects, SimpleHttpCallback callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "submitOrder");
        // The car id is sent as auto_id, the same parameter name HomeAPI and AutoAPI use for car
        // ids.
        code.putParam("auto_id", carId);
        code.putParam("project", projects);
        get(code, callback);
    }

    /**
     * 获取我的(我的)
     *
     * @param callback ObjectHttpCallback
     */
    public static final void getMy(ObjectHttpCallback<MineBean> callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "mineIndex");
        get(code, callback);
    }

    /**
     * 获取预设问题
     *
     * @param cids     三级车型id
     * @param callback ObjectHttpCallback
     */
    public static final void getCarProblem(int cids, ObjectHttpCallback<PresetCarQuestionBean> callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "problem");
        // The three-level model id goes out under the plain id parameter.
        code.putParam("id", cids);
        get(code, callback);
    }

    /**
     * 获取礼券
     * @param page
     * @param callback SimpleHttpCallback
     */
    public static final void getGiftCertificate(int page, SimpleHttpCallback callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "pocket");
        code.putParam("page", page);
        // Page size is fixed at 20 items; callers choose only the page number.
        code.putParam("page_size", 20);
        get(code, callback);
    }
}
