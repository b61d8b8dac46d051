package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSelectCarInfo {
	public NewSelectCarInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}
	/**
	 * Each group's "key" is copied as the letter onto every KeyValue in its "value" array,
	 * flattening the groups into one list. A missing "result" or "value" array adds nothing.
	 */
	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			JSONArray jarr = jobj.optJSONArray("result");
			keyValues = new ArrayList<KeyValue>();
			for(int i=0;jarr!=null&&i<jarr.length();i++){
				JSONObject ojb = jarr.optJSONObject(i);
				JSONArray valuearr = ojb.optJSONArray("value");
				for(int j=0;valuearr!=null&&j<valuearr.length();j++){
					KeyValue value = new KeyValue(valuearr.optJSONObject(j));
					value.setLetter(ojb.optString("key"));
					keyValues.add(value);
				}
			}
		}
	}
	public List<KeyValue> keyValues;
}
