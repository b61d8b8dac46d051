package com.obdanex.cityDB;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.telralin.UI.city.Area;
import com.telralin.UI.city.CityDBhelper;

import java.util.ArrayList;

/**
 * Two-column area menu built in code: tapping a province lists its cities, tapping a city
 * passes "province-city" and the city code to the listener.
 */
public class CascadingMenuFragment extends Fragment {

	private ArrayList<Area> menuItems = new ArrayList<Area>();
	private CascadingMenuViewOnSelectListener listener;

	public static CascadingMenuFragment getInstance() {
		return new CascadingMenuFragment();
	}

	public void setMenuItems(ArrayList<Area> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createMenuView(getActivity(), menuItems, listener);
	}

	static View createMenuView(Context context, final ArrayList<Area> provinces,
			final CascadingMenuViewOnSelectListener listener) {
		final CityDBhelper dBhelper = new CityDBhelper(context);
		final ArrayList<Area> cities = new ArrayList<Area>();
		final String[] province = new String[1];
		LinearLayout layout = new LinearLayout(context);
		ListView provinceList = new ListView(context);
		ListView cityList = new ListView(context);
		layout.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		layout.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		for (Area area : provinces) {
			provinceAdapter.add(area.getName());
		}
		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province[0] = provinces.get(position).getName();
				cities.clear();
				cities.addAll(dBhelper.getCity(provinces.get(position).getCode()));
				cityAdapter.clear();
				for (Area area : cities) {
					cityAdapter.add(area.getName());
				}
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Area city = cities.get(position);
				listener.getcityinf(province[0] + "-" + city.getName(), city.getCode());
			}
		});
		return layout;
	}
}
