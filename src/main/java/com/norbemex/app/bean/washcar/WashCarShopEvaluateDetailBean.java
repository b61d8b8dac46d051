/*
 * Extends WashCarShopBean with int service_num and rank and two lists, tags and ping, each reached
 * through a plain getter and setter.
 */
package com.norbemex.app.bean.washcar;

import java.util.List;

public class WashCarShopEvaluateDetailBean extends WashCarShopBean {

    private int service_num;
    private int rank;
    private List<WashCarShopEvaluateDetailTagBean> tags;
    private List<WashCarShopEvaluateListBean> ping;

    public int getService_num() {
        return service_num;
    }

    public void setService_num(int service_num) {
        this.service_num = service_num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<WashCarShopEvaluateDetailTagBean> getTags() {
        return tags;
    }

    public void setTags(List<WashCarShopEvaluateDetailTagBean> tags) {
        this.tags = tags;
    }

    public List<WashCarShopEvaluateListBean> getPing() {
        return ping;
    }

    /**
     * Keeps the caller's list as it is; an empty list and null are both possible and stay
     * distinct.
     */
    public void setPing(List<WashCarShopEvaluateListBean> ping) {
        this.ping = ping;
    }

}
