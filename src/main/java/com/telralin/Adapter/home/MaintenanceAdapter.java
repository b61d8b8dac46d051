/*
 * Shows maintenance plans in a list, one row per MaintenancePlanInfo with its title, detail and a
 * price prefixed with ￥; rows are recycled through a Planholder kept as the row's tag.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.MaintenancePlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 维费首页列表适配器.
 */
public class MaintenanceAdapter extends BaseAdapter {
	private Context mContext;
	private List<MaintenancePlanInfo> datalist;

	public MaintenanceAdapter(Context context) {
		mContext = context;
	}

	public void setdata(List<MaintenancePlanInfo> list) {
		// Replaces the whole list with a copy of the given one; until this is first called
		// datalist is null and getCount reports 0.
		datalist = new ArrayList<MaintenancePlanInfo>();
		datalist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public MaintenancePlanInfo getItem(int position) {
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parentview) {
		Planholder holder = null;
		MaintenancePlanInfo planinfo = datalist.get(position);
		if(convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(R.layout.maintenance_main_item, null);
			holder = new Planholder();
			holder.plantitletv = (TextView) convertview.findViewById(R.id.plan_name_tv);
			holder.plancontenttv = (TextView) convertview.findViewById(R.id.plan_content_tv);
			holder.planpricetv = (TextView) convertview.findViewById(R.id.plan_price_tv);
			convertview.setTag(holder);
		} else {
			holder = (Planholder) convertview.getTag();
		}	
		holder.plantitletv.setText(planinfo.plantitle);
		holder.plancontenttv.setText(planinfo.plandetail);
		// The price string is parsed as a double and truncated toward zero, so "199.90" shows as
		// ￥199; a null or non-numeric price throws.
		int balance = (int) Double.parseDouble(planinfo.planprice);
		holder.planpricetv.setText("￥"+balance);
		return convertview;
	}

}
