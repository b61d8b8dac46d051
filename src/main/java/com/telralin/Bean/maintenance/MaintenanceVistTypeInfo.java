/*
 * Top level of a three-level tree in which each level reads its children from a key named item.
 * This type builds MaintenanceVisitItemtypeinfo groups, and those groups build
 * MaintenanceVisitItemDetailinfo entries.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVistTypeInfo {
	public String typetitle;
	public int  typeid;
	
	public List<MaintenanceVisitItemtypeinfo> typeinfolist;
	
	public MaintenanceVistTypeInfo(JSONObject json)throws ForumException{
		init(json);
	}
	
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			typetitle = json.optString("title");
			typeid = json.optInt("id");
			if(!json.isNull("item")){
				typeinfolist = new ArrayList<MaintenanceVisitItemtypeinfo>();
				JSONArray typeinfo = json.optJSONArray("item");
				// A ForumException from any child stops the loop and propagates, so a partly built
				// type is never returned.
				for(int i = 0;i<typeinfo.length();i++){
					JSONObject jsonobject = typeinfo.optJSONObject(i);
					MaintenanceVisitItemtypeinfo typeinfotemp = new MaintenanceVisitItemtypeinfo(jsonobject);
					typeinfolist.add(typeinfotemp);
				}
			}
		}
	}
}
