/*
 * Copies an order's payment parameters from JSON into public fields: partner_id, item_title,
 * item_desc, notify_url, pay, seller_email, order_id and key as strings, and if_pay as an int.
 * Missing keys give empty strings or 0, and a null object leaves the defaults.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class OrderPayInfo{
	
	public OrderPayInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			partnerid = jobj.optString("partner_id");
			itemtitle = jobj.optString("item_title");
			itemdesc = jobj.optString("item_desc");
			notifyurl = jobj.optString("notify_url");
			pay = jobj.optString("pay");
			selleremail = jobj.optString("seller_email");
			ifpay = jobj.optInt("if_pay");
			orderid = jobj.optString("order_id");
			key = jobj.optString("key");
		}
	}
	
	public String partnerid;
	public String itemtitle;
	public String itemdesc;
	public String notifyurl;
	public String pay;
	public String selleremail;
	public int ifpay;
	public String orderid;
	public String key;
}
