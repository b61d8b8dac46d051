/*
 * Holds an int shop_num, a float balance, a list of price items and a single post bean, each
 * readable and writable through plain accessors.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

import java.util.List;

public class WashCarBuyQRCodeBean extends BaseBean {

    private int shop_num;
    private float balance;
    private List<WashCarBuyQRCodePriceBean> items;
    private WashCarBuyQRCodePostBean postone_info;

    public WashCarBuyQRCodePostBean getPostone_info() {
        return postone_info;
    }

    public void setPostone_info(WashCarBuyQRCodePostBean postone_info) {
        this.postone_info = postone_info;
    }

    public int getShop_num() {
        return shop_num;
    }

    public void setShop_num(int shop_num) {
        this.shop_num = shop_num;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public List<WashCarBuyQRCodePriceBean> getItems() {
        return items;
    }

    /**
     * items is kept by reference and stays null, not empty, until this setter runs, so loops over
     * getItems need a null check.
     */
    public void setItems(List<WashCarBuyQRCodePriceBean> items) {
        this.items = items;
    }

}
