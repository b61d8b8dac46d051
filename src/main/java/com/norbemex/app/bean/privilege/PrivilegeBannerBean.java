/*
 * Holds one privilege banner: image addresses for three widths and an event value, read from JSON
 * through Gson.
 */
package com.norbemex.app.bean.privilege;

import com.google.gson.annotations.SerializedName;
import com.norbemex.app.bean.BaseBean;

/**
 * 特权Banner实体bean
 */

public class PrivilegeBannerBean extends BaseBean {

    private static final long serialVersionUID = -8393340822822921567L;
    /**
     * Gson maps the JSON keys "640", "750" and "1242" onto these fields, since a Java field name
     * cannot start with a digit; renaming a field keeps the mapping, but changing an annotation
     * value breaks it.
     */
    @SerializedName("640")
    private String ad_640;
    @SerializedName("750")
    private String ad_750;
    @SerializedName("1242")
    private String ad_1242;
    private String event;

    public String getAd_640() {
        return ad_640;
    }

    public void setAd_640(String ad_640) {
        this.ad_640 = ad_640;
    }

    public String getAd_750() {
        return ad_750;
    }

    public void setAd_750(String ad_750) {
        this.ad_750 = ad_750;
    }

    public String getAd_1242() {
        return ad_1242;
    }

    public void setAd_1242(String ad_1242) {
        this.ad_1242 = ad_1242;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
