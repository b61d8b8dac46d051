/*
 * Serializable record parsed from one JSON object, with id and status as ints and the other fields
 * as strings; a null json leaves them at their defaults.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONObject;

public class MinePorkInfo implements Serializable{
	  /**
	   * id           优惠券ID
	   * title        优惠券标题
	   * use_end_time 优惠券有效期
	   * sale_price   已优惠的金额
	   * status       优惠券状态
	   */
    public int id ;
    public String title;
    public String useendtime;
    public String salepaice;
    public int status;
    public String icon;
    public String itemid;
    public int type;
    
    public MinePorkInfo(JSONObject json) throws ForumException{
		   init(json);
	   }
	   
	   private void init(JSONObject json){
		   if(json != null){
			   id = json.optInt("id");
			   title = json.optString("title");
			   useendtime = json.optString("use_end_time");
			   // salepaice holds sale_price as text, and status goes through optInt, so a missing
			   // status reads as 0.
			   salepaice = json.optString("sale_price");
			   status = json.optInt("status");
			   // icon reads the image key and itemid the item_id key.
			   icon = json.optString("image");
			   itemid = json.optString("item_id");
		   }
	   }
}
