/*
 * Holds the report summary from the "detect" object: a time, notice text and a total, each an
 * empty string when its key is absent.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeReportInfo {

	public String suretime;
	
	public String notice; 
	
	public String total;
	
	public NewHomeReportInfo(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json)throws ForumException{
		if(json != null){
			total = json.optString("totol");
			notice = json.optString("notice");
			suretime = json.optString("sure_time");
		}
	}
}
