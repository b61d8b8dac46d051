/*
 * Builds a mechanic from a JSON object in the constructor, including a nested answer parsed as a
 * CarcircleCommentBean. Both classes are Serializable, so a mechanic can be put in an Intent or
 * Bundle with its answer.
 */
package com.telralin.Bean.suggest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A mechanic who answers questions: name, avatar, number of answers and the latest answer.
 */
public class CarCircleMechanic implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String avatars;
	private int num;
	private CarcircleCommentBean comment;

	public CarCircleMechanic(JSONObject obj) {
		id = obj.optInt("id");
		name = obj.optString("name");
		avatars = obj.optString("avatars");
		num = obj.optInt("num");
		// optJSONObject gives null when "comment" is absent or is not an object; the comment then
		// stays null, so callers of getComment must check for null.
		JSONObject commentobj = obj.optJSONObject("comment");
		if (commentobj != null) {
			comment = new CarcircleCommentBean(commentobj);
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatars() {
		return avatars;
	}

	public int getNum() {
		return num;
	}

	public CarcircleCommentBean getComment() {
		return comment;
	}
}
