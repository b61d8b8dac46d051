/*
 * Wraps the home response by passing the whole JSON object, not a nested key, to HomeDataInfo
 * through gethomeinfo. info is the only field that init assigns.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 首页 返回数据
 */
public class HomeResultInfo {
	public int errcode;
	public int relogin;
	public String errormessage;
	
	public HomeDataInfo info;
	
	public HomeResultInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		//首页
		info=gethomeinfo(data);
	}
	
	public static  HomeDataInfo gethomeinfo(JSONObject data) throws ForumException
	{
		HomeDataInfo result = new HomeDataInfo(data);
		return result;
	}
}
