/*
 * Holds one image of a post: path, thumbnail path, width, height, sta and an optional location.
 * Scalar keys use opt getters, so missing ones become an empty string or 0; only a "loc" value
 * that is present but not a JSON object throws JSONException, which the constructor passes on to
 * its caller.
 */
package com.telralin.Bean.suggest;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCircleSubListImageInfo {
	private String path;
	private int width;
	private int height;
	private int sta;
	private CarCircleSubLoc locinfo;
	private String thumbpath;
	
	public CarCircleSubListImageInfo(JSONObject obj) throws JSONException {
			init(obj);
	}

	private void init(JSONObject obj) throws JSONException{
		setPath(obj.optString("path"));
		setWidth(obj.optInt("width"));
		setHeight(obj.optInt("height"));
		setSta(obj.optInt("sta"));
		// locinfo stays null when loc is missing or JSON null, so readers must null-check
		// getLocinfo().
		if (!obj.isNull("loc")) {
			locinfo = new CarCircleSubLoc( obj.getJSONObject("loc"));
		}
		setThumbpath(obj.optString("thumb"));
	}
	
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getSta() {
		return sta;
	}
	public void setSta(int sta) {
		this.sta = sta;
	}
	public CarCircleSubLoc getLocinfo() {
		return locinfo;
	}
	public void setLocinfo(CarCircleSubLoc locinfo) {
		this.locinfo = locinfo;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}
	
	

}
