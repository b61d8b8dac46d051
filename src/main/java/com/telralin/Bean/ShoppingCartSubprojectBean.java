/*
 * Holds one cart sub-project as a serializable bean: its list of parts and a chosen flag that
 * callers flip through setChoice. calculateCost adds up each part's unit price times number.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;

import java.util.List;

/**
 * A sub-project of a cart project: its parts and whether it is chosen.
 */
public class ShoppingCartSubprojectBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;                          // 子项目ID
    private String title;                       // 子项目标题
    private List<ShoppingCartPartsBean> items;  // 配件列表
    private boolean choice;                     // 是否勾选

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ShoppingCartPartsBean> getItems() {
        return items;
    }

    public void setItems(List<ShoppingCartPartsBean> items) {
        this.items = items;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /**
     * 配件费合计；没有配件时为0
     */
    public float calculateCost() {
        float cost = 0f;
        // A null parts list yields 0 instead of failing; an empty list also gives 0 because the
        // loop never runs.
        if (items == null) {
            return cost;
        }
        // Example: parts at 12.5 x 2 and 3 x 1 give 25 + 3 = 28.
        for (ShoppingCartPartsBean part : items) {
            cost += part.calculateCost();
        }
        return cost;
    }
}
