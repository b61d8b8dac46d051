/*
 * Parses an order check response into three parts: the account balance, the single order line held
 * in the item object, and a list of candidate shops built from the shop array.
 */
package com.telralin.Bean.maintenance;

import com.telralin.Bean.home.MaintenanceShopInfo;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceCheckOrderInfo {
	public String balance;
	public String saleprice;
	public String orderid;
	public String reward;
	public String title;
	public int onsite;
	
	public List<MaintenanceShopInfo> shoplist = new ArrayList<MaintenanceShopInfo>();
	
	public MaintenanceCheckOrderInfo(JSONObject json)throws ForumException{
		init(json);
	}
	private void init(JSONObject json){
		if(json != null){
			balance = json.optString("balance");
			// shoplist is never null: the field initializer covers a null json and this line
			// covers the rest, so callers can iterate without a check.
			shoplist = new ArrayList<MaintenanceShopInfo>();
			if(!json.isNull("item")){
				JSONObject item = json.optJSONObject("item");
				if(item != null){
					reward = item.optString("reward");
					onsite = item.optInt("onsite");
					title = item.optString("title");
					saleprice = item.optString("sale_price");
					orderid = item.optString("order_id");
				}
			}
			if(!json.isNull("shop")){
				JSONArray shoparr = json.optJSONArray("shop");
				for(int i = 0;i<shoparr.length();i++){
					try {
						MaintenanceShopInfo shopinfo = new MaintenanceShopInfo(shoparr.optJSONObject(i));
						shoplist.add(shopinfo);
					} catch (ForumException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
