/*
 * Binds plan items to list rows that show a title and an icon, with AQuery loading each item's
 * icon into the row's image. Rows are recycled through a holder stored in each view's tag.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemPlanBean;
import com.norbemex.app.widget.BaseAdapter;

/**
 * 计划
 */
public class PlanAdapter extends BaseAdapter<MainCarCardItemPlanBean>{


	private AQuery mAQuery;

	public PlanAdapter(Context context, AQuery mAQuery) {
		super(context);
		this.mAQuery = mAQuery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.list_item_main_car_entry, parent, false);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_list_item_main_car_entry_title);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_list_item_main_car_entry);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainCarCardItemPlanBean item = getItem(position);
		holder.tvTitle.setText(item.getTitle());
		// The shared AQuery is pointed at this row's image view before loading, so each call
		// targets the right row.
		mAQuery.id(holder.imageView).image(item.getIcon());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView tvTitle;
	}

}
