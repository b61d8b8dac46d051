/*
 * Reads the payment parameters for an insurance purchase from one JSON object: eight strings and
 * the if_pay int. A null object leaves the strings null and ifpay at 0.
 */
package com.telralin.Bean.buyandorder;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 购买保险的支付信息
 */
public class OrderPayInfo {

	public String partnerid;//商家ID
	public String itemtitle;//产品名称
	public String itemdesc;//订单描述
	public String notifyurl;// 通知地址
	public String pay;//付款金额
	public  String selleremail;//商家邮件地址  
	public int ifpay;
	public String orderid;// 商户系统订单号
	public String key;
	
	public OrderPayInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			partnerid = data.optString("partner_id");
			itemtitle = data.optString("item_title");
			itemdesc = data.optString("item_desc");
			notifyurl = data.optString("notify_url");
			pay = data.optString("pay");
			selleremail = data.optString("seller_email");
			// optInt gives 0 when "if_pay" is absent or not numeric, so a 0 here cannot be told
			// apart from a missing flag.
			ifpay = data.optInt("if_pay");
			orderid = data.optString("order_id");
			key = data.optString("key");
		}
	}
}
