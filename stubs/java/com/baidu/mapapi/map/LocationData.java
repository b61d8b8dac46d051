// Stand-in for the Baidu map SDK 2.x (a renderer): the position a MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {

    public double latitude;
    public double longitude;
}
