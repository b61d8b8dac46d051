// Stand-in for the Baidu map search SDK (a host service): answers a reverse lookup on the main
// thread with the address of the location setting (system property norbemex.location.address, as
// the location stand-in com.baidu.location.LocationClient reads it).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        // Ignores the option's point, which Baidu's service looks up.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                System.getProperty("norbemex.location.address", "北京市东城区东长安街"));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
