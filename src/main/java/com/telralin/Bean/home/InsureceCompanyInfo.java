/*
 * Holds one insurance company's id, name and phone, read as strings from "id", "name" and "phone".
 * A null object leaves them null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * 保险公司信息
 */
public class InsureceCompanyInfo {
	
	public String companyid;
	public String companyname;
	public String companyphone;
	
	public InsureceCompanyInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			companyid = data.optString("id");
			companyname = data.optString("name");
            companyphone = data.optString("phone");
		}
	}
}
