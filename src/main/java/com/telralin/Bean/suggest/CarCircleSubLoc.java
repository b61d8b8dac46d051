/*
 * Reads lon and lat from a location object as longs, 0 when a key is missing; the accessors are
 * package-private, so only this package can read or change them.
 */
package com.telralin.Bean.suggest;

import org.json.JSONObject;

public class CarCircleSubLoc {
	private long lon;
	private long lat;
	
	public CarCircleSubLoc(JSONObject obj) {
		init(obj);
	}
	
	private void init(JSONObject obj) {
		setLon(obj.optLong("lon"));
		setLat(obj.optLong("lat"));
	}

	long getLon() {
		return lon;
	}

	void setLon(long lon) {
		this.lon = lon;
	}

	long getLat() {
		return lat;
	}

	void setLat(long lat) {
		this.lat = lat;
	}
	

}
