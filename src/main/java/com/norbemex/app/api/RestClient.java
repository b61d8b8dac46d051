/*
 * Sends the app's HTTP requests through one shared AQuery bound to the application, tagging each
 * with a User-Agent built from the app version, device and display scale. GET takes a full URL.
 * POST always targets ApiClient.getHostNew() with a parameter map. The class also holds a network
 * flag that request builders read before sending.
 */
package com.norbemex.app.api;

import com.androidquery.AQuery;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.UI.PPApplication;
import com.telralin.util.ApiClient;
import com.telralin.util.NetUtils;

import java.util.Map;

/**
 * 客户端rest
 */
public class RestClient {

    private static final AQuery A_QUERY = new AQuery(PPApplication.getInstance());
    /**
     * Read once when the class loads; after that, only setNetwork changes it.
     */
    private static boolean hasNetwork = NetUtils.canNetworking(PPApplication.getInstance());

    protected static final void get(String url, SimpleHttpCallback callback) {
        callback.header("User-Agent", getUserAgent());
        A_QUERY.ajax(url, String.class, callback);
    }

    /**
     * The URL is fixed, so which request is made depends only on params; UserAPI puts the encoded
     * BaseCode there under key.
     */
    protected static final void post(Map<String, Object> params, SimpleHttpCallback callback) {
        String url = ApiClient.getHostNew();
        callback.header("User-Agent", getUserAgent());
        A_QUERY.ajax(url, params, String.class, callback);
    }

    private static final String getUserAgent() {
        // Example shape: "norbemex/1.0(Brand Model;Android 9;Scale/3)", where Scale is the pixel size
        // of 1 dp.
        return "norbemex/" + AppUtils.getApkVersionName() + "(" +
                DeviceUtils.getDeviceBrand() + " " + DeviceUtils.getDeviceMode() + ";" +
                "Android " + DeviceUtils.getDeviceVersionoRelease() + ";" +
                "Scale/" + DeviceUtils.dipToPx(1.0F) + ")";
    }

    /**
     * 设置当前网络状态
     *
     * @param hasNetwork 是否能够联网
     */
    public static void setNetwork(boolean hasNetwork) {
        RestClient.hasNetwork = hasNetwork;
    }

    /**
     * 当前是否能够联网
     *
     * @return 是否能够联网
     */
    protected static boolean isNetworking() {
        return hasNetwork;
    }
}
