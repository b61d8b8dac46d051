/*
 * Holds one default claim entry, copying the message, star and mobile strings from a JSON object.
 * A null object leaves all three null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 理赔默认信息
 */
public class ClaimsMainDefaultInfo {

	public String message;//理赔描述
	public String star;//推荐
	public String mobile;//联系方式
	
	public ClaimsMainDefaultInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			message = data.optString("message");
			star = data.optString("star");
			mobile = data.optString("mobile");
		}
	}
}
