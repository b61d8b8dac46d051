// Stand-in for the Baidu map SDK's navigation launcher (a host app): there is no Baidu Map app
// here, so openBaiduMapNavi always throws BaiduMapAppNotSupportNaviException; openWebBaiduMapNavi
// opens the driving directions of Baidu's web map (URI API "direction" page) with ACTION_VIEW.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviPara para, Activity activity) throws BaiduMapAppNotSupportNaviException {
        // Always throws here; the real SDK opens an installed Baidu Map app.
        throw new BaiduMapAppNotSupportNaviException("no Baidu Map app installed");
    }

    public static void openWebBaiduMapNavi(NaviPara para, Activity activity) {
        String url = "http://api.map.baidu.com/direction?origin=" + Uri.encode(place(para.startPoint, para.startName))
                + "&destination=" + Uri.encode(place(para.endPoint, para.endName))
                + "&mode=driving&output=html&src=" + Uri.encode(activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static String place(GeoPoint point, String name) {
        return "latlng:" + point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6 + "|name:" + name;
    }
}
