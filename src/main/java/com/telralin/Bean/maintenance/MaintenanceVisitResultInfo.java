/*
 * Copies a visit booking result's id, project name, time, status and address from one JSON object
 * into strings; absent keys get the optString default rather than raising an error.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceVisitResultInfo {
	 public String projectorderid;
	 public String projectname;
	 public String projecttime;
	 public String projectstatus;
	 public String projectaddress;
	 
	 public MaintenanceVisitResultInfo(JSONObject json)throws ForumException{
		 init(json);
	 }
	 
	 private void init(JSONObject json)throws ForumException{
		 if(json != null){
			 projectorderid = json.optString("id");
			 projectname = json.optString("project");
			 projecttime = json.optString("time");
			 projectstatus = json.optString("status");
			 projectaddress = json.optString("address");
		 }
	 }
}
