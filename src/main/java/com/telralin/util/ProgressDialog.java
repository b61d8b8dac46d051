/*
 * Builds its layout in code: a padded, translucent black vertical box holding a spinner above a
 * white text line, on a transparent window so only the box shows.
 */
package com.telralin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog of the newer screens: a spinner with an optional line of text.
 */
public class ProgressDialog extends Dialog {

	private final TextView mText;

	public ProgressDialog(Context context) {
		super(context);
		// A touch outside does not close it; Back still can, since setCancelable is left
		// unchanged.
		setCanceledOnTouchOutside(false);
		int padding = DensityUtil.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		// The line starts visible but empty until setText fills or hides it.
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		mText.setPadding(0, padding / 2, 0, 0);
		layout.addView(mText);
		// Without a transparent window background, the dialog frame would show around the dark
		// box.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(layout);
	}

	/**
	 * Empty text hides the line.
	 */
	public void setText(String text) {
		mText.setText(text);
		mText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
