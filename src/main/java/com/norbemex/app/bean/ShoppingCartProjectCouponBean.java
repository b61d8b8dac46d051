/*
 * Extends a shopping-cart project bean with the list of subproject entries that belong to it.
 */
package com.norbemex.app.bean;

import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;

import java.util.List;

public class ShoppingCartProjectCouponBean extends ShoppingCartProjectBean {

    private static final long serialVersionUID = 1814566349543090614L;
    /**
     * Null until setItems is called; the getter returns the same list object that was set.
     */
    private List<ShoppingCartSubprojectBean> items;

    public List<ShoppingCartSubprojectBean> getItems() {
        return items;
    }

    public void setItems(List<ShoppingCartSubprojectBean> items) {
        this.items = items;
    }

}
