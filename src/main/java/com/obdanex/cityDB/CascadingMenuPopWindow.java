/*
 * Shows the same province/city menu in a full-width, content-high popup with a white background.
 */
package com.obdanex.cityDB;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.telralin.UI.city.Area;

import java.util.ArrayList;

/**
 * The province/city menu of CascadingMenuFragment as a drop-down popup; choosing a city tells
 * the listener and closes the popup.
 */
public class CascadingMenuPopWindow extends PopupWindow {

	public CascadingMenuPopWindow(Context context, ArrayList<Area> menuItems,
			final CascadingMenuViewOnSelectListener listener) {
		super(context);
		// Picking a city through getcityinf closes the popup before the caller's listener runs;
		// getValue is only forwarded and leaves the popup open.
		setContentView(CascadingMenuFragment.createMenuView(context, menuItems, new CascadingMenuViewOnSelectListener() {
			@Override
			public void getValue(Area area) {
				listener.getValue(area);
			}

			@Override
			public void getcityinf(String info, String cityid) {
				dismiss();
				listener.getcityinf(info, cityid);
			}
		}));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup or the back key closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
