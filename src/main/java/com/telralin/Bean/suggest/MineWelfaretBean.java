/*
 * Copies eight string fields of a welfare item from a JSON object, mapping snake_case keys such as
 * "item_id" and "use_end_time" onto shorter field names.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineWelfaretBean {
	public String id, endtime, itemid, saleprice, status, title, image,url;

	public MineWelfaretBean(JSONObject obj) throws ForumException 
	{
		init(obj);
	}

	private void init(JSONObject obj) throws ForumException {
		// A null object leaves all fields null, while a missing key yields the empty string from
		// optString.
		if (obj != null) {
			id = obj.optString("id");
			itemid = obj.optString("item_id");
			endtime = obj.optString("use_end_time");
			saleprice = obj.optString("sale_price");
			status = obj.optString("status");
			title = obj.optString("title");
			image = obj.optString("image");
			url = obj.optString("url");
		}
	}

}
