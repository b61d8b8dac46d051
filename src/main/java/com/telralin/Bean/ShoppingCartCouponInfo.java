/*
 * Parses the shopping cart's pricing response: service card balance, price, discount, icon,
 * description, member level, expiry, coupons grouped by project, a contact and a set of region
 * coordinates. The caller passes the project ids, and init uses them to choose which coupon arrays
 * to read. Numeric money fields are parsed only from strings that pass isNumber, so bad values
 * leave them at 0.
 */
package com.telralin.Bean;

import android.text.TextUtils;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.library.utils.RegexUtils;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartCouponInfo extends BaseBean {

    private static final long serialVersionUID = -2868104344545023077L;

    // 服务卡余额
    private float balance;

    private String description;
    // 优惠金额
    private float discount;
    // 服务卡价格
    private float price;

    // 服务卡图标
    private String icon;

    private int vipp;// 大于0时为会员

    private String expires;

    public List<ShoppingCartCouponBean> coupon;

    public Map<Double, Double> locationList;

    public ShoppingCartContactBean contact;

    public String getExpires() {
        return expires;
    }

    public ShoppingCartCouponInfo(JSONObject json, List<Integer> projectIds)
            throws ForumException {
        init(json, projectIds);
    }

    /**
     * Guards Float.valueOf: a string must be non-empty and accepted by RegexUtils.isIntOrFloat
     * before it is parsed.
     */
    private boolean isNumber(String str) {

        return !TextUtils.isEmpty(str) && RegexUtils.isIntOrFloat(str);
    }

    private void init(JSONObject jsons, List<Integer> projectIds)
            throws ForumException {
        if (jsons != null) {
            vipp = jsons.optInt("vipp");
            String str = jsons.optString("balance");
            // A missing or non-numeric balance leaves balance at 0; price and discount below
            // follow the same rule.
            if (isNumber(str)) {
                balance = Float.valueOf(str);
            }

            str = jsons.optString("price");
            if (isNumber(str)) {
                price = Float.valueOf(str);
            }

            str = jsons.optString("discount");
            if (isNumber(str)) {
                discount = Float.valueOf(str);
            }

            icon = jsons.optString("icon");

            description = jsons.optString("description");

            // When the key exists, coupon becomes a list even if no matching arrays are found, so
            // it can be empty but not null in that case.
            if (!jsons.isNull("coupon")) {
                coupon = new ArrayList<ShoppingCartCouponBean>();
                JSONObject json = jsons.optJSONObject("coupon");
                if (json != null) {
                    // Each project id is looked up under the key "pro_" plus the id, for example
                    // id 12 reads "pro_12". Ids with no array are skipped, so the list follows
                    // projectIds order and can be shorter. projectIds must not be null when
                    // coupons are present.
                    for (int i = 0; i < projectIds.size(); i++) {
                        JSONArray jsonarr = json.optJSONArray("pro_"
                                + String.valueOf(projectIds.get(i)));
                        if (jsonarr != null) {
                            ShoppingCartCouponBean bean = new ShoppingCartCouponBean(
                                    jsonarr, projectIds.get(i));
                            coupon.add(bean);
                        }
                    }
                }

            }

            JSONObject jsonsObject = jsons.optJSONObject("contact");
            // contact is always created; when "contact" is missing it is built from null and keeps
            // default values.
            contact = new ShoppingCartContactBean(jsonsObject);

            // Points are keyed by latitude, so two points with the same lat keep only the last
            // lng, and the HashMap does not keep array order. "region" must be an array of
            // objects, because optJSONArray and optJSONObject results are used without a null
            // check.
            if (!jsons.isNull("region")) {
                locationList = new HashMap<Double, Double>();

                JSONArray json = jsons.optJSONArray("region");

                for (int i = 0; i < json.length(); i++) {
                    double lat = json.optJSONObject(i).optDouble("lat");

                    double lng = json.optJSONObject(i).optDouble("lng");

                    locationList.put(lat, lng);

                }
            }

            // expires is read last and is an empty string when absent.
            expires = jsons.optString("expires");

        }
    }

    public boolean isVipp() {
        return vipp > 0;
    }

    public int getVipp() {
        return vipp;
    }

    public void setVipp(int vipp) {
        this.vipp = vipp;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
