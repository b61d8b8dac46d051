/*
 * Lists KeyValue entries in the order given, filling each row with the entry's value. The letter
 * heading appears only on the first row of each letter group. Headings assume the list is already
 * grouped by letter, and every entry's letter must be non-empty.
 */
package com.telralin.Adapter.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.KeyValue;
import com.telralin.UI.BaseActivity;

import java.util.List;

/**
 * Brand rows sorted by pinyin letter: each row shows the brand name, and the first row of each
 * letter shows the letter as a heading.
 */
public class SortAdapter extends BaseAdapter {

	private final BaseActivity mContext;
	private List<KeyValue> mList;

	public SortAdapter(BaseActivity context, List<KeyValue> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(List<KeyValue> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KeyValue getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.activity_new_select_car_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.new_select_car_name);
		TextView letter = (TextView) convertView.findViewById(R.id.new_catalog);
		KeyValue item = mList.get(position);
		name.setText(item.getValue());
		// Shows the heading only if this row is the first with the same uppercase first letter:
		// letters A, a, B give headings on rows 0 and 2, since 'a' uppercases to 'A', which is
		// first found at row 0. The heading shows the letter as stored.
		if (position == getPositionForSection(firstLetter(item))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(item.getLetter());
		} else {
			letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Index of the first row whose letter starts with section, or -1.
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each getView call takes time proportional to the list size.
		for (int i = 0; i < getCount(); i++) {
			if (firstLetter(mList.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	private static char firstLetter(KeyValue item) {
		// Uppercases before taking the first char, so 'b' and 'B' fall into the same section.
		return item.getLetter().toUpperCase().charAt(0);
	}
}
