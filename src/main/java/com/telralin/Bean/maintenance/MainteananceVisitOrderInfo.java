/*
 * Builds a visit order summary from a JSON response. Payment method and invoice flag come from the
 * top level and the user's balance figures from a nested balance object. Each element of the
 * order_item array becomes one MaintenanceVisitOrderItemInfo, in array order.
 */
package com.telralin.Bean.maintenance;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainteananceVisitOrderInfo {
	public  String payment;
	public  boolean invoice;
	
	public  String userid;
	public  String balance;
	public  String cash;
	
	public  List<MaintenanceVisitOrderItemInfo>  iteminfolist;
	public MainteananceVisitOrderInfo(JSONObject json)throws ForumException{
		init(json);
	}
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			payment = json.optString("payment");
			invoice = json.optBoolean("invoice");
			// isNull is true both for a missing key and for an explicit JSON null, so userid,
			// balance and cash stay null unless balance holds a value.
			if(!json.isNull("balance")){
				JSONObject bajson = json.optJSONObject("balance");
				userid = bajson.optString("user_id");
				balance = bajson.optString("balance");
				cash = bajson.optString("cash");
			}
			// iteminfolist is created only here, so it stays null rather than empty when
			// order_item is absent.
			if(!json.isNull("order_item")){
				iteminfolist = new ArrayList<MaintenanceVisitOrderItemInfo>();
				JSONArray info = json.optJSONArray("order_item");
				for(int i = 0;i<info.length();i++){
					JSONObject jsonobject = info.optJSONObject(i);
					MaintenanceVisitOrderItemInfo iteminfo = new MaintenanceVisitOrderItemInfo(jsonobject);
					iteminfolist.add(iteminfo);
				}
			}
		} 
	}
}
