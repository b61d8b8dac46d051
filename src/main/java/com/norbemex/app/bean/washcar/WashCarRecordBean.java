/*
 * Holds one past car wash: record id, shop id and name, description, time and a rated flag. The
 * flag is the only field that can change here.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A past car wash of the user; is_evaluated is 1 once it has been rated.
 */
public class WashCarRecordBean extends BaseBean {

    private int id;
    private int shop_id;
    private String shop_name;
    private String desc;
    private String time;
    private int is_evaluated;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }

    public boolean isEvaluated() {
        return is_evaluated == 1;
    }

    /**
     * Only sets the flag to 1, and nothing here clears it, so once a record is marked rated,
     * isEvaluated stays true for this object.
     */
    public void setEvaluate() {
        is_evaluated = 1;
    }
}
