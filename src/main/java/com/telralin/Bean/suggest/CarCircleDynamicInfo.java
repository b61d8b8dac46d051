/*
 * Builds one dynamic-list entry from two independent parts of its JSON: the "thread" object gives
 * threadid and threadname, and the "sub_thread" array gives CarCircleDynamicSubThreadInfo items.
 * Each part has its own try block, so a malformed thread object does not stop the sub-threads from
 * being parsed.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈车友圈列表 动态 实体bean
 */

public class CarCircleDynamicInfo {
	public int threadid;
	public List<CarCircleDynamicSubThreadInfo> subthreadinfos;
	public String threadname;

	public CarCircleDynamicInfo(JSONObject obj) throws ForumException{
		init(obj);
	}
	public void init(JSONObject obj) throws ForumException {
		if (!obj.isNull("thread")) {
			try {
				JSONObject threadobj = obj.getJSONObject("thread");
				setThreadid(threadobj.optInt("id"));
				// optString yields an empty string and optInt yields 0 when the key is missing, so
				// a thread object without these keys still sets both fields.
				setThreadname(threadobj.optString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if (!obj.isNull("sub_thread")) {
			JSONArray array;
			try {
				array = obj.getJSONArray("sub_thread");
				// subthreadinfos stays null when sub_thread is missing; an empty array gives an
				// empty list, and a failing element keeps the items added before it.
				subthreadinfos = new ArrayList<CarCircleDynamicSubThreadInfo>();
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					CarCircleDynamicSubThreadInfo subthreadinfo = new CarCircleDynamicSubThreadInfo(
							obj);
					subthreadinfos.add(subthreadinfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}


	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public String getThreadname() {
		return threadname;
	}

	public void setThreadname(String threadname) {
		this.threadname = threadname;
	}
	public List<CarCircleDynamicSubThreadInfo> getSubthreadinfo() {
		return subthreadinfos;
	}
	public void setSubthreadinfo(
			List<CarCircleDynamicSubThreadInfo> subthreadinfo) {
		this.subthreadinfos = subthreadinfo;
	}

}
