/*
 * Middle level of the visit type tree: parses an item group's id and title and turns each element
 * of its item array into a MaintenanceVisitItemDetailinfo, in array order.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVisitItemtypeinfo {
	public int itemid;
	public String itemtitle;
	
	public List<MaintenanceVisitItemDetailinfo> detailinfolist;
	
	public MaintenanceVisitItemtypeinfo(JSONObject json)throws ForumException{
		init(json);
	}
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			itemtitle = json.optString("title");
			itemid = json.optInt("id");
			// detailinfolist is created only inside this branch, so it remains null rather than
			// empty when item is missing or JSON null.
			if(!json.isNull("item")){
				detailinfolist = new ArrayList<MaintenanceVisitItemDetailinfo>();
				JSONArray detailinfo = json.optJSONArray("item");
				for(int i = 0;i<detailinfo.length();i++){
					JSONObject jsonobject = detailinfo.optJSONObject(i);
					MaintenanceVisitItemDetailinfo detailinfotemp = new MaintenanceVisitItemDetailinfo(jsonobject);
					detailinfolist.add(detailinfotemp);
				}
			}
		}
	}
}
