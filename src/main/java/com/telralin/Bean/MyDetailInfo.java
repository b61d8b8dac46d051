/*
 * Copies a user's profile from JSON into public fields: username, mobile, real name and avatar as
 * strings, and sexuality and drivage as ints. Missing keys give empty strings or 0, and a null
 * object leaves the defaults.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MyDetailInfo{
	public MyDetailInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			username = jobj.optString("username");
			usermobile = jobj.optString("mobile");
			realname = jobj.optString("realname");
			sexuality = jobj.optInt("sexuality");
			drivage = jobj.optInt("drivage");
			useravatar = jobj.optString("avatar");
		}
	}
	
	public String username;
	public String usermobile;
	public String realname;
	public int sexuality;
	public int drivage;
	public String useravatar;
}
