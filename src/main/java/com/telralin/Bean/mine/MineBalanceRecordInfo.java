/*
 * One balance change entry from the records array. The numeric id and user id are read with
 * optInt, so they are 0 when missing. Title, count, the entry's balance and creation time are kept
 * as strings.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineBalanceRecordInfo {
	public int id;
   	public int userid;
   	public String title;
   	public String count;
   	public String itembalance;
   	public String ctime;
   	
   	public MineBalanceRecordInfo(JSONObject json) throws ForumException{
   		init(json);
   	}
   	
   	private void init(JSONObject json) throws ForumException{
   		if(json != null){
   			id = json.optInt("id");
   			userid = json.optInt("user_id");
   			title = json.optString("title");
   			count = json.optString("count");
   			itembalance = json.optString("balance");
   			ctime = json.optString("c_time");
   		}
   	}
}
