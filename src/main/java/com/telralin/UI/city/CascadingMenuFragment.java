/*
 * Wraps the province/city menu in a Fragment. The menu items and listener must be set through the
 * setters before Android creates the view, because onCreateView reads them only once.
 */
package com.telralin.UI.city;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the province/city menu (CascadingMenuView) for the given provinces and passes the
 * chosen city to the listener.
 */
public class CascadingMenuFragment extends Fragment {

	/**
	 * Starts as an empty list, so the view can still be built when setMenuItems was never called.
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
		// A new menu view is built each time the view is created; setter calls made afterwards do
		// not reach a view that already exists.
		CascadingMenuView view = new CascadingMenuView(getActivity(), menuItems);
		view.setCascadingMenuViewOnSelectListener(listener);
		return view;
	}
}
