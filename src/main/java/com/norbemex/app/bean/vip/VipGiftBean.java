/*
 * Carries an int certification code, a String named ad_url and a list of PrivilegeGiftBean, each
 * with a plain getter and setter.
 */
package com.norbemex.app.bean.vip;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.privilege.PrivilegeGiftBean;

import java.util.List;

public class VipGiftBean extends BaseBean {

    private int certification;
    private String ad_url;
    private List<PrivilegeGiftBean> array_gifts;

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public List<PrivilegeGiftBean> getArray_gifts() {
        return array_gifts;
    }

    /**
     * The list is stored by reference, so it is shared with the caller, and it stays null until
     * this setter runs.
     */
    public void setArray_gifts(List<PrivilegeGiftBean> array_gifts) {
        this.array_gifts = array_gifts;
    }

}
