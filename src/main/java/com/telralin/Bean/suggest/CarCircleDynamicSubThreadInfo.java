package com.telralin.Bean.suggest;

import org.json.JSONObject;

/**
 * A sub circle of a circle in the dynamic list: its id and name.
 */
public class CarCircleDynamicSubThreadInfo {

	private final int id;
	private final String name;

	public CarCircleDynamicSubThreadInfo(JSONObject obj) {
		// A missing id reads as 0 and a missing name as empty.
		id = obj.optInt("id");
		name = obj.optString("name");
	}
}
