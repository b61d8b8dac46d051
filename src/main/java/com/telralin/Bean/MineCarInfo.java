/*
 * Describes one of the user's cars and can be filled either by the hand-written parsing in init
 * or, through the @SerializedName annotations, by Gson. The annotations give Gson the same
 * underscore keys that init reads, so both routes map "brand_id", "type_id", "default",
 * "plate_numbers" and "mileage" onto the same fields.
 */
package com.telralin.Bean;

import com.google.gson.annotations.SerializedName;
import com.norbemex.app.bean.BaseBean;
import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineCarInfo extends BaseBean{
	
	public MineCarInfo(){
		
	}
	
	public MineCarInfo(JSONObject jobj) throws ForumException{
		init(jobj);
	}

	private void init(JSONObject jobj) throws ForumException{
		if(jobj!=null){
			id = jobj.optInt("id");
			brand = jobj.optString("brand");
			brandid = jobj.optInt("brand_id");
			factory = jobj.optString("factory");
			type = jobj.optString("type");
			typeid = jobj.optInt("type_id");
			isdefault = jobj.optInt("default");
			platenumbers = jobj.optString("plate_numbers");
			mileagenum = jobj.optString("mileage");
		}
	}
	
	public int id;
	public String brand;
	@SerializedName("brand_id")
	public int brandid;
	public String factory;
	public String type;
	@SerializedName("type_id")
	public int typeid;
	@SerializedName("default")
	public int isdefault;
	@SerializedName("plate_numbers")
	public String platenumbers;
	@SerializedName("mileage")
	public String mileagenum;
}
