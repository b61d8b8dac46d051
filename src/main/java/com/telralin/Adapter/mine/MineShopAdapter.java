/*
 * Lists shops with an avatar, name and address per row. The shop list comes from the constructor
 * and is read directly. AQuery fetches each avatar from the record's avatar string and shows a
 * preset loading bitmap until it arrives. Rows are recycled with their views kept in a holder set
 * as the tag.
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
import com.telralin.Bean.mine.MineShop;
import com.telralin.common.UIHelper;

import java.util.List;

public class MineShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AQuery aq;
	/**
	 * Both fallbackId and preset come from the loading drawable, used on failure and while loading
	 * respectively.
	 */
	private int mResource, fallbackId;
	/**
	 * Rewritten by each getCount, so setCount's value does not outlast the next getCount.
	 */
	private int mItemCount;
	private List<MineShop> mListData = null;
	private Bitmap preset;

	public MineShopAdapter(Context context, List<MineShop> data, int resource) {
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image loader is bound to the constructor's context.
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
	 * The row layout must hold avatar, shop_name and address ids.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.shop_name = (TextView) view.findViewById(R.id.shop_name);
		holder.address = (TextView) view.findViewById(R.id.address);
		return holder;
	}

	private void bindView(int position, ThreadsViewHolder holder) {
		MineShop re = mListData.get(position);
		holder.shop_name.setText(re.getShop_name());
		holder.address.setText((re.getAddress()));
		// No memory cache, file cache on, width 0 for no downscaling and animation 0; re-targeting
		// the recycled ImageView replaces any avatar left from its previous shop.
		aq.id(holder.avatar).image(re.getAvatar(), false, true, 0, fallbackId,
				preset, 0);
	}

	public final class ThreadsViewHolder {

		public ImageView avatar;
		public TextView shop_name;
		public TextView address;
	}
}
