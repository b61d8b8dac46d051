/*
 * Parses one project group: type becomes projectitemid, type_name becomes projectitemtitle, and
 * each element of items becomes a ServiceProjectDBItemInfo. With the no-arg constructor or a null
 * json, the id and title stay null and the list stays empty.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceProjectDBInfo {
	public String projectitemid;
	public String projectitemtitle;
	public List<ServiceProjectDBItemInfo> detailinfolist = new ArrayList<>() ;
	public ServiceProjectDBInfo(){
		
	}
	public ServiceProjectDBInfo(JSONObject json) throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		if(json!=null){
			projectitemid=json.optString("type");
			projectitemtitle=json.optString("type_name");
			// An absent or JSON null items keeps the initial empty list.
			if(!json.isNull("items")){
				detailinfolist=new ArrayList<>();
				JSONArray array = json.optJSONArray("items");
				for(int i=0;i<array.length();i++){
					ServiceProjectDBItemInfo iteminfo =new ServiceProjectDBItemInfo(array.optJSONObject(i));
					detailinfolist.add(iteminfo);
				}
			}
		}
	}
	
}
