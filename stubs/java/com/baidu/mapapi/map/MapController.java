// Stand-in for the Baidu map SDK 2.x (a renderer): moves and zooms the BaiduMap of a MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final BaiduMap mMap;

    MapController(BaiduMap map) {
        mMap = map;
    }

    public void animateTo(GeoPoint point) {
        mMap.setStatus(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6), mMap.getMapStatus().zoom);
    }

    public void setZoom(int zoom) {
        mMap.setStatus(mMap.getMapStatus().target, zoom);
    }

    public void enableClick(boolean enable) {
        mMap.clickEnabled = enable;
    }
}
