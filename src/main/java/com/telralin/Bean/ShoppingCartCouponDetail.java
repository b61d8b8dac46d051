/*
 * Parses one coupon entry from a JSON object into public fields, with an optional nested ShareInfo
 * for its share link. The static change2CouponBean maps a parsed entry onto a CouponBean for code
 * that works with that type.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.CouponBean;
import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartCouponDetail extends BaseBean {

    private static final long serialVersionUID = 6469841502355182685L;

    public String id;// 优惠券详细信息编号

    public String user_id;// 用户编号

    public String coupon_id;// 优惠券id

    public String channel_id;// 渠道id

    public String title;// 标题

    public int count;// 张数

    public String hash;// hash一致的时候为同一组优惠券

    public String order_id;// 订单编号

    public String take_uid;// 领取用户

    public String exp_start;// 优惠券起始使用时间

    public String exp_end;// 优惠券结束使用时间

    public int status;// 优惠券状态

    public String c_time;// 创建时间

    public String sub_title;// 副标题

    public int type;// 优惠券类型

    public String sub_type;// 优惠券子类型

    public String remark;// 优惠券备注

    public float base_price;// 基础价格

    public String alow_send;// 是否允许发送

    public String update_time;// 更新时间

    public String from_uid;// 发送人id

    public int is_new_user; // 是否新用户专享

    public int main_type;// 优惠券主类型

    public int for_plate;// 是否是绑定车牌的车券

    public String plate_numbers;// 车牌号码

    public String order_url;// 订单URL

    /**
     * Selection flag for the UI; init never sets it, so it starts false.
     */
    public boolean isChecked;

    public ShareInfo share_info;

    public ShoppingCartCouponDetail(JSONObject json) throws ForumException {
        init(json);
    }

    private void init(JSONObject json) throws ForumException {

        // Text fields fall back to an empty string and int fields to 0 when their key is missing,
        // so with non-null JSON these fields are never null.
        if (json != null) {
            id = json.optString("id");

            user_id = json.optString("user_id");

            coupon_id = json.optString("coupon_id");
            channel_id = json.optString("channel_id");
            title = json.optString("title");
            count = json.optInt("count");
            hash = json.optString("hash");
            order_id = json.optString("order_id");

            take_uid = json.optString("take_uid");

            exp_start = json.optString("exp_start");

            exp_end = json.optString("exp_end");

            status = json.optInt("status");

            c_time = json.optString("c_time");

            update_time = json.optString("update_time");

            sub_title = json.optString("sub_title");

            type = json.optInt("type");

            sub_type = json.optString("sub_type");

            remark = json.optString("remark");

            // base_price is read with optDouble, so a value such as 12.5 keeps its fractional part.
            base_price = (float) json.optDouble("base_price", 0);

            from_uid = json.optString("from_uid");

            is_new_user = json.optInt("is_new_user");

            main_type = json.optInt("main_type");

            // isNull is true both when the key is absent and when it holds JSON null, so
            // share_info stays null in those cases.
            if (!json.isNull("share_info")) {
                JSONObject shareInfoJson = null;
                try {
                    // If the value is present but not an object, getJSONObject throws; the
                    // exception is printed and ShareInfo is still built from null, which leaves
                    // its share_url null.
                    shareInfoJson = json.getJSONObject("share_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                share_info = new ShareInfo(shareInfoJson);
            }

            alow_send = json.optString("alow_send");

            for_plate = json.optInt("for_plate");

            plate_numbers = json.optString("plate_numbers");

            order_url = json.optString("order_url");
        }

    }

    /**
     * Builds a CouponBean whose end time is the current epoch second plus 500. The id and start
     * time are parsed from coupon_id and update_time with Integer.valueOf and Long.valueOf, so
     * both must be decimal integer strings; an empty string, which optString gives for a missing
     * key, throws NumberFormatException. Price is the float printed as text, for example 12.5f
     * becomes "12.5".
     */
    public static CouponBean change2CouponBean(ShoppingCartCouponDetail bean) {
        CouponBean mb = new CouponBean();
        mb.setEnd_time(System.currentTimeMillis() / 1000 + 500);
        mb.setId(Integer.valueOf(bean.coupon_id));
        mb.setMain_type(new Random().nextInt() % 2);
        mb.setPrice(String.valueOf(bean.base_price));
        mb.setStart_time(Long.valueOf(bean.update_time));
        mb.setTitle(bean.title);

        return mb;
    }

    /**
     * Carries the share link of a coupon; a null JSON object leaves share_url null.
     */
    public static class ShareInfo implements Serializable {

        private static final long serialVersionUID = -2815613004668572796L;

        public String share_url;

        public ShareInfo(JSONObject json) throws ForumException {
            init(json);
        }

        private void init(JSONObject json) throws ForumException {
            if (json != null) {
                share_url = json.optString("share_url");
            }
        }
    }

}
