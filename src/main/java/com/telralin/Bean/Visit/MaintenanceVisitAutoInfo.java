/*
 * Maps one vehicle JSON object onto public string fields for id, brand id, plate number, brand and
 * model; a null object leaves them all null.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceVisitAutoInfo {
	public String autoid;
//	"id":4,//车辆id
	public String brandid;
//	"brand_id":17,//车品牌id
	public String platenumbers;
//	"plate_numbers",//车牌号码
	public String brandtitle;
//	"brand":"大众",//车品牌
	public String typetitle;
//	"type":"迈腾"//车型号
	
	public MaintenanceVisitAutoInfo(JSONObject json) throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		if(json!=null){
			// optString turns numeric values into text, so "id":4 is stored as "4", and absent
			// keys give an empty string.
			autoid=json.optString("id");
			brandid=json.optString("brand_id");
			platenumbers=json.optString("plate_numbers");
			brandtitle=json.optString("brand");
			typetitle=json.optString("type");
		}
	}
	
}
