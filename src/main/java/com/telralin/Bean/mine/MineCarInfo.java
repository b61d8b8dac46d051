/*
 * Serializable snapshot of a user's car parsed from one JSON object. The ids, including brand and
 * type ids, are ints that default to 0. Names, plate and mileage stay strings.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class MineCarInfo implements Serializable{
		public int id;
		public String brand;
		public int brandid;
		public String factory;
		public String type;
		public int typeid;
		public int isdefault;
		public String platenumbers;
		public String mileagenum;
		
		public MineCarInfo(JSONObject json)throws ForumException{
			init(json);
		}
		private void init(JSONObject json)throws ForumException{
			if(json != null){
				id = json.optInt("id");
				brand = json.optString("brand");
				brandid = json.optInt("brand_id");
				factory = json.optString("factory");
				type = json.optString("type");
				typeid = json.optInt("type_id");
				// isdefault reads the key named default, and optInt gives 0 when it is missing.
				isdefault = json.optInt("default");
				platenumbers = json.optString("plate_numbers");
				mileagenum  = json.optString("mileage");
			}
		}
}
