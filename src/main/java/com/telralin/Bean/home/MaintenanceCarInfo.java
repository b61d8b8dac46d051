/*
 * Holds one car for maintenance, copying five strings from a JSON object. A null object leaves
 * them null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 保养车辆信息
 */
public class MaintenanceCarInfo implements Serializable{

	public String carid;
	public String cartype;
	public String carproduct;
	public String carmodel;//车型
	public String carnum;//车牌号
	
	public MaintenanceCarInfo(JSONObject jsonData) throws ForumException
	{
		this.init(jsonData);
	}

	private void init(JSONObject data) throws ForumException
	{
		if (data != null)
		{
			carid = data.optString("id");
			// The field names differ from the keys: cartype reads "brand", carproduct reads
			// "factory" and carmodel reads "type".
			cartype = data.optString("brand");
            carproduct = data.optString("factory");
            carmodel = data.optString("type");
            carnum = data.optString("plate_numbers");
		}
	}
}
