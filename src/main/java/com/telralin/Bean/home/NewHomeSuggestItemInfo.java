/*
 * Holds one check item: a suggestion id, a check item id, a title and a list of sub-item ids.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeSuggestItemInfo {

	//建议id
	public String suggestid;
	//检测项id
	public String proid;
	//检测项标题
	public String title;
	//检测项 下问字段有值表示当前检测需要进店
	public List<String> subproidlist = new ArrayList<String>();
	
	public NewHomeSuggestItemInfo(JSONObject json) throws ForumException {
		init(json);
	}
	
	private void init(JSONObject json){
		if(json != null){
			suggestid = json.optString("suggest_id");
			proid = json.optString("pro_id");
			title = json.optString("title");
			
			// subproidlist stays the initial empty list when "subpro_ids" is missing or JSON null.
			if(!json.isNull("subpro_ids")){
				JSONArray jsonarray = json.optJSONArray("subpro_ids");
				subproidlist = new ArrayList<String>();
				if(jsonarray != null && jsonarray.length()>0){
					for(int i =0; i<jsonarray.length(); i++){
						// Each element goes through optString, so numeric ids become their string
						// form; for example, [12, "7"] gives "12" and "7".
						subproidlist.add(jsonarray.optString(i));
					}
				}
			}
		}
	}
}
