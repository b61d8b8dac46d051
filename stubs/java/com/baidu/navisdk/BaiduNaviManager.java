// Stand-in for the Baidu navigation SDK (a device engine): there is no navigation engine or
// offline data here, so launchNavigator reports through onJumpToDownloader that the engine data
// must first be downloaded, and never opens the navigator.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode,
            boolean realNavi, int strategy, OnStartNavigationListener listener) {
        // Never navigates, ignoring its arguments, unlike the SDK.
        listener.onJumpToDownloader();
    }

    public interface OnStartNavigationListener {

        void onJumpToNavigator(Bundle config);

        void onJumpToDownloader();
    }
}
