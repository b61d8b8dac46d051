/*
 * Groups a ShareBean, two lists of washcar beans, two int values and a float price, each reached
 * through a plain getter and setter with no checks.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.ShareBean;

import java.util.List;

public class WashCarBean extends BaseBean {

    private ShareBean share_info;
    private List<WashCarShopBean> list;
    private int certificate;
    /**
     * shop_num is stored apart from list, so nothing keeps it equal to list.size(); a caller that
     * needs both values to match must set both.
     */
    private int shop_num;
    private float price;
    private List<WashCarMapBean> map;

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<WashCarShopBean> getList() {
        return list;
    }

    public void setList(List<WashCarShopBean> list) {
        this.list = list;
    }

    public int getCertificate() {
        return certificate;
    }

    public void setCertificate(int certificate) {
        this.certificate = certificate;
    }

    public int getShop_num() {
        return shop_num;
    }

    public void setShop_num(int shop_num) {
        this.shop_num = shop_num;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public List<WashCarMapBean> getMap() {
        return map;
    }

    /**
     * Keeps the given list reference; map and list are independent, so they may differ in length
     * or either may be null.
     */
    public void setMap(List<WashCarMapBean> map) {
        this.map = map;
    }

}
