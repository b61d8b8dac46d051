package com.norbemex.app.bean;

import java.util.List;

/**
 * The violations of a car: their number, total fine and points, and the list.
 */
public class ViolateBean extends BaseBean {

    private String carnum;
    private int num;
    private float cost;
    private float credit;
    private List<ViolateDetailBean> data;

    public String getCarnum() {
        return carnum;
    }

    public int getNum() {
        return num;
    }

    public float getCost() {
        return cost;
    }

    public float getCredit() {
        return credit;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ViolateDetailBean> getData() {
        return data;
    }

    /**
     * Copies the plate, count, fine and points into the violation card.
     */
    public void change2MainCarCardItemBean(MainCarCardItemBean card) {
        // Only the summary goes to the card; the detail list stays here, and the card's other
        // fields are left as they are.
        card.setCarnum(carnum);
        card.setNum(num);
        card.setCost(cost);
        card.setCredit(credit);
    }
}
