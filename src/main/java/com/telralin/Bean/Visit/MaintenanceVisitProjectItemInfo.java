/*
 * Represents a maintenance service package parsed from JSON: id, title, price text and a list of
 * MaintenanceVisitProjectInfo sub-projects read from the item array. The service selection flag
 * starts false and is reached through isIschoose and setIschoose, whose names differ from the
 * field's.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVisitProjectItemInfo {
	public String projectid;
//	"id":"1",
	public String projecttitle;
//	"title":"小保养",
	public String projectserviceprice;
//	"price":"￥出厂价",
	public boolean isservicechoose;
	public List<MaintenanceVisitProjectInfo> projectiteminfolist = new ArrayList<>();
	public MaintenanceVisitProjectItemInfo(JSONObject json) throws ForumException {
		init(json);
	}
	/**
	 * json must be non-null; when item is absent or JSON null, the initial empty list is kept.
	 */
	private void init(JSONObject json) throws ForumException {
		projectid=json.optString("id");
		projecttitle=json.optString("title");
		projectserviceprice=json.optString("price");
		if(!json.isNull("item")){
			projectiteminfolist=new ArrayList<>();
			JSONArray array=json.optJSONArray("item");
			for(int i=0;i<array.length();i++){
				MaintenanceVisitProjectInfo projectinfo = new MaintenanceVisitProjectInfo(array.optJSONObject(i));
				projectiteminfolist.add(projectinfo);
			}
		}
	}
	public boolean isIschoose() {
		return isservicechoose;
	}
	public void setIschoose(boolean ischoose) {
		this.isservicechoose = ischoose;
	}

	
}
