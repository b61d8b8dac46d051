/*
 * Parses the dynamic-list response: errcode and relogin come from the top level, and each element
 * of info.result becomes a CarCircleDynamicInfo. The list stays null when info or result is
 * missing or JSON null, and is empty when result is an empty array.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈 ———— 车友圈 动态列表信息
 */
public class CarCircleDynamciThreadBean {
	public int errcode;
	public int relogin;
	public List<CarCircleDynamicInfo> dynamicinfolist;

	public CarCircleDynamciThreadBean(JSONObject obj) throws ForumException{
		init(obj);
	}
	public void init(JSONObject obj) throws ForumException {
		setErrcode(obj.optInt("errcode"));
		setRelogin(obj.optInt("relogin"));
		if (!obj.isNull("info")) {
			try {
				// The obj parameter is reused, first for info and then for each array element, so
				// the top-level response is no longer reachable after this line.
				obj = obj.getJSONObject("info");
				if (!obj.isNull("result")) {
					JSONArray array = obj.getJSONArray("result");
					dynamicinfolist = new ArrayList<CarCircleDynamicInfo>();
					for (int i = 0; i < array.length(); i++) {
						// A JSONException on any element ends the loop; entries added before it
						// remain, so the list can be partial.
						obj = array.getJSONObject(i);
						CarCircleDynamicInfo dynamcicinfo = new CarCircleDynamicInfo(
								obj);
						dynamicinfolist.add(dynamcicinfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}
	public List<CarCircleDynamicInfo> getDynamicinfolist() {
		return dynamicinfolist;
	}
	public void setDynamicinfolist(List<CarCircleDynamicInfo> dynamicinfolist) {
		this.dynamicinfolist = dynamicinfolist;
	}

}
