package com.norbemex.app.enums;

/**
 * 特权页的两个标签: 认证特权, 充值特权. The order is the tab index.
 */
public enum VIPPTab {
    /**
     * Reordering the constants changes the tab each one maps to, since ordinal() is the index.
     */
    AUTH,
    RECHARGE
}
