package com.telralin.Bean.suggest;

import org.json.JSONObject;

/**
 * The car circle shown at the top of the circle screen: name, icon and introduction.
 */
public class CarCircleHeadThreadInfo {

	private String name;
	private String imageicon;
	private String content;

	/**
	 * Missing keys leave empty strings, never null, so the getters can be shown directly.
	 */
	public CarCircleHeadThreadInfo(JSONObject obj) {
		name = obj.optString("name");
		imageicon = obj.optString("imageicon");
		content = obj.optString("content");
	}

	public String getName() {
		return name;
	}

	public String getImageicon() {
		return imageicon;
	}

	public String getContent() {
		return content;
	}
}
