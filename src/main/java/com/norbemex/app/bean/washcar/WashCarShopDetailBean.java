/*
 * Adds logo, qrcode and exp_time strings, several int counters and codes, a ShareBean and a list
 * of evaluation beans to the fields inherited from WashCarShopBean. Apart from isFreeUsed, every
 * method only reads or writes one field.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.ShareBean;

import java.util.List;

public class WashCarShopDetailBean extends WashCarShopBean {

    private String logo;
    private int certificate;
    private int order_id;
    private int order_status;
    private String qrcode;
    private int free_used;
    private int count;
    private int exp_count;
    /**
     * exp_time is kept as an unparsed String; nothing here turns it into a date or compares it
     * with anything.
     */
    private String exp_time;
    private ShareBean share_info;
    /**
     * ping here holds WashCarShopEvaluateBean items, while WashCarShopEvaluateDetailBean has a
     * ping field that holds WashCarShopEvaluateListBean items, so the two lists are not
     * interchangeable.
     */
    private List<WashCarShopEvaluateBean> ping;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getCertificate() {
        return certificate;
    }

    public void setCertificate(int certificate) {
        this.certificate = certificate;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * Only the value 1 counts as true: a free_used of 0, 2 or -1 gives false, so any code that
     * sets free_used should use 1 for the true case.
     */
    public boolean isFreeUsed() {
        return this.free_used == 1;
    }

    public int getFree_used() {
        return free_used;
    }

    public void setFree_used(int free_used) {
        this.free_used = free_used;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getExp_count() {
        return exp_count;
    }

    public void setExp_count(int exp_count) {
        this.exp_count = exp_count;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<WashCarShopEvaluateBean> getPing() {
        return ping;
    }

    public void setPing(List<WashCarShopEvaluateBean> ping) {
        this.ping = ping;
    }

}
