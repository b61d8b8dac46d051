/*
 * Copies a login reply's user fields and token into public strings. optString yields the empty
 * string for each missing key, and a null object leaves every field null. errCode and relogin are
 * not set here, so they stay 0.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class LoginResult {
	public String uid;
	public String mobile;
	public String username;// 用户名
	public String realname;// 真实姓名
	public String email;
	public String avatar;
	public String balance;
	public String cash;
	public String token;
	public int errCode;
	public int relogin;

	public LoginResult(JSONObject jobj) throws ForumException {
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException {
		if (jobj != null) {
			try {
				// uid comes from the "id" key, not from a key named uid.
				uid = jobj.optString("id");
				mobile = jobj.optString("mobile");
				username = jobj.optString("username");
				realname = jobj.optString("realname");
				email = jobj.optString("email");
				avatar = jobj.optString("avatar");
				balance = jobj.optString("balance");
				cash = jobj.optString("cash");
				token = jobj.optString("token");
			} catch (Exception e) {
			}
		}
	}
}
