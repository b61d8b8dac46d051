/*
 * Pairs an int star value, which has no range check, with a list of WashCarShopEvaluateTagBean
 * that stays null until setTag is called.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

import java.util.List;

public class WashCarShopEvaluateBean extends BaseBean {

    private int star;
    private List<WashCarShopEvaluateTagBean> tag;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public List<WashCarShopEvaluateTagBean> getTag() {
        return tag;
    }

    public void setTag(List<WashCarShopEvaluateTagBean> tag) {
        this.tag = tag;
    }

}
