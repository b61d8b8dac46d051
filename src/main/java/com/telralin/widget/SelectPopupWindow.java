/*
 * Builds a full-width popup in code: a list of the given strings above a cancel button, on white.
 * Tapping a row closes the popup and then passes the row's position and id to the caller's
 * listener; cancel only closes it.
 */
package com.telralin.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Bottom popup that lists choices (e.g. navigation apps) with a cancel button; a tapped row is
 * passed to the listener and closes the popup.
 */
public class SelectPopupWindow extends PopupWindow {

	public SelectPopupWindow(Activity activity, String[] items, final AdapterView.OnItemClickListener listener) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the callback, so a listener that opens another screen or popup
				// does so with this one already closed.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		layout.addView(list);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set, so a touch outside the popup or
		// the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
