/*
 * Parses a company list from the "result" array into companyinfolist, one InsureceCompanyInfo per
 * element.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险公司列表结果
 */
public class InsureceCompanyResultInfo {
	public  int errCode;
	public  int relogin;
	public  String errmessage;
	public List<InsureceCompanyInfo> companyinfolist=new ArrayList<InsureceCompanyInfo>();
	

	public InsureceCompanyResultInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			if (!data.isNull("result")) {
			JSONArray array = data.optJSONArray("result");
			companyinfolist = new ArrayList<InsureceCompanyInfo>();
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for a non-object element, and that element still adds
				// an entry with null fields. So the list length matches the array length.
				InsureceCompanyInfo companyinfo = new InsureceCompanyInfo(array.optJSONObject(i));
				companyinfolist.add(companyinfo);
			}
			}
		}
	}
}
