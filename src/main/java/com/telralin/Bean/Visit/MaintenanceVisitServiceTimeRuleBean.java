/*
 * Parses service booking rules from JSON: current date, balance, contact and coupon totals,
 * disabled dates, a contact and the coupon list. init fills each list only when its key is present
 * and not JSON null; otherwise the initial empty list remains. The totals come straight from JSON
 * and are not derived from list sizes.
 */
package com.telralin.Bean.Visit;

import com.telralin.Bean.maintenance.MaintenanceVisitContactInfo;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交服务信息
 *
 */
public class MaintenanceVisitServiceTimeRuleBean {
	public String balance;
	public String curdate;
	public int contacttotal;//联系人total
	public int coupontotal;//优惠券total
	public List<String> distimelist = new ArrayList<>();
	public List<MaintenanceVisitContactInfo> contactinfolist = new ArrayList<>();//联系人列表
	public List<MineCouponInfo> couponlist = new ArrayList<>();//优惠券列表
	public MaintenanceVisitServiceTimeRuleBean(JSONObject json)
			throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		if(json!=null){
			curdate=json.optString("curdate");
			balance=json.optString("balance");
			contacttotal=json.optInt("contact_total");
			coupontotal=json.optInt("coupons_total");
			if(!json.isNull("disable")){
				distimelist = new ArrayList<>();
				JSONArray array = json.optJSONArray("disable");
				for(int i=0;i<array.length();i++){
					// optString converts non-string entries to text, so numeric dates become their
					// decimal form.
					String disdate = array.optString(i);
					distimelist.add(disdate);
				}
			}
			if(!json.isNull("contact")){
				contactinfolist= new ArrayList<>();
				// contact is a single object, so contactinfolist holds at most one entry.
				JSONObject obj = json.optJSONObject("contact");
				MaintenanceVisitContactInfo contactinfo= new MaintenanceVisitContactInfo(obj);
				contactinfolist.add(contactinfo);
			}
			if(!json.isNull("coupons_list")){
				couponlist=new ArrayList<>();
				JSONArray array=json.optJSONArray("coupons_list");
				for(int i=0;i<array.length();i++){
					MineCouponInfo coupon= new MineCouponInfo(array.optJSONObject(i));
					couponlist.add(coupon);
				}
			}
		}
	}

}
