/*
 * Lists the user's cars and lets them open, delete or edit each one. setdata copies the cars and
 * stores a callback from the hosting activity. getView styles each row by whether the car is the
 * default one. For non-default cars the delete and edit actions go to that callback with the car's
 * id. Tapping a row's detail area opens the add-car screen with the car passed along.
 */
package com.telralin.Adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.UI.mine.MineCarMainActivity;

import java.util.ArrayList;
import java.util.List;

public class MineCarMainAdapter extends BaseAdapter
{
	private Context mContext;
	private List<MineCarInfo> datalist = new ArrayList<MineCarInfo>();
	/**
	 * Stays null until setdata runs; the delete and edit clicks call it without a check.
	 */
	MineCarMainActivity.ChangeToMyCar changecallback = null;

	public MineCarMainAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Replaces the whole list each time, so there is no paging; the callback given here serves
	 * every row until the next call.
	 */
	public void setdata(List<MineCarInfo> list, MineCarMainActivity.ChangeToMyCar callback)
	{
		datalist = new ArrayList<MineCarInfo>();
		datalist.addAll(list);
		changecallback = callback;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		MineCarItemHolder holder;
		if (convertview == null)
		{
			holder = new MineCarItemHolder();
			// No parent is passed to inflate, so the layout's root size parameters are not applied
			// from a parent.
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.activity_mine_car_item, null);
			holder.itemviewll = (LinearLayout) convertview
					.findViewById(R.id.mine_car_item_ll);
			holder.itemdetailrl = (RelativeLayout) convertview
					.findViewById(R.id.mine_car_item_detail_rl);
			holder.itemcartitletv = (TextView) convertview
					.findViewById(R.id.mine_car_item_type_tv);
			holder.itemplantednumtv = (TextView) convertview
					.findViewById(R.id.mine_car_item_plantnumber_tv);
			holder.itemdefaulttipstv = (TextView) convertview
					.findViewById(R.id.mine_car_item_default_tips_tv);
			holder.itemarrow = (TextView) convertview
					.findViewById(R.id.mine_car_item_arrow_tv);
			holder.itemothercarsll = (LinearLayout) convertview
					.findViewById(R.id.mine_car_item_other_car_ll);
			holder.itemotherdeletetv = (TextView) convertview
					.findViewById(R.id.mine_car_other_car_delete_tv);
			holder.itemothermodifytv = (TextView) convertview
					.findViewById(R.id.mine_car_other_car_modify_tv);
			convertview.setTag(holder);
		} else
		{
			holder = (MineCarItemHolder) convertview.getTag();
		}
		// Final so the click listeners below can capture this row's car.
		final MineCarInfo carinfo = datalist.get(position);
		// The title is brand and type joined with no separator.
		holder.itemcartitletv.setText(carinfo.brand + carinfo.type);
		holder.itemplantednumtv.setText(carinfo.platenumbers);
		// Only an isdefault value of exactly 1 marks the default car: white text on the orange
		// background, the default tip shown and the delete or edit actions hidden. Every other
		// value gets black text on white with those actions shown.
		if (carinfo.isdefault == 1)
		{
			// Both branches set every color, background and visibility because rows are recycled;
			// a row that once showed the default car would otherwise stay orange for a non-default
			// one.
			holder.itemcartitletv.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			holder.itemplantednumtv.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			holder.itemviewll.setBackgroundColor(mContext.getResources()
					.getColor(R.color.common_orange));
			holder.itemarrow
					.setBackgroundResource(R.drawable.icon_indicate_more_white);
			holder.itemdefaulttipstv.setVisibility(View.VISIBLE);
			holder.itemothercarsll.setVisibility(View.GONE);
		} else
		{
			holder.itemcartitletv.setTextColor(mContext.getResources()
					.getColor(R.color.common_black));
			holder.itemplantednumtv.setTextColor(mContext.getResources()
					.getColor(R.color.common_black));
			holder.itemviewll.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			holder.itemarrow
					.setBackgroundResource(R.drawable.icon_indicate_more);
			holder.itemdefaulttipstv.setVisibility(View.GONE);
			holder.itemothercarsll.setVisibility(View.VISIBLE);
			// Set again on each bind so a recycled row acts on its current car's id, not the id it
			// was bound to before.
			holder.itemotherdeletetv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					changecallback.deletecar(carinfo.id);
				}
			});

			holder.itemothermodifytv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					changecallback.modifycar(carinfo.id);
				}
			});
		}

		// Set for every row, default or not, so any car can be opened for editing.
		holder.itemdetailrl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(mContext, AddCarActivity.class);
				// The value 5 is passed as "resourcefrom"; the car goes along as an extra, so its
				// class must be Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("resourcefrom", 5);
				intent.putExtra("minecar_carinfo", carinfo);
				((Activity) mContext).startActivityForResult(intent, 0);
			}
		});
		return convertview;
	}

	/**
	 * Holds the row's views so reuse skips the lookups; itemothercarsll wraps the delete and edit
	 * actions.
	 */
	class MineCarItemHolder
	{

		public TextView itemcartitletv;
		public TextView itemplantednumtv;
		public TextView itemdefaulttipstv;
		public LinearLayout itemviewll;
		public TextView itemarrow;
		public LinearLayout itemothercarsll;
		public TextView itemotherdeletetv;
		public TextView itemothermodifytv;
		public RelativeLayout itemdetailrl;
	}

}
