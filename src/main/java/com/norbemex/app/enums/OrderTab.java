package com.norbemex.app.enums;

import java.io.Serializable;

/**
 * 功能描述：订单界面主页切换
 */
public enum OrderTab implements Serializable {
    /**
     * Declaration order gives the tab positions via ordinal().
     */
    ORDER_VISIT,    //门店订单
    ORDER_INSURANCE//保险订单
}
