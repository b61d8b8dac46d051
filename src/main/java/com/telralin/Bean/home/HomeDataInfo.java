/*
 * Parses the home screen payload in three optional sections read in order: the "top" photo
 * strings, the "insure_user" task and invite fields, and the "insure" purchase status with its
 * "pocket" list of HomePorketInfo. A single outer catch covers all three, so a JSONException in
 * one section skips every section after it.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 返回的数据主题
 */
public class HomeDataInfo {
	
	/**
	 * Null when "top" is absent; otherwise it holds one string per array element.
	 */
	public List<String> photolist;//顶部
	
	//第二部分 
	public String missionid;//任务id
	public String action;
	public String quest;//文字描述      	
	
	public String balance;//邀请详情及可领现金
		                                                    
	//第三部分
	public int  status;//0,保险未购买 1购买正在被处理中 2已处理
	public String process;//当前进度状态	
	public String msg;
	public String processmobile;
	public String buycount;
	public String endtime;//到期时间
	
	public String porknum;//保了几辆车
	/**
	 * Starts empty and is replaced by a fresh list when "pocket" is present.
	 */
	public List<HomePorketInfo> porklist=new ArrayList<HomePorketInfo>();
	/**
	 * After parsing, holds the last entry added to porklist, or null if none was added.
	 */
	public HomePorketInfo porkinfo;
	
	
	public HomeDataInfo(JSONObject jsonData) 
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) 
	{
		try {
			if (data != null)
			{	
				if(!data.isNull("top")){
					// getJSONArray throws if "top" is present but is not an array. That jumps to
					// the outer catch and leaves insure_user and insure unread.
					JSONArray array = data.getJSONArray("top");
					photolist=new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						String photo = array.optString(i);
						photolist.add(photo);
					}
				}
				if(!data.isNull("insure_user")){
					JSONObject missonobj = data.getJSONObject("insure_user");
					missionid = missonobj.optString("id");
					action = missonobj.optString("action");
					quest = missonobj.optString("quest");
					balance = missonobj.optString("balance");
				}
				if(!data.isNull("insure")){
					JSONObject obj = data.getJSONObject("insure");
					status = obj.optInt("status");
					process = obj.optString("process");
					msg = obj.optString("msg");
					processmobile = obj.optString("phone");
					buycount = obj.optString("buy_count");
					endtime = obj.optString("end_time");
					porknum = obj.optString("num");
					//保险
					if (!obj.isNull("pocket")) {
					JSONArray arraypork = obj.getJSONArray("pocket");
					porklist = new ArrayList<HomePorketInfo>();
					for (int i = 0; i < arraypork.length(); i++) {
						try {
							porkinfo=new HomePorketInfo(arraypork.getJSONObject(i));
							porklist.add(porkinfo);
						} catch (ForumException e) {
							e.printStackTrace();
						}
					}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
