package com.telralin.Bean.mine;

import org.json.JSONObject;

/**
 * A service the user has used: item name, picture and time.
 */
public class MineService {

	private String item_name;
	private String img;
	private String c_time;

	/**
	 * Missing keys read as empty strings; c_time is kept as text, not parsed into a time.
	 */
	public MineService(JSONObject json) {
		item_name = json.optString("item_name");
		img = json.optString("img");
		c_time = json.optString("c_time");
	}

	public String getItem_name() {
		return item_name;
	}

	public String getImg() {
		return img;
	}

	public String getC_time() {
		return c_time;
	}
}
