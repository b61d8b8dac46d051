/*
 * Card module request: cardRecharge sends the card.vipp action with only session fields by GET,
 * answering through an ObjectHttpCallback typed to PrivilegeRechargeLevelBean.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.telralin.util.BaseCode;

/**
 * 车卡模块
 */
public class CardAPI extends BaseAPI{

    private static final String SERVER_URL_PRIX = "card.";

    public static void cardRecharge (ObjectHttpCallback<PrivilegeRechargeLevelBean> callback){
        BaseCode baseCode = BaseAPI.getBaseCode();
        baseCode.setCallback(SERVER_URL_PRIX + "vipp");
        BaseAPI.get(baseCode, callback);

    }

}
