/*
 * Shared request plumbing for the API classes in this package. getBaseCode copies session and
 * device data from PPApplication into a BaseCode; subclasses then add an action name and
 * parameters and send it with get, post or postPhoto. Each sender checks connectivity first and,
 * when offline, reports EXCEPTION_NET_DISCONNECT through the callback instead of sending. get
 * carries the key in the URL, while post and postPhoto put it in a form map.
 */
package com.norbemex.app.api;

import android.graphics.Bitmap;

import com.norbemex.R;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;
import com.telralin.util.ApiClient;
import com.telralin.util.BaseCode;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseAPI 实现API的基础，进行最简单调用参数实现。
 *
 * Tips: 包内父类，供各API子类使用。
 */
class BaseAPI {

    /**
     * GET方式请求API
     * URL = 接口地址 + "?key=" + {@link BaseCode#getBaseCode() }
     *
     * @param baseCode
     * @param callback
     */
    protected static void get(BaseCode baseCode, SimpleHttpCallback callback) {
        // A null callback is swapped for a fresh SimpleHttpCallback, so neither the failure call
        // below nor RestClient receives null.
        callback = getCallback(callback);

        if (!RestClient.isNetworking()) {
            callback.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, PPApplication.getInstance().getString(R.string.error_no_network));
            return;
        }
        String url = encoderUrl(baseCode);
        Logger.d("Callback:" + baseCode.getCallback() + "=>RestClient get url:" + url);
        RestClient.get(url, callback);
    }

    /**
     * POST方式请求API
     * URL ={@link ApiClient#getHostNew() }    Params.put("key",{@link BaseCode#getBaseCode() })
     *
     * @param baseCode
     * @param callback
     */
    protected static void post(BaseCode baseCode, SimpleHttpCallback callback) {
        callback = getCallback(callback);
        if (!RestClient.isNetworking()) {
            callback.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, PPApplication.getInstance().getString(R.string.error_no_network));
            return;
        }

        // The map holds only the key string; no other field is added here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", baseCode.getBaseCode());
        Logger.d("Callback:" + baseCode.getCallback() + "=>RestClient post url:" + ApiClient.getHostNew() + "=>Post params:" + params.toString());
        RestClient.post(params, callback);
    }

    /**
     * 验证CallBack，防止空指针异常
     * @param callback
     * @return
     */
    private static SimpleHttpCallback getCallback(SimpleHttpCallback callback) {
        if (callback == null) {
            callback = new SimpleHttpCallback();
        }
        return callback;
    }

    /**
     * url路径编码
     * @param baseCode
     * @return
     */
    private static String encoderUrl(BaseCode baseCode) {
        // The key string is URL-encoded because it is appended as a query parameter, where
        // characters such as &, = or + would otherwise split or change it.
        return ApiClient.apiUrl("http://api.carservice.example/insurance?key=" + URLEncoder.encode(baseCode.getBaseCode()));
    }

    protected static BaseCode getBaseCode() {
        PPApplication application = PPApplication.getInstance();
        BaseCode code = new BaseCode();
        code.setCityid(application.getCityid());
        code.setToken(application.getToken());
        code.setUid(application.getUid());
        code.setUsername(application.getUsername());

        // Seconds since the epoch, cast to int. For example, 1700000000000 ms becomes 1700000000,
        // which fits below the int limit of 2147483647.
        code.setTimestamp((int) (System.currentTimeMillis() / 1000));

        code.setURLs(application.getURLs());

        code.setDeviceName(application.getDeviceName());
        code.setSystemVersion(application.getSystemVersion());
        code.setAppversion(AppUtils.getApkVersionName());
        return code;
    }
    /**
     * 上传照片列表
     *
     * @param baseCode 基础请求参数
     * @param photos   照片列表
     */
    protected static void postPhoto(BaseCode baseCode, List<ImageBean> photos, SimpleHttpCallback callback) {
        // Unlike get and post, the callback is used as given, so it must not be null here.
        if (!RestClient.isNetworking()) {
            callback.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, PPApplication.getInstance().getString(R.string.error_no_network));
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // The map returned by getMap is ignored; photos are written into params directly, and with
        // no photos only key is sent.
        getMap(params, "file", photos);
        params.put("key", baseCode.getBaseCode());

        Logger.d("Callback:" + baseCode.getCallback() + "=>RestClient post url:" + ApiClient.getHostNew() + "=>Post params:" + params.toString());

        RestClient.post(params, callback);
    }

    /**
     * Adds each photo's JPEG bytes to params under argment plus its list index, e.g. file0, file1.
     * Returns null without touching params when the list is null or empty.
     */
    protected static Map<String, Object> getMap(Map<String, Object> params, String argment, List<ImageBean> photos) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        int i=0;
        for (ImageBean photo : photos) {
            String path = photo.getPath();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Bitmap bm;

            // Remote http paths are read from the ImageManager cache and local ones are decoded
            // from disk; either way the result can be null.
            if(path.startsWith("http")) {
                bm = ImageManager.getInstance().getCacheBitmap(path);
            } else {
                bm = BitmapUtils.decodeSampledBitmapFromFile(path, 480, 800);
            }

            if(bm != null) {

                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] byteArray = baos.toByteArray();
                params.put(argment+i, byteArray);
                BitmapUtils.release(bm);
            }
            // The index advances even when a bitmap is missing, so with three photos and the
            // middle one failing, the keys are file0 and file2.
            i=i+1;
        }

        return params;
    }
}
