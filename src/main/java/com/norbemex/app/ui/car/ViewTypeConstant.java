/*
 * Int codes 0 to 8 for the card view types on the car home list; PlanViewType and
 * SuggestionVIewType hand out their codes through getValue, and each constant has a distinct
 * value.
 */
package com.norbemex.app.ui.car;

public class ViewTypeConstant {
    /**
     * 违章条数--没有车
     */
    public static final int VIOLATE_NO_CAR = 0;
    /**
     * 违章条数--没有
     */
    public static final int VIOLATE_NO = 1;
    /**
     * 违章条数--大于零
     */
    public static final int VIOLATE = 2;
    /**
     * 保养 -- 没有车
     */
    public static final int PLAN_NO_CAR = 3;
    /**
     * 保养
     */
    public static final int PLAN = 4;
    public static final int INSU_OR_INSP_NO = 5;
    public static final int INSU_OR_INSP_THREE_MONTH = 6;
    public static final int INSU_OR_INSP_THREE_MONTH_LATER = 7;
    /**
     * 推荐服务
     */
    public static final int SUGGESTION = 8;
}
