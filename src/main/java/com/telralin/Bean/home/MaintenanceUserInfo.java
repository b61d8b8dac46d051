/*
 * Reads the user's status and balance from the "user" object. Both are kept as text, so callers
 * must parse the balance before doing any arithmetic with it.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceUserInfo {

	//用户状态 1 未设置 2 封禁 3 正常
	public String status;
	
	public String balance;
	
	public MaintenanceUserInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
    private void init(JSONObject json) throws ForumException{
    	if (json != null) {
    		status = json.optString("status");
    		balance = json.optString("balance");
    	}
    }
}
