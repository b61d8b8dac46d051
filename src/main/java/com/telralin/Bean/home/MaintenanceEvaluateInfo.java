/*
 * Holds one review entry. Each field comes from optString, so an absent key yields an empty
 * string, and a null object leaves all four fields null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceEvaluateInfo {

	//心得
	public String message;
	//时间
	public String time;
	//星级
	public String star;
	//姓名
	public String mobile;
	
	public MaintenanceEvaluateInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		message = json.optString("message");
    		time = json.optString("time");
    		star = json.optString("star");
    		mobile = json.optString("mobile");
    	}
    }
}
