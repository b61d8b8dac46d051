/*
 * Home-screen requests for car reminders, violations, mileage, service projects and the
 * maintenance plan. Every method starts from BaseAPI.getBaseCode, sets a home.* action name and
 * its parameters, and sends by GET. The session, city and device fields therefore come along
 * automatically. Results return through the callback the caller supplies.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.MainCarBean;
import com.norbemex.app.bean.PlanMileageBean;
import com.norbemex.app.bean.ServiceProjectHomeBean;
import com.norbemex.app.bean.ViolateBean;
import com.telralin.util.BaseCode;

/**
 * 首页业务逻辑模块
 */
public class HomeAPI extends BaseAPI {

    private static final String SERVER_URL_PRIX = "home.";

    /**
     * 车辆违章信息查询
     */
    public static void setViolate(int auto_id, String chejiahao, ObjectHttpCallback<ViolateBean> callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "violate");
        code.putParam("auto_id", auto_id);
        // The value passed as chejiahao is sent under the carnum parameter, not under chejiahao as
        // in AutoAPI.
        code.putParam("carnum", chejiahao);
        BaseAPI.get(code, callback);
    }

    /**
     * Sends a new insurance expiry date for a car under home.insurance. The date string is
     * forwarded as given, so callers must supply the format the server reads.
     */
    public static void setInsuranceEndTime(int autoid, String date, SimpleHttpCallback callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "insurance");
        code.putParam("auto_id", autoid);
        code.putParam("date", date);
        BaseAPI.get(code, callback);
    }

    /**
     * The date goes to the home.inspection action, whatever the method name suggests.
     */
    public static void setCarRegisterDate(int autoid, String date, SimpleHttpCallback callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "inspection");
        code.putParam("auto_id", autoid);
        code.putParam("date", date);
        BaseAPI.get(code, callback);
    }

    /**
     * Fetches violation info by car id only, via home.violateInfo, whereas setViolate also sends
     * carnum.
     */
    public static void getViolate(int autoid, ObjectHttpCallback<ViolateBean> callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "violateInfo");
        code.putParam("auto_id", autoid);
        BaseAPI.get(code, callback);
    }

    /**
     * 获取首页信息
     *
     * @param callback ObjectHttpCallback
     */
    public static void getHomepage(ObjectHttpCallback<MainCarBean> callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "home");
        BaseAPI.get(code, callback);
    }

    /**
     * 更新里程
     *
     * @param autoid
     * @param mileage
     * @param callback SimpleHttpCallback
     */
    public static void updateMileage(int autoid, int mileage, int day, SimpleHttpCallback callback) {
        // Mileage is an int here, while AutoAPI sends it as a long; day goes alongside it in the
        // same request.
        final BaseCode code = BaseAPI.getBaseCode();
        code.putParam("auto_id", autoid);
        code.putParam("mileage", mileage);
        code.putParam("day", day);
        code.setCallback(SERVER_URL_PRIX + "updateMileage");
        BaseAPI.get(code, callback);
    }

    /**
     * 获取服务项目列表
     *
     * @param callback ObjectHttpCallback
     */
    public static void getProjects(ObjectHttpCallback<ServiceProjectHomeBean> callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "projects");
        BaseAPI.get(code, callback);
    }

    /**
     * 获取保养手册
     *
     * @param callback ObjectHttpCallback
     */
    public static void getMaintainHandbook(ObjectHttpCallback<PlanMileageBean> callback) {
        final BaseCode code = BaseAPI.getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "plan");
        BaseAPI.get(code, callback);
    }
}
