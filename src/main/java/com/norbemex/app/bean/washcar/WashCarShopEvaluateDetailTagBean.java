package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A review tag of a shop and how often it was given.
 */
public class WashCarShopEvaluateDetailTagBean extends BaseBean {

    private String tag;
    /**
     * Read-only; the count is not changed here when a new review is sent.
     */
    private int count;

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
