/*
 * Copies the account summary from JSON. num and balance are kept as the strings sent, and auth is
 * read as an int that defaults to 0. A null object leaves every field at its default.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MyUserInfo {
	public String mobile;//用户手机号
	public String username;//用户名
	public String porknum;//猪油数
	public String balance;//账单余额
	public String avatar;
	public int auth;//是否认证
	
	public MyUserInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}
	
	private void init(JSONObject jo) throws ForumException{
		if(jo!=null){
			this.avatar=jo.optString("avatar");
			this.username=jo.optString("username");
			this.mobile=jo.optString("mobile");
			this.balance=jo.optString("balance");
			this.porknum=jo.optString("num");
			this.auth=jo.optInt("auth");
		}
	}
	
}
