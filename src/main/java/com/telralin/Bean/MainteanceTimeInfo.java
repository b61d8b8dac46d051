/*
 * Parses a reply that carries status fields (errCode, message, relogin, quest) and a "result"
 * array of per-day entries into a list of MainteanceTimeItemBean. init reads the scalar fields
 * with opt defaults, then builds one nested bean for each array element. Each bean in turn reads
 * its day, a boolean dayStatus and timeStats. The list is null whenever "result" is missing or
 * JSON null, so callers must check it before iterating.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainteanceTimeInfo {
	
	private int errCode;
	private String message;
	private String quest;
	private int relogin;
	
	private List<MainteanceTimeItemBean> timeItems;
	
	public MainteanceTimeInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			errCode = jobj.optInt("errCode");
			message = jobj.optString("message");
			relogin = jobj.optInt("relogin");
			quest = jobj.optString("quest");
			// isNull covers both an absent key and an explicit JSON null.
			if(!jobj.isNull("result")){
				timeItems = new ArrayList<MainteanceTimeInfo.MainteanceTimeItemBean>();
				JSONArray jarr= jobj.optJSONArray("result");
				for(int i=0;i<jarr.length();i++){
					// optJSONObject gives null for a non-object element; the nested init then
					// leaves that bean's fields at null and false, and the bean is still added.
					MainteanceTimeItemBean bean = new MainteanceTimeItemBean(jarr.optJSONObject(i));
					timeItems.add(bean);
				}
			}
		}
	}
	
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public List<MainteanceTimeItemBean> getTimeItems() {
		return timeItems;
	}

	public void setTimeItems(List<MainteanceTimeItemBean> timeItems) {
		this.timeItems = timeItems;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getQuest() {
		return quest;
	}

	public void setQuest(String quest) {
		this.quest = quest;
	}

	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	public static class MainteanceTimeItemBean{
		private String day;
		private boolean dayStatus;
		private String timeStats;
		
		public MainteanceTimeItemBean(JSONObject jobj) throws ForumException{
			init(jobj);
		}

		private void init(JSONObject jobj){
			if(jobj!=null){
				day = jobj.optString("day");
				dayStatus = jobj.optBoolean("dayStatus");
				timeStats = jobj.optString("timeStats");
			}
		}
		
		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public boolean isDayStatus() {
			return dayStatus;
		}

		public void setDayStatus(boolean dayStatus) {
			this.dayStatus = dayStatus;
		}

		public String getTimeStats() {
			return timeStats;
		}

		public void setTimeStats(String timeStats) {
			this.timeStats = timeStats;
		}
		
	}
}
