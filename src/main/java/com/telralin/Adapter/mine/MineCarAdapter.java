/*
 * Shows a list of cars, one row per car with its title and plate number, from a list passed in at
 * construction. getView reuses recycled rows and keeps their text views in a holder set as the
 * view's tag; bindView then fills them from the car at that position. The adapter reads the
 * caller's list directly, so changes to that list appear once the list view redraws.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.Car;
import com.telralin.common.UIHelper;

import java.util.List;

public class MineCarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AQuery aq;
	private int mResource, fallbackId;
	/**
	 * Rewritten by every getCount call, so a value stored by setCount lasts only until the next
	 * getCount.
	 */
	private int mItemCount;
	private List<Car> mListData = null;
	private Bitmap preset;

	public MineCarAdapter(Context context, List<Car> data, int resource) {
		// Keeps the caller's list reference rather than a copy; a null list yields zero rows.
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(context);

		// A loading image and its resource id are prepared here along with the image loader; the
		// row binding below only sets text.
		preset = UIHelper.getBitmapId(context, R.drawable.image_loading);
		fallbackId = R.drawable.image_loading;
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
		// Position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadsViewHolder mViewHolder;
		// Inflating against parent with attachToRoot false keeps the layout's own size parameters
		// without adding the row to the list itself.
		if (convertView == null) {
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
	 * Looks up the row's two text views once; the layout passed as resource must contain both ids
	 * or the fields stay null.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.car_name = (TextView) view.findViewById(R.id.carlistiten_carname);
		holder.car_num = (TextView) view
				.findViewById(R.id.carlistiten_carnum);
		return holder;
	}

	/**
	 * Runs on every getView, so a recycled row always gets the current car's title and plate.
	 */
	private void bindView(int position, ThreadsViewHolder holder) {
		Car re = mListData.get(position);
		holder.car_name.setText(re.getTitle());
		holder.car_num.setText(re.getPlate_numbers());
	}

	public final class ThreadsViewHolder {

		public TextView car_name;
		public TextView car_num;

	}
}
