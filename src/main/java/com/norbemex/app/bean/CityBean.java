package com.norbemex.app.bean;

import java.util.List;

/**
 * A city served by the app, with the regions that make up its service area.
 */
public class CityBean extends BaseBean {

    private int city_id;
    private String name;
    private List<RegionBean> region;

    public int getCity_id() {
        return city_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<RegionBean> getRegion() {
        return region;
    }
}
