/*
 * Groups service project items under one type id and type name; all three fields can be read and
 * replaced.
 */
package com.norbemex.app.bean;

import java.util.List;

/**
 * A group of service projects of one type.
 */
public class ServiceProjectBean extends BaseBean {

    private int type;
    private String type_name;
    private List<ServiceProjectItemBean> items;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<ServiceProjectItemBean> getItems() {
        return items;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getItems,
     * and a null is kept as is.
     */
    public void setItems(List<ServiceProjectItemBean> items) {
        this.items = items;
    }
}
