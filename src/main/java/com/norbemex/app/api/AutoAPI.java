/*
 * Uploads a car record, adding or editing it, with an optional licence photo. The public overload
 * unpacks an AutoBean into the private one. That method checks connectivity, fills a BaseCode with
 * the car fields under the auto.newAddAuto action, and JPEG-encodes the photo if it decodes. It
 * then posts a map holding the image bytes and the encoded key.
 */
package com.norbemex.app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;
import com.telralin.util.ApiClient;
import com.telralin.util.BaseCode;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 爱车认证模块
 */
public class AutoAPI extends BaseAPI {

    /**
     * Action prefix, joined with the method name to form values such as auto.newAddAuto.
     */
    private static final String SERVER_URL_PRIX = "auto.";

    public static void addOrEditCar(AutoBean autoBean, String carPhoto, SimpleHttpCallback callback) {
        addOrEditCar(
                autoBean.getId(),
                autoBean.getBrand_id(),
                autoBean.getType_id(),
                autoBean.getCarStyleId(),
                autoBean.getPlate_numbers(),
                autoBean.getMileage(),
                autoBean.getDay(),
                autoBean.getVin(),
                autoBean.getBuy_date(),
                autoBean.getInsure_time(),
                autoBean.getIsdefault(),
                carPhoto,
                callback);
    }

    /**
     * add auto
     *
     * @param id         id 修改必传 添加不传
     * @param ccidS0     品牌id
     * @param ccidS2     车型id
     * @param autoId     车款id
     * @param plate      车牌号
     * @param mileage    行驶里程
     * @param day        发证年份
     * @param jiahao     车架号
     * @param buyDate    购车日期
     * @param insure     保险到期时间
     * @param isdefault  是否默认1是0否
     * @param carPhoto   行驶证正本照片
     * @param callback   SimpleHttpCallback
     */
    private static void addOrEditCar(int id, int ccidS0, int ccidS2, int autoId, String plate, long mileage, int day, String jiahao, String buyDate,
                                     String insure, int isdefault, String carPhoto, SimpleHttpCallback callback) {
        // Fails fast through the callback when offline. Unlike BaseAPI.get and post, this path
        // does not substitute a callback, so callers pass a non-null one.
        if (!RestClient.isNetworking()) {
            callback.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, PPApplication.getInstance().getString(R.string.error_no_network));
            return;
        }

        final BaseCode baseCode = BaseAPI.getBaseCode();

        // Only the photo bytes and the key string are placed in this map; the car fields travel
        // inside baseCode.
        Map<String, Object> params = new HashMap<String, Object>();

        baseCode.setCallback(SERVER_URL_PRIX + "newAddAuto");
        baseCode.putParam("id", id);
        baseCode.putParam("ccid_s0", ccidS0);
        baseCode.putParam("ccid_s2", ccidS2);
        baseCode.putParam("auto_id", autoId);
        baseCode.putParam("plate_numbers", plate);

        baseCode.putParam("mileage", mileage);

        baseCode.putParam("chejiahao", jiahao);
        baseCode.putParam("day", day);
        baseCode.putParam("buy_date", buyDate);
        baseCode.putParam("insure", insure);
        baseCode.putParam("default", isdefault);
        // An empty path, or a file that BitmapFactory cannot decode, skips the image entirely, and
        // the request still goes out without it.
        if (!TextUtils.isEmpty(carPhoto)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bm = BitmapFactory.decodeFile(carPhoto);
            if (bm != null) {
                // Quality 100 keeps the JPEG at maximum quality; the bitmap is released right
                // after its bytes are copied out.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                params.put("image", baos.toByteArray());
                BitmapUtils.release(bm);
            }
        }

        params.put("key", baseCode.getBaseCode());
        Logger.d("Callback:" + baseCode.getCallback() + "=>RestClient post url:" + ApiClient.getHostNew() + "=>Post params:" + params.toString());

        RestClient.post(params, callback);
    }
}
