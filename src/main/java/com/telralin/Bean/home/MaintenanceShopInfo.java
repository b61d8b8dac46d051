/*
 * Holds one store entry from a store list. Unlike the shop block in MaintenanceDetailInfo, the
 * distance is read from key "dist" instead of "juli".
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceShopInfo {

	//商店ID
	public String shopid;
	//商店名称
	public String shopname;
	//商店地址
	public String shopaddress;
	//商店电话
	public String shopphone;
	//商店距离
	public String shopdist;
	
	public MaintenanceShopInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		shopid = json.optString("id");
    		shopname = json.optString("shop_name");
    		shopaddress = json.optString("address");
    		shopphone = json.optString("phone");
    		shopdist = json.optString("dist");
    	}
    }
}
