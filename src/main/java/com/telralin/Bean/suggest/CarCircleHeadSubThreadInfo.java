package com.telralin.Bean.suggest;

import org.json.JSONObject;

/**
 * A sub circle (e.g. one make) listed in the head of the car circle: its id and name.
 */
public class CarCircleHeadSubThreadInfo {

	private final int id;
	private final String name;

	public CarCircleHeadSubThreadInfo(JSONObject obj) {
		// Set only here and final; a missing id reads as 0.
		id = obj.optInt("id");
		name = obj.optString("name");
	}
}
