/*
 * Parses a balance page: balance and cash as text plus one MineBalanceRecordInfo per element of
 * the records array, in order.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineBalanceInfo {
	public String balance;
	public String cash;
	/**
	 * Starts empty, so it is non-null even when json is null or records is absent; a
	 * ForumException from any record aborts the whole parse.
	 */
	public List<MineBalanceRecordInfo> recodrlist=new ArrayList<MineBalanceRecordInfo>();
	
	public MineBalanceInfo(JSONObject json) throws ForumException{
		init(json);
	}
	
	private void init(JSONObject json) throws ForumException{
		if(json != null){
			balance = json.optString("balance");
			cash = json.optString("cash");
			if(!json.isNull("records")){
				JSONArray recodinfo = json.optJSONArray("records");
				recodrlist = new ArrayList<MineBalanceRecordInfo>();
				for(int i = 0;i<recodinfo.length();i++){
					MineBalanceRecordInfo recordinfo = new MineBalanceRecordInfo(recodinfo.optJSONObject(i));
					recodrlist.add(recordinfo);
				}
			}
		}
	}
}
