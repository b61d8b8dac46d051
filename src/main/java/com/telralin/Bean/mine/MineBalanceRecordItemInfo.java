/*
 * Reads the title, count and balance keys of one record into strings; unlike MineBalanceRecordInfo
 * it takes no id, user id or time.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineBalanceRecordItemInfo {
	public String title;
	public String itembalance;
	public String count;
	public MineBalanceRecordItemInfo(JSONObject json) throws ForumException{
		init(json);
	}
	private void init(JSONObject json) throws ForumException{
		if(json != null){
			title = json.optString("title");
			count = json.optString("count");
			itembalance = json.optString("balance");
		}
	}
}
