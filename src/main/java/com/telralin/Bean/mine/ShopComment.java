/*
 * Holds one shop review read from JSON: the reviewer's name, avatar, a time string, the content
 * and an integer item score. ShopDetailResult uses the package-private JSON constructor to build
 * each comment. The public no-argument constructor leaves every field null or 0.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_name;

	private String avatar;

	private String c_time;

	private String content;

	private int item_score;

	public ShopComment() {
		super();
	}

	ShopComment(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}

	/**
	 * Missing string keys become empty strings rather than null, and a missing item_score becomes
	 * 0, so the getters return non-null text after a JSON parse. The JSON key "username" fills the
	 * field user_name.
	 */
	private void init(JSONObject jo) throws ForumException {
		if (jo != null) {
			this.avatar = jo.optString("avatar", "");
			this.user_name = jo.optString("username", "");
			this.c_time = jo.optString("c_time", "");
			this.item_score = jo.optInt("item_score");
			this.content = jo.optString("content", "");
		}
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getItem_score() {
		return item_score;
	}

	public void setItem_score(int item_score) {
		this.item_score = item_score;
	}

	@Override
	public String toString() {
		return "ShopComment [user_name=" + user_name + ", avatar=" + avatar
				+ ", c_time=" + c_time + ", content=" + content
				+ ", item_score=" + item_score + "]";
	}

}
