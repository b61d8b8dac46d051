package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;

/**
 * A part of a cart sub-project: unit price and the number chosen.
 */
public class ShoppingCartPartsBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;       // 配件ID
    private String title;    // 配件名称
    private float price;     // 单价
    private int number;      // 数量

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * 配件费：单价 x 数量
     */
    public float calculateCost() {
        // Float product with no rounding: a price of 12.5 and a number of 3 give 37.5; a number of
        // 0 gives 0.
        return price * number;
    }
}
