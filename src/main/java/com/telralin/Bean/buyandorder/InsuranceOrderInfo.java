/*
 * Builds an insurance order record from one JSON object by copying ten string fields from fixed
 * keys. A null object leaves every field null, and a missing key gives the empty string that
 * optString returns by default.
 */
package com.telralin.Bean.buyandorder;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 我的保险的保险单信息
 */
public class InsuranceOrderInfo {
	
	public String id;//订单ID 
	public String title;//保险标题
	public String balance;//订单剩余金额
	public String discount;//优惠金额
	public String price;//订单金额
	public String traffins;//交强险金额
	public String bussins;//商业险金额
	public String traveltax;//车船税
	public String endtime;//保险到期时间
	public String backcash;//返现金额
	
	public InsuranceOrderInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			id = data.optString("id");
			title = data.optString("title");
			balance = data.optString("balance");
			discount = data.optString("discount");
			price = data.optString("price");
			traffins = data.optString("traffins");
			bussins = data.optString("bussins");
			traveltax = data.optString("traveltax");
			// These two keys use underscores ("end_time", "back_cash"), while the keys above match
			// the field names.
			endtime = data.optString("end_time");
			backcash = data.optString("back_cash");
		}
	}
}
