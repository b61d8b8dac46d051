/*
 * Assembles the info block of the entry response from four optional keys: header becomes a
 * CarCircleHeadInfo, the thread array a list of CarCircleSubThreadDetailInfo, the mechanic array a
 * list of CarCircleMechanic, and the banner array supplies bannerimg and bannerurl. Each key has
 * its own try block, so a failure in one leaves the others parsed.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCircleInfo {
	public CarCircleHeadInfo headinfo;
	public List<CarCircleSubThreadDetailInfo> detaillist;
	public List<CarCircleMechanic> mechanic;
	public String bannerimg;
	public String bannerurl;

	public CarCircleInfo(JSONObject obj) throws ForumException{
		init(obj);
	}

	public void init(JSONObject obj) throws ForumException {
		if (!obj.isNull("header")) {
			try {
				// Any exception from the header is dropped without output, not only JSONException,
				// and headinfo stays null.
				headinfo = new CarCircleHeadInfo(obj.getJSONObject("header"));
			} catch (Exception e) {
			}
		}
		if (!obj.isNull("thread")) {
			try {
				JSONArray array = obj.getJSONArray("thread");
				// Created only when thread is present and non-null; otherwise detaillist and its
				// getter return null.
				detaillist = new ArrayList<CarCircleSubThreadDetailInfo>();
				for (int i = 0; i < array.length(); i++) {
					CarCircleSubThreadDetailInfo detailinfo = new CarCircleSubThreadDetailInfo(array.getJSONObject(i));
					detaillist.add(detailinfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!obj.isNull("mechanic")) {
			try {
				JSONArray array = obj.getJSONArray("mechanic");
				mechanic = new ArrayList<CarCircleMechanic>();
				for (int i = 0; i < array.length(); i++) {
					CarCircleMechanic detailinfo = new CarCircleMechanic(array.getJSONObject(i));
					mechanic.add(detailinfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 广告
		if (!obj.isNull("banner")) {
			try {
				JSONArray array = obj.getJSONArray("banner");
					// Each pass overwrites both banner fields, so after the loop they hold the
					// last entry: with two banners, the first's img and url are replaced by the
					// second's. An empty array leaves both null.
					for (int i = 0; i < array.length(); i++) {
						bannerimg = array.optJSONObject(i).optString("img");
						bannerurl = array.optJSONObject(i).optString("url");
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public CarCircleHeadInfo getHeadinfo() {
		return headinfo;
	}

	public void setHeadinfo(CarCircleHeadInfo headinfo) {
		this.headinfo = headinfo;
	}

	public List<CarCircleSubThreadDetailInfo> getDetaillist() {
		return detaillist;
	}

	public void setDetaillist(List<CarCircleSubThreadDetailInfo> detaillist) {
		this.detaillist = detaillist;
	}
	
}
