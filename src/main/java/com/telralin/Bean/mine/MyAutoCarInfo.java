/*
 * Copies a car's id, brand, factory, type and plate_numbers from JSON into public string fields.
 * Absent keys become empty strings through optString, and a null object leaves every field null.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MyAutoCarInfo {
	public String carid;
	public String brand;
	public String factory;
	public String type;
	public String plantednumber;

	public MyAutoCarInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}

	private void init(JSONObject jo) throws ForumException {
		if (jo != null) {
			this.carid = jo.optString("id");
			this.brand = jo.optString("brand");
			this.factory = jo.optString("factory");
			this.type = jo.optString("type");
			this.plantednumber = jo.optString("plate_numbers");
		}
	}

}
