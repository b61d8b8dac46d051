/*
 * Read-only holder for a wash shop shown on a map: id, name, coordinates and two int flags. isBusy
 * and isFree each compare their flag with 1, so 0 or any other value reads as false.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A wash shop on the map; is_busy and is_free are 1 when true.
 */
public class WashCarMapBean extends BaseBean {

    private int id;
    private String shop_name;
    private double lat;
    private double lng;
    private int is_busy;
    private int is_free;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isBusy() {
        return is_busy == 1;
    }

    public boolean isFree() {
        return is_free == 1;
    }
}
