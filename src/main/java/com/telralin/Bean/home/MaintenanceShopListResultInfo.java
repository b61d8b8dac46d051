/*
 * Parses a store list response by turning each object in the "result" array into a
 * MaintenanceShopInfo, kept in array order.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceShopListResultInfo {

	public String errCode;
	
	public String relogin;
	
	//商店列表
	public List<MaintenanceShopInfo> shoplist = new ArrayList<MaintenanceShopInfo>();
	
	public MaintenanceShopListResultInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		if(!json.isNull("result")){
    			JSONArray jsonArray = json.optJSONArray("result");
    			// shoplist starts as an empty list and is replaced only here, so a response
    			// without "result" yields an empty list rather than null.
    			shoplist = new ArrayList<MaintenanceShopInfo>();
                for(int i = 0;i<jsonArray.length();i++){
                    // A non-object element makes getJSONObject throw; it is printed and skipped,
                    // and the loop continues with the next index.
                    try {
						JSONObject js = jsonArray.getJSONObject(i);
						MaintenanceShopInfo iteminfo = new MaintenanceShopInfo(js);
						shoplist.add(iteminfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            } 
    	}
    }
}
