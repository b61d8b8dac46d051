/*
 * One coin usage record with title, shop name, coin amount and time; MineCoinResult builds these
 * from each use_record element.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MineCoin {

	/**
	 * Leaves every field null, unlike the JSON constructor.
	 */
	public MineCoin(){}
	
	public MineCoin(JSONObject json) throws ForumException{
		init(json);
	}
	
	private void init(JSONObject json) throws ForumException{
		if(json != null ){
			// Each key falls back to an empty string, so when json is non-null the getters of a
			// parsed record never return null.
			setTitle(json.optString("title",""));
			setShop_name(json.optString("shop_name",""));
			setCoin(json.optString("coin",""));
			setC_time(json.optString("c_time",""));
		}
		
	}

	private String title;
	
	private String coin;
	
	private String c_time;
	
	private String shop_name; //商家

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	
	
}
