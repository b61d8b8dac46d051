/*
 * Map overlay that shows a single marked point on a Baidu MapView.
 */
package com.telralin.baiduutil;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

public class BaseLocationOverlay extends MyLocationOverlay {

    public BaseLocationOverlay(MapView view) {
        super(view);
    }
}
