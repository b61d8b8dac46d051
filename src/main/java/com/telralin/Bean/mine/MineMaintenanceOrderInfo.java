/*
 * Flat view of one maintenance order. Every value, ids and the pay flag included, is copied as a
 * string, so callers convert where they need numbers.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineMaintenanceOrderInfo {
	public String id;
	public String userid ;
	public String autoid;
	public String projectid;
	public String projecttitle;
	public String status;
	public String ctime;
	public String address;
	public String servicetime;
	public String ispay;
	public String paytype;
	public String price;
	public String auto;
	public String servicedate;
	public String serviceweekh;
	public String statusstr;
	public MineMaintenanceOrderInfo(JSONObject json) throws ForumException{
		init(json);
	}
	private void init(JSONObject json) throws ForumException{
		if(json != null){
			id = json.optString("id");
			userid = json.optString("user_id");
			autoid = json.optString("auto_id");
			projectid = json.optString("project_id");
			projecttitle = json.optString("pro_title");
			status = json.optString("status");
			ctime = json.optString("c_time");
			address = json.optString("address");
			servicetime = json.optString("service_time");
			ispay = json.optString("is_pay");
			paytype = json.optString("pay_type");
			price = json.optString("price");
			auto = json.optString("auto");
			servicedate = json.optString("service_date");
			serviceweekh = json.optString("service_week_h");
			// statusstr comes from status_str and is kept next to the raw status; servicedate and
			// serviceweekh are separate keys from service_time.
			statusstr = json.optString("status_str");
		}
	}
}
