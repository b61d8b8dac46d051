/*
 * Builds porklist by wrapping each object of the "result" array in a MinePorkInfo, in array order.
 * A null input, or a missing or null "result", leaves the initial empty list in place.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinePorkResultInfo {
	public List<MinePorkInfo> porklist=new ArrayList<MinePorkInfo>();
	
	public MinePorkResultInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}
	
	private void init(JSONObject jo) throws ForumException{
		if(jo==null||jo.isNull("result")){
			return;
		}
		JSONArray json_mylist=jo.optJSONArray("result");
		porklist=new ArrayList<MinePorkInfo>();
		for (int i = 0; i <json_mylist.length(); i++) {
			// optJSONObject gives null for an element that is not an object, and that null is
			// passed to MinePorkInfo as is.
			MinePorkInfo info=new MinePorkInfo(json_mylist.optJSONObject(i));
			porklist.add(info);
		}
	}

}
