/*
 * Top level of a service project tree: an update time string and a list of ServiceProjectDBInfo
 * groups, each of which holds its own items.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceProjectDBBean {
	public ServiceProjectDBBean(){
		
	}
	public ServiceProjectDBBean(JSONObject jobj) throws ForumException{
		init(jobj);
	}
	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			updatetime = jobj.optString("update_time");
			// The list starts empty from its initializer, and init replaces it only when "list" is
			// present and not null, so projectdblist is not null after construction.
			if(!jobj.isNull("list")){
				projectdblist = new ArrayList<ServiceProjectDBInfo>();
				JSONArray jarr = jobj.optJSONArray("list");
				for(int i=0;i<jarr.length();i++){
					ServiceProjectDBInfo info = new ServiceProjectDBInfo(jarr.optJSONObject(i));
					projectdblist.add(info);
				}
			}
		}
	}
	
	public String updatetime;
	public List<ServiceProjectDBInfo> projectdblist = new ArrayList<ServiceProjectDBInfo>();

	@Override
	public String toString() {
		return "ServiceProjectDBBean [projectdblist=" + projectdblist + "]";
	}
	
}
