package com.telralin.Adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;

/**
 * Rows of the spinner popups: each entry's text in the given row layout (its first TextView),
 * with a tick beside the entry equal to the current choice.
 */
public class ChangeCityAdapter extends BaseAdapter {

	private final Activity mContext;
	private final String[] mItems;
	private final String mChoice;
	private final int mLayoutId;

	public ChangeCityAdapter(Activity context, String[] items, String choice, int layoutId) {
		mContext = context;
		mItems = items;
		mChoice = choice;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public String getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		TextView text = findText(convertView);
		text.setText(mItems[position]);
		int tick = mItems[position].equals(mChoice) ? R.drawable.changeity_gou : 0;
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, tick, 0);
		return convertView;
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
