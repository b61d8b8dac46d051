/*
 * A dialog that shows an array of strings in a grid; tapping one passes that string to the
 * callback and closes the dialog. Each string is wrapped in a single-key map so a SimpleAdapter
 * can bind it to the item's text view. The dialog window's width is set to the display width in
 * pixels.
 */
package com.telralin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norbemex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封装的GridView
 * 
 */
public class CustomGridviewDialog extends Dialog {

	private Context mContext;
	private String selectname;	//选中过的
	private SelectCallBack choicecallback;
	private GridView mGridView;
	private String []country;
	/**
	 * The theme is passed on to Dialog. The array is kept so it can be read again on each click.
	 */
	public CustomGridviewDialog(Context context, int theme, SelectCallBack callback, String [] priority) {
		super(context, theme);
		this.mContext = context;
		choicecallback = callback;
		country = priority;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gridview_dialog);
		setCanceledOnTouchOutside(true);
		initview();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		getWindow().getAttributes().width = dm.widthPixels;
	}
	
	private void initview() {
		mGridView = (GridView) findViewById(R.id.gridview);
		SimpleAdapter adapter = new SimpleAdapter(mContext, getPriorityList(country), R.layout.custom_gridview_dialog_item, new String[]{"plate_value"}, new int[]{R.id.itemText});
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// The grid position indexes the array directly. This works because getPriorityList
				// adds one map per string in the same order. The callback is called with no null
				// check, so one must be supplied.
				selectname = country[postion];
				choicecallback.onSelected(selectname);
				dismiss();
			}
		});
	}
	/**
	 * Each map uses the same key as the from-array given to SimpleAdapter, which binds every
	 * string to R.id.itemText.
	 */
	private List<HashMap<String, Object>> getPriorityList(String[]plate) {
		
		List<HashMap<String, Object>> plateList = new ArrayList<HashMap<String, Object>>();
		
		for (int i=0; i< plate.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("plate_value", plate[i]);
			plateList.add(map);
		}
		return plateList;
	}
	
	public interface SelectCallBack {
		void onSelected(String name);
	}
}
