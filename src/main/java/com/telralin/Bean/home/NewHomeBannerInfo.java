/*
 * Holds one banner's image and link; a null element leaves both fields null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeBannerInfo {

	public String img;
	
	public String url;
		
	public NewHomeBannerInfo(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json){
		if(json != null){
			img = json.optString("img");
			url = json.optString("url");
		}
	}
}
