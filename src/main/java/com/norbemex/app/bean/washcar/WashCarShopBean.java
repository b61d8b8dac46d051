/*
 * Read-only holder for a wash shop: id, name, address, phone, coordinates, distance, star rating,
 * and three int flags read as booleans.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A wash shop: place, distance (metres), rating and phone; is_busy, is_free and is_certificated are
 * 1 when true.
 */
public class WashCarShopBean extends BaseBean {

    private int id;
    private String shop_name;
    private String address;
    private String tel;
    private double lat;
    private double lng;
    /**
     * distance is a double kept as given; nothing here rounds it or converts it to other units.
     */
    private double distance;
    /**
     * star is a float, so half ratings such as 4.5 can be held.
     */
    private float star;
    private int is_busy;
    private int is_free;
    private int is_certificated;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }

    public float getStar() {
        return star;
    }

    /**
     * Each flag check compares with 1, so an unset flag, which defaults to 0, reads as false.
     */
    public boolean isBusy() {
        return is_busy == 1;
    }

    public boolean isFree() {
        return is_free == 1;
    }

    public boolean isCertificated() {
        return is_certificated == 1;
    }
}
