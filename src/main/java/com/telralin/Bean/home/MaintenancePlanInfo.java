/*
 * Maps one package entry from the "item_list" array. The detail comes from "desc_html" and the
 * price from "price", each an empty string when the key is absent.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenancePlanInfo {

	//套餐ID
	public String planid;
	//套餐标题
	public String plantitle;
	//套餐详情
	public String plandetail;
	//套餐价格
	public String planprice;
	
	public MaintenancePlanInfo(JSONObject json)throws ForumException {
		init(json);
	}
	
    private void init(JSONObject json) throws ForumException{
    	if(json != null){
    		planid = json.optString("id");
    		plantitle = json.optString("title");
    		plandetail = json.optString("desc_html");
    		planprice = json.optString("price");
    	}
    }
}
