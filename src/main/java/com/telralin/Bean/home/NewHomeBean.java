/*
 * Parses the home-screen response into its parts: the report ("detect"), the car ("auto"), the
 * services ("list"), the quarterly items ("jidu"), the suggestions ("jianyi"), the mileage table
 * ("items"), the banners ("cms") and the cities ("city"). Each part is built only when its key is
 * present and not JSON null. The single objects stay null when absent. The three lists start empty
 * and are replaced only when their key exists.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeBean {

	//查博士
	public NewHomeReportInfo reportinfo;
	//爱车信息
	public NewHomeAutoInfo autoinfo;
	//服务
	public NewHomeServiceBean servicebean;
	//季度建议
	public List<NewHomeQuarterlyInfo> quarterlylist = new ArrayList<NewHomeQuarterlyInfo>();
	//平时建议
	public NewHomeSuggestInfo suggestinfo;
	//里程表
	public NewHomeMileBean mileagebean;
	//bannerlist
	public List<NewHomeBannerInfo> bannerinfolist = new ArrayList<NewHomeBannerInfo>();
	//城市列表
	public List<NewHomeCityBean> citylist = new ArrayList<NewHomeCityBean>();
	
	
	public NewHomeBean(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json)throws ForumException{
		if(json != null){
			if(!json.isNull("detect")){
				reportinfo = new NewHomeReportInfo(json.optJSONObject("detect"));
			}
			if(!json.isNull("auto")){
				autoinfo = new NewHomeAutoInfo(json.optJSONObject("auto"));
			}
			if(!json.isNull("list")){
				servicebean = new NewHomeServiceBean(json.optJSONObject("list"));
			}
			if(!json.isNull("jidu")){
				 // optJSONObject gives null for a non-object element, and NewHomeQuarterlyInfo
				 // accepts null, leaving its queartInfo null, so each array element adds one
				 // entry.
				 JSONArray jsonarray = json.optJSONArray("jidu");
				 quarterlylist = new ArrayList<NewHomeQuarterlyInfo>();
				 if(jsonarray != null && jsonarray.length()>0){
					 for(int i =0; i<jsonarray.length(); i++){
						 NewHomeQuarterlyInfo quarterinfo = new NewHomeQuarterlyInfo(jsonarray.optJSONObject(i));
						 quarterlylist.add(quarterinfo);
					 }
				 }
			}
			if(!json.isNull("jianyi")){
				suggestinfo = new NewHomeSuggestInfo(json.optJSONObject("jianyi"));
			}
			if(!json.isNull("items")){
				mileagebean = new NewHomeMileBean(json.optJSONObject("items"));
			}
			if(!json.isNull("cms")){
				JSONArray jsonarray = json.optJSONArray("cms");
				// A non-object banner element likewise becomes a NewHomeBannerInfo with null img
				// and url; it is not skipped.
				bannerinfolist = new ArrayList<NewHomeBannerInfo>();
				if(jsonarray != null && jsonarray.length()>0){
					for(int i =0; i<jsonarray.length(); i++){
						NewHomeBannerInfo banner = new NewHomeBannerInfo(jsonarray.optJSONObject(i));
						bannerinfolist.add(banner);
					}
				}
			}
			
			if(!json.isNull("city")){
				citylist = new ArrayList<NewHomeCityBean>();
				JSONArray jsonarray = json.optJSONArray("city");
				if(jsonarray != null && jsonarray.length()>0){
					for(int i =0; i<jsonarray.length(); i++){
						NewHomeCityBean citybean = new NewHomeCityBean(jsonarray.optJSONObject(i));
						citylist.add(citybean);
					}
				}
			}
		}
	}
}
