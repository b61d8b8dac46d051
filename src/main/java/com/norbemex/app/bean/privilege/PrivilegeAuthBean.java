/*
 * Holds the data for a privilege page: links for buying certification permission and for checking
 * in, plus the coupons and gift packs offered, on top of the fields from PrivilegeBaseBean.
 */
package com.norbemex.app.bean.privilege;

import java.util.List;

/**
 * Apk私有特权的实体类
 */

public class PrivilegeAuthBean extends PrivilegeBaseBean {

    private static final long serialVersionUID = 7435966474097863536L;
    private String cer_permission_url;// 认证权限购买地址
    private String checkin_url;// 签到地址
    /**
     * Both lists are stored and returned as the same references and are null when not set, so
     * guard before iterating.
     */
    private List<PrivilegeCouponBean> coupons;
    private List<PrivilegeGiftBean> gifts;// 礼包

    public String getCer_permission_url() {
        return cer_permission_url;
    }

    public void setCer_permission_url(String cer_permission_url) {
        this.cer_permission_url = cer_permission_url;
    }

    public String getCheckin_url() {
        return checkin_url;
    }

    public void setCheckin_url(String checkin_url) {
        this.checkin_url = checkin_url;
    }

    public List<PrivilegeCouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<PrivilegeCouponBean> coupons) {
        this.coupons = coupons;
    }

    public List<PrivilegeGiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<PrivilegeGiftBean> gifts) {
        this.gifts = gifts;
    }
}
