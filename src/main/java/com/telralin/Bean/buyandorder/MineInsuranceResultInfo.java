/*
 * Parses the insurance status response. Status, message and phone come straight from the object,
 * then the "orderinfo" and "ins_info" sub-objects go to InsuranceOrderInfo and
 * MineInsuancePolicyInfo.
 */
package com.telralin.Bean.buyandorder;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 我的保险 -保险单
 */
public class MineInsuranceResultInfo {

	public int status;//保险状态
	public String msg;//保险描述
	public String phone;//电话
	public InsuranceOrderInfo orderinfo;//保险订单
	public MineInsuancePolicyInfo policyinfo;//保单
	
	public MineInsuranceResultInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			status = data.optInt("status");
			msg = data.optString("msg");
			phone = data.optString("phone");
			// isNull is true both for an absent key and for a JSON null, so orderinfo stays null
			// unless the server sent a value. A non-object value makes optJSONObject return null,
			// which gives a record with null fields.
			if (!data.isNull("orderinfo")) {// 保险订单
				JSONObject orderobj = data.optJSONObject("orderinfo");
				orderinfo = new InsuranceOrderInfo(orderobj);
			}
			if (!data.isNull("ins_info")) {//保单
				JSONObject insobj = data.optJSONObject("ins_info");
				policyinfo = new MineInsuancePolicyInfo(insobj);
			}
		}
	}
}
