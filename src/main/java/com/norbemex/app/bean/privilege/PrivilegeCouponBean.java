/*
 * Read-only holder for a privilege coupon: title, content, remark, image and link, a price and a
 * sale price, an expiry type, and start and end times.
 */
package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;

/**
 * A privilege coupon: price and sale price, validity, image and link.
 */
public class PrivilegeCouponBean extends BaseBean {

    private String title;
    private String content;
    private String remark;
    private String img;
    private String url;
    /**
     * price and sale_price are separate floats; nothing here checks that the sale price is the
     * lower one.
     */
    private float price;
    private float sale_price;
    /**
     * exp_type is an int code with no values defined here; start_time and end_time are strings
     * kept as given.
     */
    private int exp_type;
    private String start_time;
    private String end_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public float getPrice() {
        return price;
    }

    public float getSale_price() {
        return sale_price;
    }

    public int getExp_type() {
        return exp_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
