/*
 * Holds the single recommended package read from the "tuijian" object. Every field is copied as
 * text with optString, so buy_count and price stay strings and an absent key gives an empty
 * string.
 */
package com.telralin.Bean.home;

import org.json.JSONObject;

public class MaintenanceRecommendInfo {

	//套餐ID
	public String id;
	//套餐标题
	public String title;
	//套餐图片
	public String logo;
	//购买人数
	public String buycount;
	//套餐价格
	public String price;
	
	
	public MaintenanceRecommendInfo(JSONObject json) {
		init(json);
	}
	
    private void init(JSONObject json) {
    	if(json != null){
    		id = json.optString("id");
    		title = json.optString("title");
    		logo = json.optString("logo");
    		buycount = json.optString("buy_count");
    		price = json.optString("price");
    	}
    }
}
