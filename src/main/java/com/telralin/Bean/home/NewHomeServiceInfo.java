/*
 * Holds one service entry's image, title and link; a null element, which optJSONObject gives for a
 * non-object entry, leaves all three fields null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeServiceInfo {
	
	public String img;
	
	public String title;
	
	public String url;

	public NewHomeServiceInfo(JSONObject json) throws ForumException {
		init(json);
	}
	
	private void init(JSONObject json){
		if(json != null){
			img = json.optString("img");
			title = json.optString("title");
			url = json.optString("url");
		}
	}
}
