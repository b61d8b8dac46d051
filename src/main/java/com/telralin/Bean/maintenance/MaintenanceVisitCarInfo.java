/*
 * Copies a visit car's descriptive fields out of one flat JSON object into public strings; a null
 * json leaves every field null.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceVisitCarInfo {
		 public String usercarid;
		 public String factoryname;
		 public String brandname;
		 public String typename;
		 public String platednum;
		 public String automileage;
		 public String autoname;
		 public String autoid;
		 public String brandid;
		 public String typeid;
		 public String factoryid;
		 
		 public MaintenanceVisitCarInfo(JSONObject json)throws ForumException{
			 init(json);
		 }
		 
		 private void init(JSONObject json)throws ForumException{
			 if(json != null){
				 
				 // usercarid reads the plural key auto_ids while autoid reads auto_id, so these
				 // are two distinct keys in the payload.
				 usercarid = json.optString("auto_ids");
				 factoryname = json.optString("factory");
				 brandname = json.optString("brand");
				 typename = json.optString("type");
				 platednum = json.optString("plate_numbers");
				 autoid = json.optString("auto_id");
				 autoname = json.optString("auto_name");
				 automileage = json.optString("mileage");
			 }
		 }
}
