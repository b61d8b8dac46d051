package com.norbemex.app.bean;

/**
 * One point of a city's service area.
 */
public class RegionBean extends BaseBean {

    /**
     * Latitude and longitude as doubles, as in AddressBean and the wash shop beans.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
