/*
 * Holds a city id and name, parsed from a "city" array element. As a Parcelable it can be written
 * to and rebuilt from an Android Parcel.
 */
package com.telralin.Bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeCityBean implements Parcelable {

	public String cityid;
	
	public String cityname;
	
	public boolean isselect;
		
	public NewHomeCityBean(JSONObject json) throws ForumException {
		init(json);
	}

	/**
	 * CREATOR uses this no-argument constructor when it rebuilds an instance from a parcel.
	 */
	public NewHomeCityBean() {
	}
	
	private void init(JSONObject json)throws ForumException{
		cityid = json.optString("city_id");
		cityname = json.optString("name");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flages) {
		// cityid is written before cityname, and createFromParcel reads them back in that same
		// order; changing one order without the other swaps the values. isselect is not written,
		// so a rebuilt city has isselect false.
		dest.writeString(cityid);
		dest.writeString(cityname);
	}

	public static final Parcelable.Creator<NewHomeCityBean> CREATOR = new Creator<NewHomeCityBean>() {

		@Override
		public NewHomeCityBean[] newArray(int size) {
			return new NewHomeCityBean[size];
		}

		@Override
		public NewHomeCityBean createFromParcel(Parcel source) {
			NewHomeCityBean p = new NewHomeCityBean();
			p.cityid = source.readString();
			p.cityname = source.readString();
			return p;
		}

	};
}
