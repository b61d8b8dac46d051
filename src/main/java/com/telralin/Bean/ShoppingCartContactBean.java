/*
 * Holds one contact record (name, phone, address, coordinates, status, type and creation time)
 * read from a server JSON object; the constructor runs init once, and a null object leaves every
 * field at its default of 0 or null.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;
import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class ShoppingCartContactBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public int id;

    public String user_id;

    public String type;

    public String realname;

    public String mobile;

    public String address;

    public String status;

    public String c_time;

    public String lat;

    public String lng;

    public ShoppingCartContactBean(JSONObject json) throws ForumException {
        init(json);
    }

    /**
     * 从服务器接口返回的JSON类型数据中解析联系人信息
     */
    private void init(JSONObject json) {
        // A key that is absent gives 0 for id through optInt and an empty string for the text
        // fields through optString, so after parsing non-null JSON none of these fields is null.
        if (json != null) {
            // id
            this.id = json.optInt("id");
            // 对应到帐号表中的用户id
            this.user_id = json.optString("user_id");
            // 姓名
            this.realname = json.optString("realname");
            // 电话
            this.mobile = json.optString("mobile");
            // 地址
            this.address = json.optString("address");

            // Latitude and longitude are kept as the raw strings, and no numeric check is made
            // here.
            this.lat = json.optString("lat");

            this.lng = json.optString("lng");

            this.status = json.optString("status");

            this.type = json.optString("type");

            this.c_time = json.optString("c_time");

        }
    }
}
