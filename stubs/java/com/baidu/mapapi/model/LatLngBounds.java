// Stand-in for the Baidu map SDK (a renderer): the smallest rectangle holding the points given to
// its Builder; built from no point it holds nothing.
package com.baidu.mapapi.model;

public class LatLngBounds {

    private final double mMinLat;
    private final double mMaxLat;
    private final double mMinLng;
    private final double mMaxLng;

    private LatLngBounds(double minLat, double maxLat, double minLng, double maxLng) {
        mMinLat = minLat;
        mMaxLat = maxLat;
        mMinLng = minLng;
        mMaxLng = maxLng;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= mMinLat && point.latitude <= mMaxLat
                && point.longitude >= mMinLng && point.longitude <= mMaxLng;
    }

    public static class Builder {

        private double mMinLat = Double.POSITIVE_INFINITY;
        private double mMaxLat = Double.NEGATIVE_INFINITY;
        private double mMinLng = Double.POSITIVE_INFINITY;
        private double mMaxLng = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            mMinLat = Math.min(mMinLat, point.latitude);
            mMaxLat = Math.max(mMaxLat, point.latitude);
            mMinLng = Math.min(mMinLng, point.longitude);
            mMaxLng = Math.max(mMaxLng, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(mMinLat, mMaxLat, mMinLng, mMaxLng);
        }
    }
}
