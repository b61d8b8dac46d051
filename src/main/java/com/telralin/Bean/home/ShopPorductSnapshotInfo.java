/*
 * Copies a product snapshot from one object into 21 string fields: ids, title, both prices,
 * description HTML, tag, logos, limit, status, owner id, buy and user start and end times, stock,
 * and creation and update times. Each value goes through optString, so numbers and times arrive as
 * text and an absent key yields an empty string. A null object leaves every field null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class ShopPorductSnapshotInfo {

	public String id;
	
	public String cityid;
	
	public String title;
	
	public String realprice;
	
	public String saleprice;
	
	public String deschtml;
	
	public String tag;
	
	public String slogo;
	
	public String blogo;
	
	public String limit;
	
	public String status;
	
	public String userid;
	
	public String buystarttime;
	
	public String buyendtime;
	
	public String userstarttime;
	
	public String userendtime;
	
	public String stock;
	
	public String ctime;
	
	public String updatetime;
	
	public String logo1;
	
	public String logo2;
	
	public ShopPorductSnapshotInfo (JSONObject json) throws ForumException {
		init(json);
	}
	
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			id = json.optString("id");
			cityid = json.optString("city_id");
			title = json.optString("title");
			realprice = json.optString("real_price");
			saleprice = json.optString("sale_price");
			deschtml = json.optString("desc_html");
			tag = json.optString("tag");
			slogo = json.optString("slogo");
			blogo = json.optString("blogo");
			limit = json.optString("limit");
			status = json.optString("status");
			userid = json.optString("user_id");
			// The four time fields hold whatever string the response carries; no date parsing
			// happens here.
			buystarttime = json.optString("buy_start_time");
			buyendtime = json.optString("buy_end_time");
			userstarttime = json.optString("user_start_time");
			userendtime = json.optString("user_end_time");
			stock = json.optString("stock");
			ctime = json.optString("c_time");
			updatetime = json.optString("update_time");
			logo1 = json.optString("logo1");
			logo2 = json.optString("logo2");
		}
	}
}
