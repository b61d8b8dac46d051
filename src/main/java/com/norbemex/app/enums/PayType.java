package com.norbemex.app.enums;

/**
 * 支付方式; getName() is the pay type the server takes as "type" when it builds an order.
 */
public enum PayType {
    /** 支付宝 */
    ALIPAY("alipay"),
    /** 余额 */
    BALANCE("balance"),
    /** 全民付（POS通） */
    POSTONE_PAY("postone"),
    /** 微信 */
    WEIXIN("weixin");

    /**
     * Sent as it is, so changing a name changes the value the server receives.
     */
    private String name;

    PayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
