/*
 * Lists visit contacts, one row per MaintenanceVisitContactInfo showing name, phone and address,
 * with rows recycled through ViewHolder tags; setdata replaces the whole list.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.maintenance.MaintenanceVisitContactInfo;

import java.util.ArrayList;
import java.util.List;

public class VisitListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MaintenanceVisitContactInfo> datalist = new ArrayList<MaintenanceVisitContactInfo>();

	class ViewHolder {
		TextView nametv, phonetv, addresstv;
	}

	public VisitListViewAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setdata(List<MaintenanceVisitContactInfo> list) {
		// A new list receives a copy of the entries, so later changes to the caller's list don't
		// show until setdata is called again.
		datalist = new ArrayList<MaintenanceVisitContactInfo>();
		datalist.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		MaintenanceVisitContactInfo info = datalist.get(arg0);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_visit_contact_item, null);
			holder = new ViewHolder();
			holder.nametv = (TextView) convertView.findViewById(R.id.visit_item_name);
			holder.phonetv = (TextView) convertView.findViewById(R.id.visit_item_phone);
			holder.addresstv = (TextView) convertView.findViewById(R.id.visit_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nametv.setText(info.name);
		holder.phonetv.setText(info.phone);
		holder.addresstv.setText(info.address);
		return convertView;
	}

	@Override
	public int getCount() {
		// Equals the list size; the conditional gives the same value either way.
		return datalist.size() > 0 ? datalist.size() : 0;
	}

	@Override
	public MaintenanceVisitContactInfo getItem(int arg0) {
		// Returns null when the list is empty; otherwise a position past the end throws.
		return datalist.size() > 0 ? datalist.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row has id 0, so ids can't tell rows apart.
		return 0;
	}
	
}
