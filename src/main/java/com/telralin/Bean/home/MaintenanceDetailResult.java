/*
 * Wraps a response by passing the whole object, not a sub-object, to MaintenanceDetailInfo, which
 * looks up its own keys.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceDetailResult {

	public String errCode;
	
	public String relogin;
	
	public MaintenanceDetailInfo detailinfo;
	
	public MaintenanceDetailResult(JSONObject json)throws ForumException {
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		detailinfo = new MaintenanceDetailInfo(json);
    	}
    }
}
