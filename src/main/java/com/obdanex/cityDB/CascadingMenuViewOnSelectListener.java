/*
 * Callback through which the cascading menu reports a chosen area or city.
 */
package com.obdanex.cityDB;

import com.telralin.UI.city.Area;

public interface CascadingMenuViewOnSelectListener {
	public void getValue(Area area);
	public void getcityinf(String info,String cityid);
	
}
