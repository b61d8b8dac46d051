/*
 * Represents one maintenance sub-project parsed from JSON: its id, its title and a list of
 * MaintenanceVisitItemDetailinfo entries built from items. MaintenanceVisitProjectItemInfo builds
 * one of these for each element of its item array. The selection flag is not read from JSON; it
 * starts false and changes only through its setter.
 */
package com.telralin.Bean.Visit;

import com.telralin.Bean.maintenance.MaintenanceVisitItemDetailinfo;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVisitProjectInfo {
	public String projectitemid;
//	"id":"001",//车保养项目子项目id
	public String projectitemtitle;
//	"title":"换机油",//车保养项目子项目名称
	public boolean isprojectchoose;//保养项目选中状态
	public List<MaintenanceVisitItemDetailinfo> detailinfolist = new ArrayList<>() ;
	public MaintenanceVisitProjectInfo(JSONObject json) throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		// There is no null check, so json must be non-null.
		projectitemid=json.optString("id");
		projectitemtitle=json.optString("title");
		if(!json.isNull("items")){
			detailinfolist=new ArrayList<>();
			JSONArray array = json.optJSONArray("items");
			for(int i=0;i<array.length();i++){
				MaintenanceVisitItemDetailinfo detailinfo=new MaintenanceVisitItemDetailinfo(array.optJSONObject(i));
				detailinfolist.add(detailinfo);
			}
		}
		
	}
	public boolean isIsprojectchoose() {
		return isprojectchoose;
	}
	public void setIsprojectchoose(boolean isprojectchoose) {
		this.isprojectchoose = isprojectchoose;
	}
	
}
