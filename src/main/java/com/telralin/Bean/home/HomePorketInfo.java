/*
 * Holds one insured vehicle shown on the home screen, copying the id, logo, title and end time
 * strings from a JSON object. A null object leaves them null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class HomePorketInfo implements Serializable{
	
	public String orderid;// 订单id
	public String logo;// 图片
	public String title;// 标题
	public String endtime;// 结束时间
	
	public HomePorketInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{	
			orderid = data.optString("id");
            logo = data.optString("logo");
            title= data.optString("title");
            endtime = data.optString("end_time");
		}
	}
}
