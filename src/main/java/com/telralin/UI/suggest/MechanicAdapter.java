/*
 * Splits a list of mechanics into ViewPager pages of four tiles each, filling every page from a
 * flat copy of the list. setData replaces the list and forces all pages to be rebuilt, getCount
 * rounds the count up to whole pages, and instantiateItem maps a page number to the four list
 * indices it shows. Each filled tile carries its absolute list index as a tag. onClick forwards
 * that index to the listener set through setOnItemClickListener, so the listener can pass it
 * straight to getItem.
 */
package com.telralin.UI.suggest;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.norbemex.R;
import com.telralin.Bean.suggest.CarCircleMechanic;

import java.util.ArrayList;
import java.util.List;

public class MechanicAdapter extends PagerAdapter implements View.OnClickListener {
	/**
	 * Flat list of mechanics; it stays null until setData is first called, and getCount reports no
	 * pages until then.
	 */
	private List<CarCircleMechanic> mData;
	private AdapterView.OnItemClickListener mListener;
	/**
	 * Created lazily from the first container's context and reused for every later page.
	 */
	private AQuery mAquery;
	
	public void setData(List<CarCircleMechanic> data) {
		// Copies into a fresh list, so later changes to the caller's list do not reach the pages.
		mData = new ArrayList<CarCircleMechanic>();
		mData.addAll(data);
		int size = mData == null ? 0 : mData.size();
		notifyDataSetChanged();
	}

	/**
	 * One page per four mechanics.
	 */
	@Override
	public int getCount() {
		if(mData == null) {
			return 0;
		}
		int size =  mData.size();
		// Rounds up: 8 mechanics give 2 pages, and 9 give 9 / 4 + 1 = 3.
		return size % 4 == 0 ? (size / 4) : (size / 4 + 1);
	}
	
	public CarCircleMechanic getItem(int position) {
		// Takes an absolute index into the flat list, not a page number.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Any new list makes the pager drop its pages, so they are built again from the current
		// mechanics.
		if(mData != null) {
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		if(mAquery == null) {
			mAquery = new AQuery(context);
		}
		CarCircleMechanic temp;
		// Turns the page number into the index of its first tile, e.g. page 2 starts at index 8.
		position *= 4;
		ImageOptions imgoptions = new ImageOptions();
		imgoptions.memCache = true;
		// Avatars are kept in memory only, and the default portrait is shown when one cannot be
		// loaded.
		imgoptions.fileCache = false;
		imgoptions.fallback = R.drawable.my_portrait;
		
		View homepage = View.inflate(context, R.layout.activity_main_help_mechanic, null);
		
		View mechanic = homepage.findViewById(R.id.mechanic_1);
		TextView mechanic_name = (TextView) mechanic.findViewById(R.id.mechanic_1_name);
		ImageView mechanic_img = (ImageView) mechanic.findViewById(R.id.mechanic_1_icon);
		TextView mechanic_num = (TextView) mechanic.findViewById(R.id.mechanic_1_num);
		// The first tile is always filled, since a page exists only when its first index is below
		// the list size.
		temp = (CarCircleMechanic) mData.get(position);
		mechanic_name.setText(temp.getName());
		mechanic_num.setText(Html.fromHtml(context.getString(R.string.help_main_jieda, temp.getNum())));
		mAquery.id(mechanic_img).image(temp.getAvatars(), imgoptions);
		mechanic.setOnClickListener(this);
		// The tag holds the absolute list index that onClick hands on as the item position.
		mechanic.setTag(position);
		
		position ++;
		View mechanic_two = homepage.findViewById(R.id.mechanic_2);
		if(position < mData.size()) {
			mechanic_two.setVisibility(View.VISIBLE);
			TextView tmechanic_name = (TextView) mechanic_two.findViewById(R.id.mechanic_2_name);
			ImageView tmechanic_img = (ImageView) mechanic_two.findViewById(R.id.mechanic_2_icon);
			TextView tmechanic_num = (TextView) mechanic_two.findViewById(R.id.mechanic_2_num);
			temp = (CarCircleMechanic) mData.get(position);
			tmechanic_name.setText(temp.getName());
			tmechanic_num.setText(Html.fromHtml(context.getString(R.string.help_main_jieda, temp.getNum())));
			mAquery.id(tmechanic_img).image(temp.getAvatars(), imgoptions);
			mechanic_two.setOnClickListener(this);
			mechanic_two.setTag(position);
		} else {
			// INVISIBLE keeps the empty slot's space, so a short last page keeps the same tile
			// layout; with 9 mechanics, page 2 shows index 8 and hides its other three tiles.
			mechanic_two.setVisibility(View.INVISIBLE);
		}
		
		position ++;
		View mechanic_three = homepage.findViewById(R.id.mechanic_3);
		if(position < mData.size()) {
			mechanic_three.setVisibility(View.VISIBLE);
			TextView tmechanic_name = (TextView) mechanic_three.findViewById(R.id.mechanic_3_name);
			ImageView tmechanic_img = (ImageView) mechanic_three.findViewById(R.id.mechanic_3_icon);
			TextView tmechanic_num = (TextView) mechanic_three.findViewById(R.id.mechanic_3_num);
			temp = (CarCircleMechanic) mData.get(position);
			tmechanic_name.setText(temp.getName());
			tmechanic_num.setText(Html.fromHtml(context.getString(R.string.help_main_jieda, temp.getNum())));
			mAquery.id(tmechanic_img).image(temp.getAvatars(), imgoptions);
			mechanic_three.setOnClickListener(this);
			mechanic_three.setTag(position);
		} else {
			mechanic_three.setVisibility(View.INVISIBLE);
		}
		
		position ++;
		View mechanic_four = homepage.findViewById(R.id.mechanic_4);
		if(position < mData.size()) {
			mechanic_four.setVisibility(View.VISIBLE);
			TextView tmechanic_name = (TextView) mechanic_four.findViewById(R.id.mechanic_4_name);
			ImageView tmechanic_img = (ImageView) mechanic_four.findViewById(R.id.mechanic_4_icon);
			TextView tmechanic_num = (TextView) mechanic_four.findViewById(R.id.mechanic_4_num);
			temp = (CarCircleMechanic) mData.get(position);
			tmechanic_name.setText(temp.getName());
			tmechanic_num.setText(Html.fromHtml(context.getString(R.string.help_main_jieda, temp.getNum())));
			mAquery.id(tmechanic_img).image(temp.getAvatars(), imgoptions);
			mechanic_four.setOnClickListener(this);
			mechanic_four.setTag(position);
		} else {
			mechanic_four.setVisibility(View.INVISIBLE);
		}
		
		container.addView(homepage);
		return homepage;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Reads back the absolute index set in instantiateItem; only filled tiles get this
		// listener, so the tag is always present here.
		int position = (Integer) v.getTag();
		if(mListener != null) {
			// A pager has no AdapterView, so parent is null and the tile's view id is passed as
			// the id.
			mListener.onItemClick(null, v, position, v.getId());
		}
	}
	
}
