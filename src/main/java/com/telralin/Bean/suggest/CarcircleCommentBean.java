/*
 * Parses one comment from a JSON object in the constructor. Five fields are public as well as
 * having getters, so other code may read or change them directly.
 */
package com.telralin.Bean.suggest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A comment (or a mechanic's answer) in the car circle.
 */
public class CarcircleCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String avatar;
	public long createtime;
	public String message;
	public String title;
	public String username;
	private int userid;
	private String auto;

	public CarcircleCommentBean(JSONObject obj) {
		avatar = obj.optString("avatar");
		// A missing "createtime" gives 0 from optLong.
		createtime = obj.optLong("createtime");
		message = obj.optString("message");
		title = obj.optString("title");
		username = obj.optString("username");
		// A missing "userid" gives 0 from optInt.
		userid = obj.optInt("userid");
		auto = obj.optString("auto");
	}

	public String getAvatar() {
		return avatar;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public int getUserid() {
		return userid;
	}

	public String getAuto() {
		return auto;
	}
}
