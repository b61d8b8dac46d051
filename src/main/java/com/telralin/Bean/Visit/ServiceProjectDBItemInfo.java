/*
 * Copies one project item's id, title, description, clock and url from JSON into public string
 * fields; json must be non-null because init reads it without a guard.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class ServiceProjectDBItemInfo {
	public String itemid;
	public String itemtitle;
	public String itemdescription;
	public String clock;
	public String itemurl;
	public ServiceProjectDBItemInfo(JSONObject json)
			throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		itemid=json.optString("id");
		itemtitle=json.optString("title");
		itemdescription=json.optString("description");
		clock=json.optString("clock");
		itemurl=json.optString("url");
	}
}
