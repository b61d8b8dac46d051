/*
 * Reads one card offer out of a JSON object once, in the constructor, and exposes the values
 * through getters only; nothing changes them afterwards.
 */
package com.telralin.Bean.mine;

import org.json.JSONObject;

/**
 * A card (service package) a shop sells: names, prices, discount, sales and stock.
 */
public class CardItem {

	private String name;
	private String img;
	private String date;
	private String geodist;
	private String price;
	private String realprice;
	private String zheko;
	private String shop_name;
	private int sales;
	private int stock;

	/**
	 * Missing keys do not throw: optString gives an empty string and optInt gives 0, so a card
	 * with no sales or stock reads as 0. Prices, distance and discount stay as the text received.
	 */
	public CardItem(JSONObject json) {
		name = json.optString("name");
		img = json.optString("img");
		date = json.optString("date");
		geodist = json.optString("geodist");
		price = json.optString("price");
		realprice = json.optString("realprice");
		zheko = json.optString("zheko");
		shop_name = json.optString("shop_name");
		sales = json.optInt("sales");
		stock = json.optInt("stock");
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getDate() {
		return date;
	}

	public String getGeodist() {
		return geodist;
	}

	public String getPrice() {
		return price;
	}

	public String getRealprice() {
		return realprice;
	}

	public String getZheko() {
		return zheko;
	}

	public String getShop_name() {
		return shop_name;
	}

	public int getSales() {
		return sales;
	}

	public int getStock() {
		return stock;
	}
}
