/*
 * Middle level of the service project tree: one group's type and type name, plus its
 * ServiceProjectDBItemInfo entries parsed from the "items" array.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceProjectDBInfo {
	public ServiceProjectDBInfo(){
		
	}
	public ServiceProjectDBInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}
	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			// projectitemid comes from the "type" key and projectitemtitle from "type_name".
			projectitemid = jobj.optString("type");
			projectitemtitle = jobj.optString("type_name");
			// Without "items" the list keeps its empty initial value; with it, a new list replaces
			// that one and gets one entry per element, in array order.
			if(!jobj.isNull("items")){
				detailinfolist = new ArrayList<ServiceProjectDBItemInfo>();
				JSONArray jarr = jobj.optJSONArray("items");
				for(int i=0;i<jarr.length();i++){
					ServiceProjectDBItemInfo info = new ServiceProjectDBItemInfo(jarr.optJSONObject(i));
					detailinfolist.add(info);
				}
			}
		}
	}
	public String projectitemid;
	public String projectitemtitle;
	public List<ServiceProjectDBItemInfo> detailinfolist = new ArrayList<ServiceProjectDBItemInfo>();
}
