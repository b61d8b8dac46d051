/*
 * Holds one VIP recharge level: id, level number, recharge count, discount, a list of privilege
 * lines and a recommend flag. Id, level, count and discount can be read and written, while the
 * description and the flag can only be read here.
 */
package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;

import java.util.List;

/**
 * A VIP recharge level: the amount to recharge, its discount and the privileges it gives.
 */
public class PrivilegeRechargeLevelBean extends BaseBean {

    private int id;
    private int level;
    private float count;
    private float discount;
    /**
     * description holds one display string for each privilege the level gives, and it may be null.
     */
    private List<String> description;
    private int is_recommend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public List<String> getDescription() {
        return description;
    }

    /**
     * True only when is_recommend is 1; any other value means the level is not recommended.
     */
    public boolean isRecommend() {
        return is_recommend == 1;
    }
}
