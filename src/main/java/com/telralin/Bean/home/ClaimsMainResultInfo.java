/*
 * Parses the claims main screen. The phone numbers, status and id are read first, then status
 * picks one branch. When status is "0", defaultlist is filled with ClaimsMainDefaultInfo entries
 * from "raise"; otherwise processInfo is built from "process".
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险主界面获取数据
 * status 为 "0" 时读取默认理赔列表，否则读取处理中的理赔进度
 */
public class ClaimsMainResultInfo {
	
	public String errCode;
	public String relogin;
	public String insphone;//保险电话
	public String helpphone;//救援电话
	public String claimagents;//推荐理赔
	
	public String status;
	public String defaultnum;//默认数
	/**
	 * Starts empty, so it is non-null even when the "0" branch is not taken or "raise" is absent.
	 */
	public List<ClaimsMainDefaultInfo> defaultlist=new ArrayList<ClaimsMainDefaultInfo>();
	public String id;//理赔编号
	public ClaimsMainProcessInfo processInfo;
	
	
	public ClaimsMainResultInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{	
			insphone = data.optString("ins_phone");
			helpphone = data.optString("help_phone");
			claimagents = data.optString("claim_agents");
			status = data.optString("status");
			id = data.optString("id");
			// optString returns a non-null string, so equals cannot throw here. A missing status
			// gives "", which falls into the in-progress branch.
			if (status.equals("0")) {
				defaultnum = data.optString("num");
				//理陪默认
				if(!data.isNull("raise")){
				JSONArray defaultarray = data.optJSONArray("raise");
				// Replaces the starting list, so it holds only the entries from this response.
				defaultlist = new ArrayList<ClaimsMainDefaultInfo>();
				for (int i = 0; i < defaultarray.length(); i++) {
					try {
						ClaimsMainDefaultInfo defaultinfo = new ClaimsMainDefaultInfo(defaultarray.getJSONObject(i));
						defaultlist.add(defaultinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
			} else {
				//处理中
				if (!data.isNull("process")) {
					JSONObject processojb = data.optJSONObject("process");
					processInfo=new ClaimsMainProcessInfo(processojb);
				}
			}
		}
	}
}
