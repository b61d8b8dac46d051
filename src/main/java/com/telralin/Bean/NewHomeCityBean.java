/*
 * Holds one city's id and name, read from JSON or rebuilt from a Parcel so it can pass between
 * Android components. writeToParcel and CREATOR write and read the same two strings in the same
 * order. isselect is not parceled, so a rebuilt bean always has it false.
 */
package com.telralin.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeCityBean implements Parcelable{
	
	public NewHomeCityBean(JSONObject jobj) throws ForumException{
		init(jobj);
	}
	
	public NewHomeCityBean(){
		
	}

	/**
	 * Unlike the other init methods here, this one has no null guard, so the object passed in must
	 * be non-null.
	 */
	private void init(JSONObject jobj) throws ForumException{
		cityid = jobj.optString("city_id");
		cityname = jobj.optString("name");
	}
	
	public String cityid;
	public String cityname;
	public boolean isselect;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityid);
		dest.writeString(cityname);
	}
	
	public static final Creator<NewHomeCityBean> CREATOR = new Creator<NewHomeCityBean>() {
		
		@Override
		public NewHomeCityBean[] newArray(int size) {
			return new NewHomeCityBean[size];
		}
		
		@Override
		public NewHomeCityBean createFromParcel(Parcel source) {
			NewHomeCityBean bean = new NewHomeCityBean();
			bean.cityid = source.readString();
			bean.cityname = source.readString();
			return bean;
		}
	};
}
