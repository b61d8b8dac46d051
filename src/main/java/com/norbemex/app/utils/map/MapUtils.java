package com.norbemex.app.utils.map;

import android.app.Activity;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

/**
 * Distances, map keys of points and navigation.
 */
public class MapUtils {

    /**
     * A distance in metres as "850m", or from 1000 m on as "1.2km".
     */
    public static String getDistance(double meters) {
        if (meters < 1000) {
            // Truncates, so 999.9 shows as "999m".
            return (int) meters + "m";
        }
        // One decimal, so 1234 gives "1.2km". With Locale.CHINA the decimal mark is always a dot.
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    /**
     * The key of a point, "lat,lng"; the same coordinates give the same key.
     */
    public static String getLatAddLng(double lat, double lng) {
        // Built with Double.toString, so 30 gives "30.0". The key only matches when the doubles
        // are equal.
        return lat + "," + lng;
    }

    /**
     * Driving navigation from the start to the end, in the Baidu Map app or else in Baidu's web map.
     */
    public static void navigation(Activity activity, double startLat, double startLng, double endLat, double endLng) {
        NaviPara para = new NaviPara();
        // GeoPoint takes microdegrees: 39.915 becomes 39915000, and the cast drops anything past
        // six decimals.
        para.startPoint = new GeoPoint((int) (startLat * 1E6), (int) (startLng * 1E6));
        para.startName = "我的位置";
        para.endPoint = new GeoPoint((int) (endLat * 1E6), (int) (endLng * 1E6));
        para.endName = "目的地";
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, activity);
        } catch (BaiduMapAppNotSupportNaviException e) {
            BaiduMapNavigation.openWebBaiduMapNavi(para, activity);
        }
    }
}
