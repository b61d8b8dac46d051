/*
 * Flattens a grouped "result" array into one KeyValue list. Each group's "value" entries are added
 * in order and tagged with that group's "key" as their letter.
 */
package com.telralin.Bean.mine;

import com.telralin.Bean.KeyValue;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSelectCarInfo {
	public List<KeyValue> keyValues;
	
	public NewSelectCarInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}
	
	private void init(JSONObject jo) throws ForumException{
		if(jo!=null){
		    JSONArray json_array = jo.optJSONArray("result");
			keyValues=new ArrayList<KeyValue>();
			// The null checks make a missing "result" or "value" array add nothing. keyValues is
			// still created, so it is null only for null input.
			for (int i = 0; json_array != null && i <json_array.length(); i++) {
				JSONObject json_obj = json_array.optJSONObject(i);
				JSONArray json_keyValue = json_obj.optJSONArray("value");
			    for (int j = 0; json_keyValue != null && j < json_keyValue.length(); j++) {
			    	KeyValue keyValue = new KeyValue(json_keyValue.optJSONObject(j));
			    	keyValue.setLetter(json_obj.optString("key"));
			    	keyValues.add(keyValue);
			    }
			}
			
		}
	}
	
	
}
