/*
 * Maps one message record from JSON into public string fields, among them sender, title, content,
 * status and two time strings taken from c_time and update_time. optString gives an empty string
 * for a missing key, and a null object leaves every field null.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MessageBean {
	public MessageBean(JSONObject jobj) throws ForumException {
		init(jobj);
	}

	private void init(JSONObject jobj) {
		if (jobj != null) {
			id = jobj.optString("id");
			userid = jobj.optString("user_id");
			type = jobj.optString("type");
			avatar = jobj.optString("avatar");
			sender = jobj.optString("sender");
			title = jobj.optString("title");
			content = jobj.optString("content");
			status = jobj.optString("status");
			ctime = jobj.optString("c_time");
			updatetime = jobj.optString("update_time");
		}
	}

	public String id;
	public String userid;
	public String type;
	public String avatar;
	public String sender;
	public String title;
	public String content;
	public String status;
	public String ctime;
	public String updatetime;
}
