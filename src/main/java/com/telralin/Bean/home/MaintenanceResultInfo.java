/*
 * Parses the maintenance home response into user, car, recommendation and package-list parts. Each
 * part is built only when its key ("user", "auto", "tuijian", "item_list") is present and not JSON
 * null, so an absent part leaves userinfo, carinfo or recommendinfo null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceResultInfo {

	/**
	 * Field initializers run before this body, so planlist already holds an empty list when init
	 * starts.
	 */
	public MaintenanceResultInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
	//用户信息
	public MaintenanceUserInfo userinfo;
	//车辆信息
	public MaintenanceCarInfo carinfo;
	//推荐信息
	public MaintenanceRecommendInfo recommendinfo;
	//套餐信息
	public List<MaintenancePlanInfo> planlist = new ArrayList<MaintenancePlanInfo>();
	//错误码,例如0获取数据成功
	public int errcode; 
	//错误描述
	public String errormessage;
	
	public int relogin;
	
	private void init(JSONObject json) throws ForumException{
		if(json == null){
			return;
		}
		if(null == json){
    		return;
    	}
    	
    	if(!json.isNull("user")){
    		JSONObject jsobi = json.optJSONObject("user");
    		userinfo = new MaintenanceUserInfo(jsobi);
    	}
    	
    	if(!json.isNull("auto")){
    		JSONObject jsobi = json.optJSONObject("auto");
    		carinfo = new MaintenanceCarInfo(jsobi);
    	}
    	
    	if(!json.isNull("tuijian")){
    		JSONObject jsobi = json.optJSONObject("tuijian");
    		recommendinfo = new MaintenanceRecommendInfo(jsobi);
    	}
    	
    	// planlist is replaced only when "item_list" exists, so a response without it still gives
    	// callers an empty list rather than null.
    	if(!json.isNull("item_list")){
    		JSONArray jsonArray = json.optJSONArray("item_list");
    		planlist = new ArrayList<MaintenancePlanInfo>();
            for(int i = 0;i<jsonArray.length();i++){
                // An element that is not an object makes getJSONObject throw and is skipped after
                // its trace is printed, so the list keeps only the object entries, in array order.
                try {
					JSONObject js = jsonArray.getJSONObject(i);
					MaintenancePlanInfo iteminfo = new MaintenancePlanInfo(js);
					planlist.add(iteminfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        } 
	}
	
	
}
