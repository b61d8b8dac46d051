/*
 * Builds a policy record from one JSON object by copying seven strings. A null object leaves every
 * field null, and any absent key becomes the empty string.
 */
package com.telralin.Bean.buyandorder;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 我的保险 - 保单相关信息
 */
public class MineInsuancePolicyInfo {
	
	public String company;//保险公司 
    public String insnum;//保单号
    public String realname;//车主姓名
    public String mobile;//手机号码
    public String plaetnumber;//车牌号
    public String endtime;//到期时间
    public String phone;//电话
    
    public MineInsuancePolicyInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) 
	{
		if (data != null)
		{	
			company = data.optString("company");
            insnum = data.optString("ins_num");
            realname = data.optString("realname");
            mobile = data.optString("mobile");
            // The field name and its key "plate_numbers" are spelled differently, so search by the
            // key when tracing server data.
            plaetnumber = data.optString("plate_numbers");
            endtime = data.optString("end_time");
            phone = data.optString("phone");
		}
	}
}
