/*
 * Contract for a custom popup. onCreateView supplies the content view for a Context, and
 * onViewCreated receives that Context together with the PopupWindow. show, with or without a
 * parent view, displays the popup and dismiss closes it.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 说明:自定义PopupWindow
 */
public interface PopupWindowInterface {
	public View onCreateView(Context context);
	
	public void onViewCreated(Context context, PopupWindow window);
	
	public void show();
	
	public void show(View parentView);
	
	public void dismiss();
}
