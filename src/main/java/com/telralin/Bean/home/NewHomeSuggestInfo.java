/*
 * Holds a suggestion group, used both for the "jianyi" block and for each mileage row: a title, a
 * description and an "item" array of NewHomeSuggestItemInfo.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeSuggestInfo {

	public String title;
	
	public String description;
	
	public List<NewHomeSuggestItemInfo> iteminfolist = new ArrayList<NewHomeSuggestItemInfo>();
	
	public NewHomeSuggestInfo(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json)throws ForumException{
			// json is read here with no null check, so callers must pass a non-null object.
			description = json.optString("description");
			title = json.optString("title");
			
			if(!json.isNull("item")){
				JSONArray jsonarray = json.optJSONArray("item");
				iteminfolist = new ArrayList<NewHomeSuggestItemInfo>();
				if(jsonarray != null && jsonarray.length()>0){
					for(int i =0; i<jsonarray.length(); i++){
						NewHomeSuggestItemInfo info = new NewHomeSuggestItemInfo(jsonarray.optJSONObject(i));
						iteminfolist.add(info);
					}
				}
			}
	}
}
