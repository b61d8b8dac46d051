/*
 * Lists service records with an image, item name and time per row. The record list from the
 * constructor is read directly. An AQuery instance loads each row's image from the record's image
 * string, showing a preset loading bitmap while it fetches. getView reuses recycled rows through a
 * tag-held holder before bindView fills them.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.mine.MineService;
import com.telralin.common.UIHelper;
import com.telralin.util.StringUtils;

import java.util.List;

public class MineServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AQuery aq;
	/**
	 * fallbackId and preset both come from the same loading drawable; one is shown while an image
	 * loads and the other if loading fails.
	 */
	private int mResource, fallbackId;
	/**
	 * Rewritten by each getCount, so setCount's value lasts only until the next getCount.
	 */
	private int mItemCount;
	private List<MineService> mListData = null;
	private Bitmap preset;

	public MineServiceAdapter(Context context, List<MineService> data,
			int resource) {
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One AQuery per adapter, tied to the context given here.
		aq = new AQuery(context);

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
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadsViewHolder mViewHolder;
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
	 * The row layout must hold img, item_name and c_time ids.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.item_name = (TextView) view.findViewById(R.id.item_name);
		holder.c_time = (TextView) view.findViewById(R.id.c_time);

		return holder;
	}

	private void bindView(int position, ThreadsViewHolder holder) {
		
		MineService re = mListData.get(position);
		
		
		holder.item_name.setText(re.getItem_name());
		holder.c_time.setText(StringUtils.TimeStampDate(re.getC_time(), ""));

		// AQuery's arguments here are: no memory cache, file cache on, target width 0 for no
		// downscaling, fallbackId on failure, the preset bitmap while loading and animation 0. A
		// recycled row's ImageView is re-targeted, so it shows the current record's image.
		aq.id(holder.img).image(re.getImg(), false, true, 0, fallbackId,
				preset, 0);
	}

	public final class ThreadsViewHolder {
		public ImageView img;
		public TextView item_name;
		public TextView c_time;
	}
}
