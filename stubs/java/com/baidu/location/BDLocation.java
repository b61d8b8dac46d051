// Stand-in for the Baidu location SDK (a device): one location fix, as LocationClient reads it.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mCity;
    private final String mDistrict;
    private final String mAddrStr;

    /**
     * Only code in this package can build a fix here, unlike the Baidu SDK's BDLocation, which has
     * a public constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, float radius, String city, String district, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCity = city;
        mDistrict = district;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
