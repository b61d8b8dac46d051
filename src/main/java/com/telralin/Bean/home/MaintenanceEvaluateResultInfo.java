/*
 * Parses a review page response: the "caiding" object gives the zan and cai totals, and each
 * object in the "list" array becomes a MaintenanceEvaluateInfo.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceEvaluateResultInfo {

	public String errCode;
	
	public String relogin;
	
	//赞
	public String zan;
	//踩
	public String cai;
	
	//评价列表
	public List<MaintenanceEvaluateInfo> evaluatelist;
	
	public MaintenanceEvaluateResultInfo(JSONObject json) throws ForumException {
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		if(!json.isNull("caiding")){
    			JSONObject cdjson = json.optJSONObject("caiding");
    			// optJSONObject returns null when "caiding" exists but is not an object, and in
    			// that case zan and cai stay null.
    			if(cdjson != null){
    				zan = cdjson.optString("zan");
    				cai = cdjson.optString("cai");
    			}
    		}
    		// evaluatelist is created only here, so it stays null when "list" is absent or JSON
    		// null.
    		if(!json.isNull("list")){
    			JSONArray jsonArray = json.optJSONArray("list");
    			evaluatelist = new ArrayList<MaintenanceEvaluateInfo>();
                for(int i = 0;i<jsonArray.length();i++){
                    // getJSONObject throws for an element that is not an object; the trace is
                    // printed and that element skipped, so [obj, 5, obj] gives two reviews.
                    try {
						JSONObject js = jsonArray.getJSONObject(i);
						MaintenanceEvaluateInfo iteminfo = new MaintenanceEvaluateInfo(js);
						evaluatelist.add(iteminfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            } 
    	}
    }
}
