/*
 * Holds the progress of a claim that is being handled. Each of five steps has a 0/1 flag and a
 * time string, and there are also update and end times, all read in the constructor.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 当前处理中的理赔
 */
public class ClaimsMainProcessInfo {

	public String updatetime;//更新时间
	public int takecar;//接车 0未完成 1完成
	public String takecartime;//接车时间
	public int determine;//定损 0未完成 1完成
	public String determinetime;//定损时间
	public int repair;//维修 0未完成 1完成
	public String repairtime;//维修时间
	public int sendcar;//取车 0未完成 1完成
	public String sendcartime;//取车时间
	public int claim;//理赔 0未完成 1完成
	public String claimtime;//理赔时间
	public String overtime;//结束时间
	
	public ClaimsMainProcessInfo(JSONObject jsonData) throws ForumException
	{
			// A null object leaves the flags at 0, the same value as "not done", and the time
			// strings null.
			if (jsonData != null)
			{	
				updatetime = jsonData.optString("update_time");
				takecar = jsonData.optInt("takecar");
				takecartime = jsonData.optString("takecar_time");
		        // The assessment step is read from the "weighmar" keys, not from keys named after
		        // the field.
		        determine = jsonData.optInt("weighmar");
		        determinetime = jsonData.optString("weighmar_time");
		        repair = jsonData.optInt("repair");
		        repairtime = jsonData.optString("repair_time");
		        sendcar = jsonData.optInt("sendcar");
		        sendcartime = jsonData.optString("sendcar_time");
		        claim = jsonData.optInt("claim");
		        claimtime = jsonData.optString("claim_time");
		        overtime = jsonData.optString("over_time");
			}
	}
}
