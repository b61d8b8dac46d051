/*
 * Assembles a home-page view from a "user" object and a single "auto" object. myuserinfo stays
 * null unless "user" is present and not null.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyHomePageInfo {
	public MyUserInfo myuserinfo;
	public List<MyAutoCarInfo> carlist;
	
	public MyHomePageInfo(JSONObject jo) throws ForumException {
		super();
		init(jo);
	}
	
	private void init(JSONObject jo) throws ForumException{
		if(jo!=null){
			if (!jo.isNull("user")) {
				JSONObject json_user = jo.optJSONObject("user");
				this.myuserinfo = new MyUserInfo(json_user);
			}
			// carlist is created whenever "auto" is present and not null, but it holds at most one
			// entry. It stays empty when "auto" is not a JSON object.
			if (!jo.isNull("auto")) {
				carlist = new ArrayList<MyAutoCarInfo>();
				
				JSONObject json_auto = jo.optJSONObject("auto");
				if (json_auto != null) {
					MyAutoCarInfo carinfo = new MyAutoCarInfo(json_auto);
					carlist.add(carinfo);
				}
				
			}
		}
	}
	
}
