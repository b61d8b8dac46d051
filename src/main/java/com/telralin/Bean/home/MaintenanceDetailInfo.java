/*
 * Builds one service item's detail view from a response object by reading three separate
 * sub-objects: "item" for the product fields, "pingjia" for the zan and cai counts, and "shop" for
 * the store fields. Each block is read only when its key is present and not JSON null, so a
 * missing block leaves its fields null. A key missing inside a present block gives an empty string
 * from optString.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MaintenanceDetailInfo {

	//详情ID
	public String detailid;
	//标题
	public String title;
	//实际价格
	public String realprice;
	//销售价格
	public String saleprice;
	//详情html
	public String deschtml;
	//小logo
	public String slogo;
	//大logo
	public String blogo;
	//销售量
	public String selcount;
	//是否有发票0无1有
	public String onsite;
	//上门礼
	public String reward;
	//赞
	public String zan;
	//踩
	public String cai;
	//商店ID
	public String shopid;
	//商店名称
	public String shopname;
	//商店地址
	public String shopaddress;
	//商店电话
	public String shopphone;
	//商店距离
	public String shopdistance;
	//商店预约用户数
	public String shopcountnum;
	
	//商店电话
	public String shoptel;
	
	//类型，0是保养，1是洗车
	public int type;
	
	public MaintenanceDetailInfo(JSONObject json)throws ForumException {
		init(json);
	}
	
    /**
     * The three blocks are independent. For example, a response with only "shop" fills the six
     * shop fields and leaves the title, the prices, zan and cai null.
     */
    private void init(JSONObject json)throws ForumException{
    	if(json != null){
    		if(!json.isNull("item")){
    			JSONObject jsobi = json.optJSONObject("item");
    			detailid = jsobi.optString("id");
    			title = jsobi.optString("title");
    			realprice = jsobi.optString("real_price");
    			saleprice = jsobi.optString("sale_price");
    			deschtml = jsobi.optString("desc_html");
    			slogo = jsobi.optString("slogo");
    			blogo = jsobi.optString("blogo");
    			selcount = jsobi.optString("selcount");
    			onsite = jsobi.optString("onsite");
    			reward = jsobi.optString("reward");
    		}
    		
    		if(!json.isNull("pingjia")){
    			JSONObject jsobi = json.optJSONObject("pingjia");
    			zan = jsobi.optString("zan");
    			cai = jsobi.optString("cai");
    		}
    		
    		if(!json.isNull("shop")){
    			JSONObject jsobi = json.optJSONObject("shop");
    			// The key "id" is read again here, but from the shop object, so detailid and
    			// shopid come from different sources.
    			shopid = jsobi.optString("id");
    			shopname = jsobi.optString("shop_name");
    			shopaddress = jsobi.optString("address");
    			shopphone = jsobi.optString("phone");
    			shopdistance = jsobi.optString("juli");
    			shopcountnum = jsobi.optString("count_num");
    		}
    	}
    }
}
