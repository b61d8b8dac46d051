/*
 * Backs a plain list with one TextView row per item. refreshData replaces the held items and the
 * highlighted index, then notifies the list. getView prints each item through String.valueOf and
 * colours the row at mSelectItem differently from the rest.
 */
package com.telralin.custom.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the spinner popup: one text row per item (its toString), the selected row
 * highlighted.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final List<T> mObjects = new ArrayList<T>();
	/**
	 * -1 matches no position, so no row is highlighted until refreshData sets an index.
	 */
	private int mSelectItem = -1;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects.clear();
		// The items are copied into this adapter's own list, so later adds or removes on the
		// caller's list take effect only after another refreshData.
		mObjects.addAll(objects);
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; the padding is 12 dp, which is 36
		// px at a density of 3.0.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(String.valueOf(getItem(position)));
		view.setTextColor(position == mSelectItem ? 0xffff9900 : 0xff333333);
		return view;
	}
}
