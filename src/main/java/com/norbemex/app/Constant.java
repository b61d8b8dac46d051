/*
 * App-wide constants: the local database name and its table bean classes, intent extra keys,
 * broadcast actions, file names and activity request codes. Senders and receivers of intents,
 * broadcasts and activity results must share these exact values. Changing a string or code here
 * changes the contract on both sides.
 */
package com.norbemex.app;

public class Constant {

    public static final String DATABASE_NAME = "norbemex.db";

    /**
     * Bean classes registered as tables in norbemex.db; a new persisted bean has to be added to
     * this array.
     */
    public static final java.lang.Class<?>[] TABLES = new java.lang.Class<?>[]{
            com.norbemex.app.bean.ServiceProjectItemBean.class,
    };

    public static final String PHONE = "13000000000";

    /**
     * Login and logout are broadcast as these action strings; receivers must register for exactly
     * these values.
     */
    public static final String BROADCAST_ACTION_LOGIN = "com.norbemex.action.login";
    public static final String BROADCAST_ACTION_LOGOUT = "com.norbemex.action.logout";

    public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";

    public static final String INTENT_EXTRA_ID = "INTENT_EXTRA_ID";
    public static final String INTENT_EXTRA_CAR_ID = "INTENT_EXTRA_CAR_ID";
    public static final String INTENT_EXTRA_INDEX = "INTENT_EXTRA_INDEX";
    public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    public static final String INTENT_EXTRA_TIME = "INTENT_EXTRA_TIME";
    public static final String INTENT_EXTRA_MESSAGE = "INTENT_EXTRA_MESSAGE";
    /**
     * The string value is spelled INTNET_EXTRA_TYPE, unlike the constant name, so code reading
     * extras must use this constant rather than a typed literal.
     */
    public static final String INTENT_EXTRA_TYPE = "INTNET_EXTRA_TYPE";
    public static final String INTENT_EXTRA_MODE = "INTENT_EXTRA_MODE";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    public static final String INTENT_EXTRA_JS = "INTENT_EXTRA_JS";

    public static final String FILE_NAME_USER = "user.dat";
    public static final String FILE_NAME_HOME = "home.dat";


    /**
     * Request codes tell apart which screen a result returns from. Every value in this class is
     * distinct, spread from 1 to 23, with 0x1111 for login.
     */
    public static final int REQUEST_CODE_ADD = 1;
    public static final int REQUEST_CODE_DELETE = 2;
    public static final int REQUEST_CODE_EDIT = 3;
    public static final int REQUEST_CODE_ADD_CAR = 4;
    public static final int REQUEST_CODE_ORDER = 5;
    public static final int REQUEST_CODE_INSPECTION_DATE = 6;
    public static final int REQUEST_CODE_INSURANCE_DATE = 7;

    public static final int REQUEST_CODE_CHANGE_CITY = 8;

    public static final int REQUEST_CODE_EDIT_CAR = 9;

    /**
     * 0x1111 is 4369 in decimal, well apart from the small sequential codes.
     */
    public static final int REQUEST_CODE_LOGIN = 0x1111;//登录

    public static final int REQUEST_CODE_ORDER_RESULT = 16;

    public static final int REQUEST_CODE_SELECT_CAR_TYPE = 17;

    //爱车认证
    public static final int REQUEST_CODE_CHOICE_CAR = 18;
    public static final int REQUEST_CODE_CAR_CERTIFICATION = 19;

    //储值加酬
    public static final int REQUEST_CODE_RECHARGE = 20;
    //优惠券购买
    public static final int REQUEST_CODE_BUY = 21;
    public static final int REQUEST_CODE_SET_AVATAR = 22;

    public static final int REQUEST_CODE_POSTONE_PAY = 23;

    public static final String ONE_KEY_SHARE_KEY = "YOUR_SHARE_SDK_APP_KEY";

    /**
     * 洗车支付成功
     */
    public static final String BROADCAST_ACTION_WASH_CAR_PAY_SUCCESS = "com.norbemex.action.wash.pay.success";

    /**
     * 爱车认证 添加车辆成功
     */
    public static final String BROADCAST_ACTION_ADD_CAR = "com.norbemex.action.add_car";

    //BUGLY APP配置
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
}
