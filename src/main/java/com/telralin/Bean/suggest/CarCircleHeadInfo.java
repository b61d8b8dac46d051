/*
 * Parses the header block into one thread info, a list of sub-threads and a list of top posts, all
 * inside one try block. "thread" and "top_post" are read with getters that throw when the key is
 * missing, while "sub_threads" is optional.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入车社区请求  头部广播(含头部 action,子车友圈（大众 进口），top_post广播）
 */
public class CarCircleHeadInfo {
	private CarCircleHeadThreadInfo theadinfo;
	private List<CarCircleHeadSubThreadInfo> subtheadinfolist;
	private List<CarCircleHeadToppostInfo> topinfolist;
	
	public CarCircleHeadInfo(JSONObject json) throws ForumException{
		init(json);
	}

	public void init(JSONObject json) throws ForumException {
		try {
			// A missing or non-object thread throws here, so neither list is created and both list
			// getters return null.
			theadinfo = new CarCircleHeadThreadInfo(json.getJSONObject("thread"));
			JSONArray array = json.optJSONArray("sub_threads");
			// Created before the check, so a missing or empty sub_threads yields an empty list,
			// not null.
			subtheadinfolist = new ArrayList<CarCircleHeadSubThreadInfo>();
			if (array!=null && array.length()>0) {
				for(int i=0;i<array.length();i++){
					CarCircleHeadSubThreadInfo subtheadinfo = new CarCircleHeadSubThreadInfo(array.getJSONObject(i));
					subtheadinfolist.add(subtheadinfo);
				}
			}
			
			// A missing top_post throws here; the sub-thread list built above is kept, but
			// topinfolist stays null.
			JSONArray toparray = json.getJSONArray("top_post");
			topinfolist = new ArrayList<CarCircleHeadToppostInfo>();
			for(int i=0;i<toparray.length();i++){
				CarCircleHeadToppostInfo topinfo = new CarCircleHeadToppostInfo(toparray.getJSONObject(i));
				topinfolist.add(topinfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public CarCircleHeadThreadInfo getTheadinfo() {
		return theadinfo;
	}

	public void setTheadinfo(CarCircleHeadThreadInfo theadinfo) {
		this.theadinfo = theadinfo;
	}

	public List<CarCircleHeadSubThreadInfo> getSubtheadinfolist() {
		return subtheadinfolist;
	}

	public void setSubtheadinfolist(
			List<CarCircleHeadSubThreadInfo> subtheadinfolist) {
		this.subtheadinfolist = subtheadinfolist;
	}

	public List<CarCircleHeadToppostInfo> getTopinfolist() {
		return topinfolist;
	}

	public void setTopinfolist(List<CarCircleHeadToppostInfo> topinfolist) {
		this.topinfolist = topinfolist;
	}
	
	
}
