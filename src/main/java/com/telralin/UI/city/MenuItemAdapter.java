/*
 * Adapter for one column of the area menu. Each row is a plain TextView whose background shows
 * whether it is the selected row. A tap stores the new position, redraws the rows and then tells
 * the listener. setSelectedPositionNoNotify lets a caller swap the list and selection together and
 * redraw when it chooses.
 */
package com.telralin.UI.city;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One column of the area menu: a text row per Area, the selected row on the selected
 * background. A tapped row becomes selected and is reported to the listener.
 */
public class MenuItemAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<Area> mList;
	private final int mSelectedBackground;
	private final int mNormalBackground;
	/**
	 * -1 means no row is selected, so every row gets the normal background.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Text size in sp; 15 unless setTextSize changes it.
	 */
	private int mTextSize = 15;
	private OnItemClickListener mListener;

	public MenuItemAdapter(Context context, ArrayList<Area> list, int selectedBackground, int normalBackground) {
		mContext = context;
		mList = list;
		mSelectedBackground = selectedBackground;
		mNormalBackground = normalBackground;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Takes a new list and selection without refreshing the rows.
	 */
	public void setSelectedPositionNoNotify(int position, ArrayList<Area> list) {
		// Callers must call notifyDataSetChanged themselves for the rows to show the new list.
		mList = list;
		mSelectedPosition = position;
	}

	public void setTextSize(int sp) {
		mTextSize = sp;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Area getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Twelve dp turned into pixels: at density 2.0 the padding is 24 px on each side.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setText(mList.get(position).getName());
		view.setBackgroundResource(position == mSelectedPosition ? mSelectedBackground : mNormalBackground);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored and the rows redrawn before the listener runs, so the
				// listener already sees the new selected row.
				mSelectedPosition = position;
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
