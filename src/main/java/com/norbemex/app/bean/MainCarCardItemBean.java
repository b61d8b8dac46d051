/*
 * Holds one card of the car page. Every card carries a type, an image and a link; each of the
 * other fields is used only by some card kinds, so a card leaves the rest at their defaults. Every
 * field except url and items has a setter, so a card can be built or updated in place, for example
 * by ViolateBean.change2MainCarCardItemBean.
 */
package com.norbemex.app.bean;

import java.util.List;

/**
 * A card of the car page; type names its MainCarType. Insurance and inspection cards use
 * end_time/need_day, the violation card carnum/num/cost/credit, the plan card items.
 */
public class MainCarCardItemBean extends BaseBean {

    private String type;
    private String img;
    private String url;
    private String end_time;
    /**
     * need_day is an int whose default is 0, so an unset value reads the same as a stored 0.
     */
    private int need_day;
    private String carnum;
    private int num;
    private float cost;
    private float credit;
    /**
     * items has no setter and may be null, so code that lists the plan must check it first.
     */
    private List<MainCarCardItemPlanBean> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getNeed_day() {
        return need_day;
    }

    public void setNeed_day(int need_day) {
        this.need_day = need_day;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public List<MainCarCardItemPlanBean> getItems() {
        return items;
    }
}
