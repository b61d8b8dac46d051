// Stand-in for the Baidu location SDK (a device): the position comes from a setting, the system
// properties norbemex.location.lat, .lng, .radius, .city, .district and .address (defaults: central
// Beijing). Each start() or requestLocation() of a started client delivers one fix to the
// registered listeners on the main thread, a GPS fix with setOpenGps(true) and a network fix otherwise;
// city, district and address only with setIsNeedAddress(true).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
        mHandler.post(mDeliver);
    }

    public void requestLocation() {
        if (mStarted) {
            mHandler.post(mDeliver);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation readLocation() {
        double lat = Double.parseDouble(System.getProperty("norbemex.location.lat", "39.915119"));
        double lng = Double.parseDouble(System.getProperty("norbemex.location.lng", "116.403963"));
        float radius = Float.parseFloat(System.getProperty("norbemex.location.radius", "30"));
        // The coordinate type option is ignored: the set coordinates come back unconverted,
        // whereas the Baidu SDK converts them to the requested type.
        int type = mOption.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (!mOption.isNeedAddress) {
            return new BDLocation(type, lat, lng, radius, null, null, null);
        }
        return new BDLocation(type, lat, lng, radius,
                System.getProperty("norbemex.location.city", "北京市"),
                System.getProperty("norbemex.location.district", "东城区"),
                System.getProperty("norbemex.location.address", "北京市东城区东长安街"));
    }
}
