/*
 * Holds the user's car as shown on the home screen: the ids and names of the factory, brand, type
 * and model, plus the plate, the mileage and the default flag. All of these are kept as strings
 * read with optString.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implementing Serializable lets instances go through Java serialization; every field is a String,
 * which serializes as well.
 */
public class NewHomeAutoInfo implements Serializable {

	public String usercarid;
	//厂家ID
	public String factoryid;
	//厂家名
	public String factoryname;
	//品牌ID
	public String brandid;
	//品牌名
	public String brandname;
	//车型ID
	public String typeid;
	//车型名
	public String typename;
	//车ID
	public String autoid;
	//车名
	public String autoname;
	//车牌信息
	public String platednum;
	//里程
	public String automileage;
	//默认车 1:是 0：否
	public String defaultcar;

	public NewHomeAutoInfo(JSONObject json) throws ForumException{
		init(json);
	}
	
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		// usercarid comes from "id", while autoid comes from the separate key "auto_id".
    		usercarid = json.optString("id");
    		factoryid = json.optString("factory_id");
    		factoryname = json.optString("factory");
    		brandid = json.optString("brand_id");
    		brandname = json.optString("brand");
    		typeid = json.optString("type_id");
    		typename = json.optString("type");
    		autoid = json.optString("auto_id");
    		autoname = json.optString("auto_name");
    		platednum = json.optString("plate_numbers");
    		automileage = json.optString("mileage");
    		defaultcar = json.optString("default");
    	}
    }
    
    
}
