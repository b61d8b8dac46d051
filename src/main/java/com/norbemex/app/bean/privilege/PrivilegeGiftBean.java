/*
 * Read-only holder for a gift that a shop offers as a privilege: title, shop, image, link, type,
 * stock, validity fields and whether the user already has it.
 */
package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;

/**
 * A privilege gift of a shop: stock, validity (exp_type 2 end date, 0 days, else range) and
 * whether the user has got it (is_get 1).
 */
public class PrivilegeGiftBean extends BaseBean {

    private String title;
    private String shop;
    private String img;
    private String url;
    private int type;
    /**
     * stock is held as a string, not a number, so it must be parsed before any counting.
     */
    private String stock;
    /**
     * The field that holds the validity depends on exp_type: exp_day holds the day count, end_time
     * holds the end date, and start_time with end_time holds the range.
     */
    private int exp_type;
    private String exp_day;
    private String start_time;
    private String end_time;
    private int is_get;

    public String getTitle() {
        return title;
    }

    public String getShop() {
        return shop;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getStock() {
        return stock;
    }

    public int getExp_type() {
        return exp_type;
    }

    public String getExp_day() {
        return exp_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * True only when is_get is 1; 0 or any other value reads as not received yet.
     */
    public boolean isGet() {
        return is_get == 1;
    }
}
