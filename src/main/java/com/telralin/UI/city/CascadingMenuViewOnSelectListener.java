/*
 * Callbacks for reporting a picked area, or a combined city label and code.
 */
package com.telralin.UI.city;

public interface CascadingMenuViewOnSelectListener {

	/**
	 * 当点击某个条目时触发
	 */
	public void getValue(Area s);
	
	public void getcityinf(String accountcity, String cityid);
}
