/*
 * Holds one selectable detail entry (id, title, price) parsed from JSON, plus a choice flag that
 * callers keep through its accessors.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceVisitItemDetailinfo {
	public int detailid;
	public String detailtitle;
	public String detailprice;
	
	public MaintenanceVisitItemDetailinfo(JSONObject json)throws ForumException{
		init(json);
	}
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			detailid = json.optInt("id");
			detailtitle = json.optString("title");
			detailprice = json.optString("price");
		}
	}
	
	/**
	 * Not read from JSON; it starts false and changes only through setIspartchoose.
	 */
	public boolean ispartchoose;

	public boolean isIspartchoose() {
		return ispartchoose;
	}
	public void setIspartchoose(boolean ispartchoose) {
		this.ispartchoose = ispartchoose;
	}
}
