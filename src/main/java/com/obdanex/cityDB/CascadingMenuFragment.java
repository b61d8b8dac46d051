/*
 * Wraps a CascadingMenuView, built from a list of Area provinces, in a Fragment. Both this
 * fragment and CascadingMenuPopWindow build the view through createMenuView. That method forwards
 * the menu's two callbacks to a listener of this package's CascadingMenuViewOnSelectListener type.
 * Items and listener should be set before the view is created, because onCreateView reads them at
 * that point.
 */
package com.obdanex.cityDB;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.telralin.UI.city.Area;
import com.telralin.UI.city.CascadingMenuView;

import java.util.ArrayList;

/**
 * The province/city menu (CascadingMenuView) for the given provinces; the chosen city goes to
 * this package's listener.
 */
public class CascadingMenuFragment extends Fragment {

	/**
	 * Starts empty, so a view created without setMenuItems gets an empty list rather than null.
	 */
	private ArrayList<Area> menuItems = new ArrayList<Area>();
	private CascadingMenuViewOnSelectListener listener;

	public static CascadingMenuFragment getInstance() {
		return new CascadingMenuFragment();
	}

	public void setMenuItems(ArrayList<Area> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createMenuView(getActivity(), menuItems, listener);
	}

	/**
	 * Shared builder for the fragment and the popup; the listener is called on each selection, so
	 * it must not be null by then.
	 */
	static View createMenuView(Context context, ArrayList<Area> provinces,
			final CascadingMenuViewOnSelectListener listener) {
		CascadingMenuView view = new CascadingMenuView(context, provinces);
		view.setCascadingMenuViewOnSelectListener(new com.telralin.UI.city.CascadingMenuViewOnSelectListener() {
			@Override
			public void getValue(Area area) {
				listener.getValue(area);
			}

			@Override
			public void getcityinf(String info, String cityid) {
				listener.getcityinf(info, cityid);
			}
		});
		return view;
	}
}
