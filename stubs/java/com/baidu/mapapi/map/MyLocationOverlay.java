// Stand-in for the Baidu map SDK 2.x (a renderer): a location overlay that keeps its position and
// marker drawable for the map view it belongs to.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

    LocationData data;
    Drawable marker;

    public MyLocationOverlay(MapView mapView) {
        map = mapView.getMap();
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
