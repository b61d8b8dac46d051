/*
 * Holds the mileage table: update_time plus a "list" array whose elements are parsed as
 * NewHomeSuggestInfo, each with its own title, description and items.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeMileBean {

	public String updatatime;
	
	public List<NewHomeSuggestInfo> mileagelist = new ArrayList<NewHomeSuggestInfo>();
	
	public NewHomeMileBean(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json)throws ForumException{
		if(json != null){
			updatatime = json.optString("update_time");
			if(!json.isNull("list")){
				JSONArray jsonarray = json.optJSONArray("list");
				// mileagelist starts empty and is replaced only when "list" exists, so after
				// construction it holds a list, not null.
				mileagelist = new ArrayList<NewHomeSuggestInfo>();
				if(jsonarray != null && jsonarray.length()>0){
					for(int i =0; i<jsonarray.length(); i++){
						 NewHomeSuggestInfo iteminfo = new NewHomeSuggestInfo(jsonarray.optJSONObject(i));
						 mileagelist.add(iteminfo);
					}
				}
			}
		}
	}
}
