package com.norbemex.app.utils.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norbemex.R;

/**
 * The driving plan shown on a map: the destination is marked and the map centred between the start
 * and it. The map SDK here has no route search, so no road line is drawn.
 */
public class MapManager {

    private Marker mDestination;

    public void drivingRoadPlan(BaiduMap map, double startLat, double startLng, double endLat, double endLng) {
        // Only one destination marker exists at a time; the old one goes before the new one is
        // added.
        removeDestination();
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(endLat, endLng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark))
                .zIndex(9);
        mDestination = (Marker) map.addOverlay(options);
        // The centre is the plain midpoint of the coordinates: (30, 120) and (32, 122) give (31,
        // 121). The zoom stays as it is.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng((startLat + endLat) / 2, (startLng + endLng) / 2)));
    }

    public void onDestroy() {
        removeDestination();
    }

    /**
     * Clearing the field makes later calls do nothing.
     */
    private void removeDestination() {
        if (mDestination != null) {
            mDestination.remove();
            mDestination = null;
        }
    }
}
