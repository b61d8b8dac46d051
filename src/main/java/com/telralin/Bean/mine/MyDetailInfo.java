/*
 * Copies a user's profile fields from JSON, with the mobile and avatar keys filling usermobile and
 * useravatar. Absent string keys become empty strings and absent int keys become 0. A null object
 * leaves the defaults.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MyDetailInfo {
	public String username;//用户名
	public String usermobile;
	public String realname;//姓名
	public int sexuality;//性别
	public int drivage;//驾龄
	public String useravatar;
	
	public MyDetailInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}
	
	private void init(JSONObject jo) throws ForumException{
		if(jo!=null){
			this.username=jo.optString("username");
			this.usermobile=jo.optString("mobile");
			this.realname=jo.optString("realname");
			this.sexuality=jo.optInt("sexuality");
			this.drivage=jo.optInt("drivage");
			this.useravatar=jo.optString("avatar"); 
		}
	}
}
