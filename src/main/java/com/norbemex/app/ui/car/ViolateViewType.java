/*
 * Names the three violation-card layouts, each tied to a fixed int value.
 */
package com.norbemex.app.ui.car;

/**
 *   主页 违章卡片的项类型
 */
public enum ViolateViewType implements  CardItemViewTypeInterface {
    VIOLATE_NO_CAR(0), VIOLATE_NO(1), VIOLATE(2);

    private int value;

    private ViolateViewType(int value) {this.value = value;}

    @Override
    public int getValue() {return value;}
}
