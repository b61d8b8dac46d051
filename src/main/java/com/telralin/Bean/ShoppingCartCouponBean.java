/*
 * Groups the coupons that belong to one project: init turns each element of a JSON array into a
 * ShoppingCartCouponDetail in array order and records the project id passed in.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShoppingCartCouponBean extends BaseBean {

    private static final long serialVersionUID = -7594664458601250648L;

    // 项目id
    public int projectId;

    public List<ShoppingCartCouponDetail> detail;

    public ShoppingCartCouponBean(JSONArray json, int projectId)
            throws ForumException {
        init(json, projectId);
    }

    private void init(JSONArray jsons, int projectId) throws ForumException {
        // With a null array, detail stays null and projectId stays 0, so callers must allow for a
        // null list.
        if (jsons != null) {
            this.projectId = projectId;
            detail = new ArrayList<ShoppingCartCouponDetail>();
            for (int i = 0; i < jsons.length(); i++) {
                ShoppingCartCouponDetail bean = new ShoppingCartCouponDetail(
                        jsons.optJSONObject(i));
                detail.add(bean);
            }
        }
    }

}
