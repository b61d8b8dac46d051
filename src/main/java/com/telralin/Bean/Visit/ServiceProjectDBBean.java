/*
 * Holds an update time and a list of ServiceProjectDBInfo groups parsed from the list array of a
 * JSON object. The no-arg constructor leaves updatetime null and the list empty, and toString
 * prints only the list.
 */
package com.telralin.Bean.Visit;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceProjectDBBean {
	public String updatetime;
	public List<ServiceProjectDBInfo> projectdblist = new ArrayList<>();
	public ServiceProjectDBBean(){
		
	}
	public ServiceProjectDBBean(JSONObject json) throws ForumException {
        init(json);
	}
	private void init(JSONObject json) throws ForumException {
		if(json!=null){
			updatetime=json.optString("update_time");
			// An absent or JSON null list keeps the initial empty list.
			if(!json.isNull("list")){
				projectdblist=new ArrayList<>();
				JSONArray array=json.optJSONArray("list");
				for(int i=0;i<array.length();i++){
					ServiceProjectDBInfo dbinfo = new ServiceProjectDBInfo(array.optJSONObject(i));
					projectdblist.add(dbinfo);
				}
			}
		}
	}
	@Override
	public String toString() {
		return "ServiceProjectDBBean [projectdblist="
				+ projectdblist + "]";
	}
	
	
}
