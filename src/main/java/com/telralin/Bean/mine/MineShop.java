/*
 * Copies a shop's name, address and avatar out of a JSON object in the constructor; after that the
 * fields are only read.
 */
package com.telralin.Bean.mine;

import org.json.JSONObject;

/**
 * A shop the user keeps: name, address and avatar.
 */
public class MineShop {

	private String shop_name;
	private String address;
	private String avatar;

	/**
	 * A missing key gives an empty string from optString.
	 */
	public MineShop(JSONObject json) {
		shop_name = json.optString("shop_name");
		address = json.optString("address");
		avatar = json.optString("avatar");
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddress() {
		return address;
	}

	public String getAvatar() {
		return avatar;
	}
}
