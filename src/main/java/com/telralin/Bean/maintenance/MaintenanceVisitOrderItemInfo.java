/*
 * Leaf record of a visit order's order_item array, copying project title, item title and price as
 * strings from one JSON object.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceVisitOrderItemInfo {
	public String protitle;
	public String title;
	public String price;
	
	public MaintenanceVisitOrderItemInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			
			protitle = json.optString("pro_title");
			title = json.optString("title");
			price = json.optString("price");
		}
	}
}
