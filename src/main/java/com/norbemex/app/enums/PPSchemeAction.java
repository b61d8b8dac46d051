package com.norbemex.app.enums;

import android.net.Uri;

import com.norbemex.library.utils.logger.Logger;

import java.util.List;

/**
 *
 * 页面跳转.
 *
 * 规则:
 *  1.host就是协议中的host,相同host的访问意义相同,如maintenance协议的就是访问保养相关的网页;
 *  2.path就是协议中的path,当同一个协议需要定义不同的处理方法时path就会有用,如maintenance://road;
 */
public enum PPSchemeAction {
    /** question://submit */
    ACTION_CAR_QUESTION(Host.HOST_QUESTION, Path.PATH_QUESTION_SUBMIT),
    /** maintenance://serviceList */
    ACTION_SERVICE_PROJECT(Host.HOST_MAINTENANCE, Path.PATH_SERVICE_LIST),
    /** insurance://home */
    ACTION_INSURANCE(Host.HOST_INSURANCE, Path.PATH_HOME),
    /** maintenance://service */
    ACTION_SERVICE_PROJECT_ORDER(Host.HOST_MAINTENANCE, Path.PATH_SERVICE_PROJECT_ORDER),
    /** maintenance://road */
    ACTION_ROAD(Host.HOST_MAINTENANCE, Path.PATH_MAINTENANCE_ROAD),
    /** inspection://home */
    ACTION_INSPECTION(Host.HOST_INSPECTION, Path.PATH_HOME),
    /** inspection://gas_card */
    ACTION_GAS_CARD(Host.HOST_INSPECTION, Path.PATH_INSPECTION_GAS_CARD),
    /** recharge://home */
    ACTION_RECHARGE(Host.HOST_RECHARGE, Path.PATH_HOME),
    /** plan://home */
    ACTION_MAINTAIN_HANDBOOK(Host.HOST_PLAN, Path.PATH_HOME),
    /** user://coupons */
    ACTION_MY_COUPONS(Host.HOST_USER, Path.PATH_COUPONS),
    /** violation://home */
    ACTION_VOILATION(Host.HOST_VOILATION, Path.PATH_HOME),
    /** user://question */
    ACTION_MY_QUESTION(Host.HOST_USER, Path.PATH_QUESTION),
    /** inspection://success */
    ACTION_INSPECTION_APPLY_SUCCESS(Host.HOST_INSPECTION, Path.PATH_SUCCESS),
    /** user://insurance */
    ACTION_MY_INSURANCE(Host.HOST_USER, Path.PATH_INSURANCE),
    /** user://home */
    ACTION_MY(Host.HOST_USER, Path.PATH_HOME),
    /** user://orders */
    ACTION_MY_ORDER(Host.HOST_USER, Path.PATH_ORDERS),
    /** user://mycar */
    ACTION_MY_CARS(Host.HOST_USER, Path.PATH_CARS),
    /** user://orderinfo */
    ACTION_ORDER_DETAIL_INFO(Host.HOST_USER, Path.PATH_ORDER_DETAIL),
    /** mine://isupdate **/
    ACTION_CAR_AUTH(Host.HOST_MINE, Path.PATH_AUTH_STATE_UPDATE),
    /** main://car **/
    ACTION_MAIN_CAR(Host.HOST_MAIN,Path.PATH_CAR),
    /** user://verify **/
    ACTION_CAR_LIST(Host.HOST_USER,Path.PATH_VERIFY),
    /** user://inspectionDetail **/
    ACTION_DETECT_REPORT_DETAIL(Host.HOST_USER,Path.PATH_DETECT_REPORT_DETAIL),
    /** user://gifts */
    ACTION_MY_GIFTS(Host.HOST_USER, Path.PATH_GIFTS),
    /** user://mechanic 我的专属养车顾问*/
    ACTION_EXCLUSIVE_MECHANIC(Host.HOST_USER,Path.PATH_MECHANIC),
     /** orders://home */
    ACTION_ORDER_HOME(Host.HOST_ORDER,Path.PATH_HOME),
    /** orders://detail */
    ACTION_ORDER_DETAIL(Host.HOST_ORDER,Path.PATH_DETAIL),
    /** orders://insurance */
    ACTION_INSURANCE_ORDER(Host.HOST_ORDER,Path.PATH_INSURANCE),
    /** carwash://home */
    ACTION_WASH_CAR(Host.HOST_WASH_CAR,Path.PATH_HOME),
    /** carwash://paysuccess */
    ACTION_WASH_CAR_PAY_SUCCESS(Host.HOST_WASH_CAR,Path.PATH_PAY_SUCCESS),
    /** vip://gift 领取礼包*/
    ACTION_VIP_GIFT(Host.HOST_VIP,Path.PATH_GIFT),
    /** vip://home */
    ACTION_VIP_HOME(Host.HOST_VIP,Path.PATH_HOME);
    /**
     * path stays null for constants built with the one-argument constructor, and such actions
     * match only when the path is null.
     */
    private Host host;
    private Path path;

