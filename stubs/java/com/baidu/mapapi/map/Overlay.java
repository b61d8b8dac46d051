// Stand-in for the Baidu map SDK (a renderer): something kept in a map's overlay list (drawn by
// nobody here).
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
