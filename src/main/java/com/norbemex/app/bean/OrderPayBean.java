package com.norbemex.app.bean;

/**
 * One payment of an order: pay way type, amount and the account or POS reference.
 */
public class OrderPayBean extends BaseBean {

    /**
     * A number, unlike the string names of PayType; nothing here maps one to the other.
     */
    private int type;
    private float price;
    private String pos_data;

    public int getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    public String getPos_data() {
        return pos_data;
    }
}
