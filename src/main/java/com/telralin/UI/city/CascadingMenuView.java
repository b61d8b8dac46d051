/*
 * Two side-by-side lists make a province and city picker. The left list holds provinces from the
 * constructor argument or from CityDBhelper. The right list holds the cities that CityDBhelper
 * returns for the selected province's code, filtered down to codes 350100 and 350200. A tap on the
 * left reloads and refilters the right list. A tap on the right sends "province-city" and the city
 * code to the listener registered through setCascadingMenuViewOnSelectListener.
 */
package com.telralin.UI.city;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbemex.R;

import java.util.ArrayList;

public class CascadingMenuView extends LinearLayout {

	private static final String TAG = "CascadingMenuView";
	/**
	 * First-level list; it must hold at least one entry because both constructors read index 0.
	 */
	private ArrayList<Area> menuItem;
	private Context context;
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	/**
	 * Starts as the first province's name, so a city tap before any province tap reports that
	 * first province.
	 */
	private String provinces = null;
	private String cityname = null;
	private String cityid = null;
	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	private CascadingMenuViewOnSelectListener mOnSelectListener;
	/**
	 * Always replaced by the filtered list, so its indexes match the rows the right adapter shows.
	 */
	private ArrayList<Area> secondItem = new ArrayList<Area>();
	private int firstPosition = 0;
	private int secondPosition = 0;
	private CityDBhelper dBhelper;

	public CascadingMenuView(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;
		dBhelper = new CityDBhelper(context);
		this.menuItem = dBhelper.getProvince();
		this.provinces = this.menuItem.get(0).getName().toString().trim();
		init(context);
	}

	public CascadingMenuView(Context context, ArrayList<Area> menuItem) {
		super(context);
		this.menuItem = menuItem;
		this.context = context;
		dBhelper = new CityDBhelper(context);
		this.provinces = this.menuItem.get(0).getName().toString().trim();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_city_view_region, this, true);

		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItem,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		firstMenuListViewAdapter.setTextSize(17);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition,
				menuItem);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						secondItem.clear();
						// 市
						secondItem = getSecondItem(menuItem.get(position)
								.getCode());

						// Remembered here because the city tap handler builds its label from this
						// field, not from the left list's selection.
						provinces = menuItem.get(position).getName().toString()
								.trim();
						if (secondItem != null) {
							Log.i("wer", "" + secondItem.size());
						}

						// The adapter is notified after it receives the new filtered list.

						ArrayList<Area> ce = new ArrayList<Area>();
						// Example: if getCity returns codes 350100, 350200 and 350300, ce keeps
						// the first two in database order; any other province yields an empty
						// right list.
						for (int i = 0; i < secondItem.size(); i++) {
							if (secondItem.get(i).getCode()
									.equals("350100")
									|| secondItem.get(i).getCode()
											.equals("350200")) {
								ce.add(secondItem.get(i));
							}
						}

						secondItem = ce;
						// The right selection resets to row 0 whenever a new province is chosen.
						secondMenuListViewAdapter.setSelectedPositionNoNotify(
								0, ce);
						secondMenuListViewAdapter.notifyDataSetChanged();

					}
				});
		// The initial right list comes from the province at firstPosition, which is 0 here.
		secondItem = getSecondItem(menuItem.get(firstPosition).getCode());
		// 只保留编码为350100和350200的城市
		ArrayList<Area> cl = new ArrayList<Area>();
		for (int i = 0; i < secondItem.size(); i++) {
			if (secondItem.get(i).getCode().equals("350100")
					|| secondItem.get(i).getCode().equals("350200")) {
				cl.add(secondItem.get(i));
			}
		}
		secondItem = cl;
		secondMenuListViewAdapter = new MenuItemAdapter(context, cl,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		secondMenuListViewAdapter.setTextSize(15);
		secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition,
				cl);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Indexes secondItem, which holds the filtered list shown in the rows. A
						// listener must be set before any tap, or this throws.
						cityname = secondItem.get(position).getName()
								.toString().trim();
						cityid = secondItem.get(position).getCode().toString()
								.trim();
						// With provinces "A" and cityname "B", the listener receives "A-B" and the
						// trimmed code.
						mOnSelectListener.getcityinf(provinces + "-" + cityname,
								cityid);
						Log.i("省市选择", provinces + "-" + cityname + cityid);
					}
				});
		// Scrolls both lists to firstPosition and secondPosition, which stay 0 in this class.
		setDefaultSelect();
	}

	/**
	 * Delegates to the database helper, using the province code as the parent key.
	 */
	public ArrayList<Area> getSecondItem(String code) {
		return dBhelper.getCity(code);
	}

	public void setDefaultSelect() {
		firstMenuListView.setSelection(firstPosition);
		secondMenuListView.setSelection(secondPosition);
	}

	public void setCascadingMenuViewOnSelectListener(
			CascadingMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
