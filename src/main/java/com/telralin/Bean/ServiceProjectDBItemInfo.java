/*
 * Leaf of the service project tree, holding an item's id, title, description, clock and url as
 * strings. init has no null guard, so the object passed in must be non-null; missing keys give
 * empty strings.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class ServiceProjectDBItemInfo {
	public ServiceProjectDBItemInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}
	private void init(JSONObject jobj) throws ForumException{
		itemid = jobj.optString("id");
		itemtitle = jobj.optString("title");
		itemdescription = jobj.optString("description");
		clock = jobj.optString("clock");
		itemurl = jobj.optString("url");
	}
	
	public String itemid;
	public String itemtitle;
	public String itemdescription;
	public String clock;
	public String itemurl;
}
