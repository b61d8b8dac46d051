/*
 * Wraps a white ListView of strings in a popup sized to its content; the list is filled through
 * NormalSpinerAdapter with selIndex passed as the highlighted row. A row tap closes the popup
 * first and then forwards the same arguments to the caller's listener.
 */
package com.telralin.custom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list shown under a view like a spinner; a tapped row is passed to the listener and
 * closes the popup.
 */
public class SpinerPopWindow extends PopupWindow {

	public SpinerPopWindow(Context context, List<String> items, int selIndex,
			final AdapterView.OnItemClickListener listener) {
		super(context);
		NormalSpinerAdapter adapter = new NormalSpinerAdapter(context);
		adapter.refreshData(items, selIndex);
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing before the callback means the listener runs with the popup already
				// closed.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a touch outside the list close the popup;
		// the transparent drawable means only the list's white shows.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
