/*
 * Holds a contact, project coupons and regions, and flattens the regions into
 * latitude-to-longitude pairs on request.
 */
package com.norbemex.app.bean;

import com.telralin.Bean.ShoppingCartContactBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDetailBean extends BaseBean {

	private static final long serialVersionUID = -2946735471310822056L;

	private ShoppingCartContactBean contact;

	private List<ShoppingCartProjectCouponBean> coupon;

	private List<AddressBean> region;

	public ShoppingCartContactBean getContact() {
		return contact;
	}

	/**
	 * Builds a new map on each call. A region that shares a latitude with an earlier one
	 * overwrites that longitude. A null or empty region list gives an empty map, never null.
	 */
	public Map<Double, Double> getLocationList() {
		Map<Double, Double> map = new HashMap<Double, Double>();
		if (region != null && region.size() > 0) {
			double lat,lng;
			for (AddressBean each : region) {
				lat = each.getLat();
				lng = each.getLng();
				map.put(lat, lng);
			}
			return map;
		}
		return map;
	}

	/**
	 * Exposes the coupon field under the name project.
	 */
	public List<ShoppingCartProjectCouponBean> getProject() {
		return coupon;
	}
}
