/*
 * Lists the plan card's two view types, each returning its ViewTypeConstant code from getValue.
 */
package com.norbemex.app.ui.car;

public enum PlanViewType implements CardItemViewTypeInterface {
    PLAN_NO_CAR(ViewTypeConstant.PLAN_NO_CAR),
    PLAN(ViewTypeConstant.PLAN);

    private int value;

    PlanViewType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
