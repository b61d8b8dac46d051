/*
 * Holds one coupon's fields, copied as strings from JSON by init; a null object leaves them null,
 * and absent keys give empty strings. Some keys differ from the field names: exp_end feeds expend,
 * sub_title feeds subtitle and url feeds detailurl. MaintenanceVisitServiceTimeRuleBean builds one
 * for each element of coupons_list.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class MineCouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String expend;//有效期结束日期
    public String id;//优惠券id
    public String expstart;//有效期开始日期
    /**
     * Kept as a string, so any arithmetic needs parsing by the caller.
     */
    public String count;//优惠金额
    public String platenumbers;//车牌号
    public String status;//优惠券使用状态
    public String title;//优惠券标题
    public String subtitle;//优惠券副标题
    public String detailurl;//优惠券详情url
	
	public MineCouponInfo(JSONObject json)
			throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		if(json!=null){
			id=json.optString("id");
			title=json.optString("title");
			count=json.optString("count");
			platenumbers=json.optString("plate_numbers");
			expstart=json.optString("exp_start");
			expend=json.optString("exp_end");
			status=json.optString("status");
			subtitle=json.optString("sub_title");
			detailurl=json.optString("url");
		}
	}
	
}
