/*
 * Builds bottom-anchored list dialogs whose rows are styled one by one by a parallel array of
 * TYPE_ codes. Both createListDialog overloads inflate the same layout and feed a
 * ListDialogAdapter with the labels and types. On a row tap they report the position to the
 * listener and then close the dialog. They differ only in taking the labels as a String array or
 * as a string-array resource id.
 */
package com.telralin.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.library.utils.logger.Logger;

public class DialogUtil {
	/**
	 * Row style codes read by getView: blue gives white text on blue, red gives red text on white,
	 * cancel and white give black text on white, green gives white text on the fish-solid
	 * drawable.
	 */
	public static final int TYPE_BLUE = 1;
	public static final int TYPE_RED = 2;
	public static final int TYPE_CANCEL = 3;
	public static final int TYPE_WHITE = 4;
	public static final int TYPE_GREEN = 5;

	/**
	 * Adapter over labels with one style code per position; types needs at least as many entries
	 * as items, because getView indexes it by row position.
	 */
	static class ListDialogAdapter extends BaseAdapter {
		private Activity context;
		private LayoutInflater inflater;
		private String[] items;
		private int[] types;

		public ListDialogAdapter(Activity context, String[] items, int[] types) {
			this.context = context;
			this.items = items;
			this.types = types;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// A null label array yields an empty list instead of failing.
			if (items == null) {
				return 0;
			}
			return items.length;
		}

		@Override
		public Object getItem(int index) {
			// Indexes at or past the end return null rather than throwing.
			if (items == null || index >= getCount()) {
				return null;
			}

			return items[index];
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// Rows are recycled: a view and holder are created only when the list supplies no
			// convertView; otherwise the holder kept in the tag is reused.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.dialog_layout_list_item, null);
				holder.tvItem = (TextView) view
						.findViewById(R.id.tv_dialog_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			StringUtils.setViewText(holder.tvItem, items[position]);
			Log.e("导航对话框", "@@@@@选项" + types.length + "  pos：" + position);
			// Each known case sets both background and text colour, so a recycled row's earlier
			// styling is fully replaced.
			switch (types[position]) {
			case TYPE_BLUE:
				holder.tvItem.setBackgroundResource(R.drawable.btn_dialog_blue_selector);
				holder.tvItem.setTextColor(Color.WHITE);
				break;
			case TYPE_RED:
				holder.tvItem.setBackgroundResource(R.drawable.btn_dialog_white_selector);
				holder.tvItem.setTextColor(Color.RED);
				break;
			case TYPE_CANCEL:
			case TYPE_WHITE:
				holder.tvItem.setBackgroundResource(R.drawable.btn_dialog_white_selector);
				holder.tvItem.setTextColor(Color.BLACK);
				break;
			case TYPE_GREEN:
				holder.tvItem.setBackgroundResource(R.drawable.btn_fish_solid_selector);
				holder.tvItem.setTextColor(Color.WHITE);
				break;
			// Unknown types leave the row's existing style untouched.
			default:
				break;
			}

			return view;
		}

		/**
		 * Caches the row's TextView in the view tag so findViewById runs once per inflated row.
		 */
		static class ViewHolder {
			TextView tvItem;
		}
	};

	public interface OnLeftClickListener {
		public void onLeftClick();
	}

	public interface OnRightClickListener {
		public void onRightClick();
	}

	public interface OnCenterClickListener {
		public void onCenterClick();
	}

	/**
	 * Receives the zero-based position of the tapped row, the same index used into items and
	 * types.
	 */
	public interface OnListDialogItemClickListener {
	    
		public void onListDialogItemClick(int position);
	}

	/**
	 * Returns null without building anything when the activity is finishing, so callers must check
	 * the result.
	 */
	public static Dialog createListDialog(final Activity activity,
			String title, String[] items, int[] types, boolean cancelable,
			final OnListDialogItemClickListener listener) {
		if (activity.isFinishing()) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		final Dialog dlg = new Dialog(activity, R.style.Theme_Dialog);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = inflater.inflate(R.layout.dialog_list_layout, null);
		// A minimum width of 300 dp, converted to pixels for the screen's density.
		view.setMinimumWidth(DensityUtil.dip2px(activity, 300));
		final ListView listView = (ListView) view
				.findViewById(R.id.lv_dialog_content);
		// The labels are copied into a new array before being handed to the adapter.
		String[] itemList = new String[items.length];

		for (int i = 0; i < items.length; i++) {
			itemList[i] = items[i];
		}

		ListDialogAdapter adapter = new ListDialogAdapter(activity, itemList,
				types);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				Logger.i("dialogutil+_ "+pos);
				
				if (listener != null) {
					Logger.i("dialogutil- "+pos);
					listener.onListDialogItemClick(pos);
				}
				// The listener runs before the dismiss, and the dialog closes even when no
				// listener was given.
				dlg.dismiss();
				listView.requestFocus();
			}
		});
		// cancelable governs both outside-touch and back-button dismissal together.
		dlg.setCanceledOnTouchOutside(cancelable);
		dlg.setCancelable(cancelable);
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Same dialog as the array overload, but items is a string-array resource id whose array must
	 * not be longer than types.
	 */
	public static Dialog createListDialog(final Activity activity,
			String title, int items, int[] types, boolean cancelable,
			final OnListDialogItemClickListener listener) {
		if (activity.isFinishing()) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		final Dialog dlg = new Dialog(activity, R.style.Theme_Dialog);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = inflater.inflate(R.layout.dialog_list_layout, null);
		view.setMinimumWidth(DensityUtil.dip2px(activity, 300));
		final ListView listView = (ListView) view
				.findViewById(R.id.lv_dialog_content);

		// Resolves the resource id into the row labels; an id that names no string array makes
		// getStringArray throw.
		String[] itemList = activity.getResources().getStringArray(items);

		ListDialogAdapter adapter = new ListDialogAdapter(activity, itemList,
				types);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {

				Logger.i("dialogutil+_ "+pos);
				if (listener != null) {
					Logger.i("dialogutil- "+pos);
					listener.onListDialogItemClick(pos);
				}
				dlg.dismiss();
				listView.requestFocus();
			}
		});
		dlg.setCanceledOnTouchOutside(cancelable);
		dlg.setCancelable(cancelable);
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}
	
}
