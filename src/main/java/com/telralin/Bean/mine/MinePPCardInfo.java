/*
 * Copies one card record, including count, credit and status, into strings from a flat JSON
 * object; subtitle reads sub_title and the times read c_time and update_time, and a null json
 * leaves all fields null.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MinePPCardInfo {
   	public String id;
 	public String title;
 	public String subtitle;
 	public String description;
 	public String count;
 	public String credit;
 	public String status;
 	public String ctime;
 	public String updatetime;
 	
 	public MinePPCardInfo(JSONObject json) throws ForumException{
		   init(json);
	   }
	   
	   private void init(JSONObject json)throws ForumException{
		   if(json != null){
			   id = json.optString("id");
			   title = json.optString("title");
			   subtitle = json.optString("sub_title");
			   description = json.optString("description");
			   count = json.optString("count");
			   credit = json.optString("credit");
			   status = json.optString("status");
			   ctime = json.optString("c_time");
			   updatetime = json.optString("update_time");
		   }
	   }	 
}
