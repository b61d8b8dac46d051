/*
 * Binds an entry bean to a row layout: title text, icon loaded through AQuery, an optional number
 * badge and an optional tag image. Adapters call getView from their own getView; a subclass
 * supplies the bean for each position and may adjust the icon layout before binding.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarEntryItemBean;

public abstract class MainCarEntryViewController
{
	private LayoutInflater mInflater;
	private AQuery mAQuery;

	protected MainCarEntryViewController(Context context, AQuery aQuery)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mAQuery = aQuery;
	}

	protected View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates only when there is no recycled view; attachToRoot is false because the list
		// adds the row itself.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_main_car_entry, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_entry_title);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_list_item_main_car_entry);
		TextView red = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_entry_red);
		ImageView tag = (ImageView) convertView.findViewById(R.id.iv_list_item_main_car_entry_tag);
		// The hook runs on every bind, before the data is set, so resized icons stay correct on
		// recycled rows.
		setImageLayout(image);
		MainCarEntryItemBean item = getChildItem(position);
		// Badge shows only for a positive count, e.g. 3 shows "3"; zero or negative hides it.
		if (item.getRed() > 0)
		{
			red.setVisibility(View.VISIBLE);
			red.setText(String.valueOf(item.getRed()));
		}
		else
		{
			red.setVisibility(View.GONE);
		}
		// A non-empty tag string is loaded as an image through AQuery; null or empty hides the tag
		// view.
		if (!TextUtils.isEmpty(item.getTag()))
		{
			tag.setVisibility(View.VISIBLE);
			mAQuery.id(tag).image(item.getTag());
		}
		else
		{
			tag.setVisibility(View.GONE);
		}
		title.setText(item.getTitle());
		mAQuery.id(image).image(item.getImg());
		return convertView;
	}

	/**
	 * Default leaves the icon layout unchanged; subclasses override to resize it.
	 */
	protected void setImageLayout(ImageView imageView)
	{

	}

	protected abstract MainCarEntryItemBean getChildItem(int position);
}
