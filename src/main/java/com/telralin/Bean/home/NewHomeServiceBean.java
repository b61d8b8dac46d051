/*
 * Holds the service grid: a version string and a "list" array of NewHomeServiceInfo entries.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeServiceBean {
	//版本号，与本地一致，当天有效
	public String version;
	
	public List<NewHomeServiceInfo> infolist = new ArrayList<NewHomeServiceInfo>();
	
	public NewHomeServiceBean(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json)throws ForumException{
		if(json != null){
			version = json.optString("version");
			if(!json.isNull("list")){
				JSONArray jsonarray = json.optJSONArray("list");
				infolist = new ArrayList<NewHomeServiceInfo>();
				// Here an empty array needs no special check: the loop runs zero times, and
				// infolist stays the new empty list.
				if(jsonarray != null){
					for(int i =0; i<jsonarray.length(); i++){
						NewHomeServiceInfo info = new NewHomeServiceInfo(jsonarray.optJSONObject(i));
						infolist.add(info);
					}
				}
			}
		}
	}
}
