/*
 * Builds one cell for each NewHomeSuggestInfo in a mileage title row, and each cell is a freshly
 * inflated layout a quarter of the screen wide. The cell text is the item's title. "建议" is shown
 * as is, and any other title is parsed as an integer, with values from 10000 up rewritten in units
 * of 万公里.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.NewHomeSuggestInfo;
import com.telralin.util.AppUtil;
import com.telralin.util.StringUtils;

import java.util.List;

class MileageTitleAdapter extends BaseAdapter {
	private Context context;
	private List<NewHomeSuggestInfo> titles;
	
	public MileageTitleAdapter(Context context,
			List<NewHomeSuggestInfo> strings) {
		super();
		this.context = context;
		this.titles = strings;
		
	}

	@Override
	public int getCount() {
		// An empty list gives zero cells. The list itself must not be null.
		return !titles.isEmpty() ? titles.size() : 0;
	}

	@Override
	public NewHomeSuggestInfo getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new cell and the white background
		// given to position 0 cannot carry over to other positions.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_newhome_mileage_title, null);
		// The height divides before it multiplies. A 1920-pixel screen gives 1920 / 800 = 2, times
		// 70 = 140 pixels, and any screen under 800 pixels high gives 0.
		view.setLayoutParams(new AbsListView.LayoutParams(
					AppUtil.getScreenWidth(context) / 4,
					AppUtil.getScreenHeight(context) / 800 * 70));
		TextView title = (TextView) view.findViewById(R.id.home_maintenance_mileage_title_tv);
		if (titles.get(position) != null
				&& !StringUtils.isEmpty(titles.get(position).title)) {
			if(titles.get(position).title.equals("建议")){
				title.setText(titles.get(position).title);
			}else{
				// A non-numeric title other than "建议" throws NumberFormatException here.
				int miletitle = Integer.parseInt(titles.get(position).title);
				if(miletitle>= 10000){
					double miledb = (double)miletitle/10000; 
					// Whole multiples drop the decimal, so 20000 becomes 2.0 and shows "2万公里",
					// while 15000 becomes 1.5 and shows "1.5万公里".
					if(Math.round(miledb) - miledb == 0){
						title.setText((int)miledb+"万公里");
					}else{
						title.setText(miledb+"万公里");
					}
					
				}else{
					title.setText(titles.get(position).title);
				}
			}
		}
		
		title.setTextColor(context.getResources().getColor(R.color.common_black));
		if (position == 0) {
			title.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return view;
	}
}
