/*
 * Pairs one car, as an AutoBean, with the list of card items shown for it; both are stored and
 * returned as given.
 */
package com.norbemex.app.bean;

import java.util.List;

public class MainCarItemBean extends BaseBean{

	private List<MainCarCardItemBean> items;
	private AutoBean auto;
	/**
	 * @return the items
	 */
	public List<MainCarCardItemBean> getItems() {
		return items;
	}
	/**
	 * @param items the items to set
	 */
	public void setItems(List<MainCarCardItemBean> items) {
		this.items = items;
	}
	
	public AutoBean getAuto() {
		return auto;
	}
	public void setAuto(AutoBean auto) {
		this.auto = auto;
	}	
}
