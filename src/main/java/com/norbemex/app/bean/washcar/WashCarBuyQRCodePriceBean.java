/*
 * Read-only holder for one wash ticket offer: id, price, a subtitle and a validity text.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A wash ticket offer: price, subtitle and validity.
 */
public class WashCarBuyQRCodePriceBean extends BaseBean {

    private int id;
    /**
     * price is an int, so it cannot hold a fractional amount.
     */
    private int price;
    private String sub_titile;
    private String exp_info;

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getSub_titile() {
        return sub_titile;
    }

    public String getExp_info() {
        return exp_info;
    }
}
