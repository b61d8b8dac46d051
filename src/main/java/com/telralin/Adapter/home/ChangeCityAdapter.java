package com.telralin.Adapter.home;

import android.app.Activity;

/**
 * Rows of the spinner popups: the same text rows, with a tick beside the current choice, as the
 * car pickers' adapter.
 */
public class ChangeCityAdapter extends com.telralin.Adapter.mine.ChangeCityAdapter {

	/**
	 * Takes an Activity but behaves exactly like the adapter it extends.
	 */
	public ChangeCityAdapter(Activity context, String[] items, String choice, int layoutId) {
		super(context, items, choice, layoutId);
	}
}
