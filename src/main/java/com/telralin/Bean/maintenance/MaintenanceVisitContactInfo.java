/*
 * Maps one contact record (id, real name, mobile, address) from JSON into public fields; a null
 * json leaves them unset.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class MaintenanceVisitContactInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String phone;
	public String address;
	public int isdefault;
	
	public MaintenanceVisitContactInfo(JSONObject json)throws ForumException{
		init(json);
	}
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			id = json.optString("id");
			name  = json.optString("realname");
			phone = json.optString("mobile");
			address = json.optString("address");
			// isdefault comes from the type key through optInt, so it is 0 when the key is absent
			// or not numeric.
			isdefault = json.optInt("type");
		}
	}

}
