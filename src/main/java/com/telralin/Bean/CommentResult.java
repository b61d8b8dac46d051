/*
 * Reads the integer "result" of a reply; a null object, or a missing or non-numeric value, leaves
 * it at 0.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class CommentResult{
	public int result;

	public CommentResult(JSONObject jobj) throws ForumException {
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException {
		if (jobj != null) {
			try {
				result = jobj.getInt("result");
			} catch (Exception e) {
			}
		}
	}
}