    private PPSchemeAction(Host host) {
        this.host = host;
    }

    private PPSchemeAction(Host host, Path path) {
        this.host = host;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public Host getHost() {
        return host;
    }

    public static final PPSchemeAction getAction(Uri uri) {
        PPSchemeAction mAction = null;
        Host mHost = Host.getHost(uri.getHost());
        Logger.d("host=", mHost);
        if (mHost == null) {
            Logger.e("未定义的推送类型!");
            return null;
        }
        Path mPath = null;
        List<String> pathList = uri.getPathSegments();
        // With no segment, or an unknown segment, mPath stays null and the first action under the
        // host is returned.
        if (pathList != null && pathList.size() > 0) {
            String pathStr = pathList.get(0);
            mPath = Path.getPath(pathStr);
            Logger.d("path=", mPath);
        }
        mAction = getAction(mHost, mPath);
        if (mAction == null) {
            Logger.e("未定义的推送类型!");
            return null;
        }
        return mAction;
    }

    /**
     * 没有path时返回该host下的第一个Action.
     */
    public static final PPSchemeAction getAction(final Host host, final Path path) {
        for (PPSchemeAction action : values()) {
            if (action.getHost() == host) {
                if (path == null) {
                    return action;
                } else if (action.getPath() == path) {
                    return action;
                }
            }
        }
        return null;
    }

    public static enum Host {
        /** maintenance */
        HOST_MAINTENANCE("maintenance"),
        /** insurance */
        HOST_INSURANCE("insurance"),
        /** question */
        HOST_QUESTION("question"),
        /** inspection */
        HOST_INSPECTION("inspection"),
        /** recharge */
        HOST_RECHARGE("recharge"),
        /** plan */
        HOST_PLAN("plan"),
        /** user */
        HOST_USER("user"),
        /** violation */
        HOST_VOILATION("violation"),
        /** mine */
        HOST_MINE("mine"),
        /** main */
        HOST_MAIN("main"),
        /** orders */
        HOST_ORDER("orders"),
        /** wash car */
        HOST_WASH_CAR("carwash"),
        /** vip */
        HOST_VIP("vip");
        private String host;

        private Host(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public static final Host getHost(String str) {
            for (Host host : values()) {
                // Matching ignores case, and a null str never matches, so the result is null.
                if (host.getHost().equalsIgnoreCase(str)) {
                    return host;
                }
            }
            return null;
        }
    }

    /**
     * Several hosts share a Path constant, such as PATH_HOME, so an action is told apart only by
     * the host and path pair.
     */
    public static enum Path {
        PATH_SERVICE_LIST("serviceList"),
        PATH_SERVICE_PROJECT_ORDER("service"),
        PATH_QUESTION_SUBMIT("submit"),
        PATH_HOME("home"),
        PATH_MAINTENANCE_ROAD("road"),
        PATH_INSPECTION_GAS_CARD("gas_card"),
        PATH_COUPONS("coupons"),
        PATH_QUESTION("question"),
        PATH_SUCCESS("success"),
        PATH_INSURANCE("insurance"),
        PATH_ORDERS("orders"),
        PATH_CARS("mycar"),
        PATH_ORDER_DETAIL("orderinfo"),
        PATH_AUTH_STATE_UPDATE("isupdate"),
        PATH_CAR("car"),
        PATH_VERIFY("verify"),
        PATH_DETECT_REPORT_DETAIL("inspectionDetail"),
        PATH_GIFTS("gifts"),
        PATH_MECHANIC("mechanic"),
        PATH_DETAIL("detail"),
        PATH_RECHARGE("recharge"),
        PATH_PAY_SUCCESS("paysuccess"),
        PATH_GIFT("gift");

        private String path;

        private Path(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public static final Path getPath(String str) {
            for (Path path : values()) {
                // Matching ignores case, so "serviceList" and "servicelist" both resolve.
                if (path.getPath().equalsIgnoreCase(str)) {
                    return path;
                }
            }
            return null;
        }
    }

}
