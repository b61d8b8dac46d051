/*
 * Shows coin records, one row per entry with a title, an optional shop name, a date and the coin
 * amount. The record list comes from the constructor and is read directly at bind time. getView
 * reuses recycled rows through a tag-held holder and bindView fills it for the current position.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.MineCoin;
import com.telralin.util.StringUtils;

import java.util.List;

public class MineCoinAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * Rewritten by each getCount call, so setCount's value does not survive the next getCount.
	 */
	private int mItemCount;
	private List<MineCoin> mListData = null;

	public MineCoinAdapter(Context context, List<MineCoin> data, int resource) {
		// The caller's list is used as is; a null list gives zero rows but would fail in getItem
		// or bindView if they were called.
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		if (mListData != null) {
			mItemCount = mListData.size();
		} else {
			mItemCount = 0;
		}
		return mItemCount;
	}

	public void setCount(int count) {
		mItemCount = count;
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadsViewHolder mViewHolder;
		if (convertView == null) {
			// attachToRoot is false so the list view, not the inflater, adds the row.
			convertView = mInflater.inflate(mResource, parent, false);
			mViewHolder = newViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThreadsViewHolder) convertView.getTag();
		}
		bindView(position, mViewHolder);
		return convertView;
	}

	/**
	 * The row layout must hold title, shop_name, c_time and coin ids.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.shop_name = (TextView) view
				.findViewById(R.id.shop_name);
		holder.c_time = (TextView) view
				.findViewById(R.id.c_time);
		holder.coin = (TextView) view
				.findViewById(R.id.coin);
		return holder;
	}

	private void bindView(int position, ThreadsViewHolder holder) {
		MineCoin re = mListData.get(position);
		holder.title.setText(re.getTitle());
		// The shop name is hidden when StringUtils.isEmpty reports it empty. Both branches set
		// visibility because a recycled row may come from an entry whose shop name was hidden or
		// shown.
		if (!StringUtils.isEmpty(re.getShop_name())) {
			holder.shop_name.setText(re.getShop_name());
			holder.shop_name.setVisibility(View.VISIBLE);
		} else {
			holder.shop_name.setVisibility(View.GONE);
		}
		// The record's time is formatted with the pattern "yyyy.MM.dd" through
		// StringUtils.TimeStampDate.
		holder.c_time.setText(StringUtils.TimeStampDate(re.getC_time(), "yyyy.MM.dd"));
		// Passed to setText as returned by getCoin; if that is an int, setText would treat it as a
		// string resource id.
		holder.coin.setText((re.getCoin()));
	}

	public final class ThreadsViewHolder {
		public TextView title;
		public TextView c_time;
		public TextView shop_name;
		public TextView coin;
	}
}
