/*
 * Shows a number as a row of separate digit cells, each an orange-on-white TextView, zero-padded
 * to at least four digits. setNum rebuilds the whole row on every call.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.library.utils.DeviceUtils;

/**
 * 说明：计数器背景
 * 
 */
public class NumBgView extends LinearLayout {
	private int mPaddingLeft;
	private int mPaddingTop;
	private int mMargin;
	
	public NumBgView(Context context) {
		this(context, null);
	}

	public NumBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor DeviceUtils is not called, so the padding and margin stay 0.
		if (!isInEditMode()) {
			mPaddingLeft = (int)DeviceUtils.dipToPx(4);
			mPaddingTop = (int)DeviceUtils.dipToPx(1);
			mMargin = (int)DeviceUtils.dipToPx(1);
		}
	}
	
	public void setNum(int num) {
		// Old cells are removed first so each call shows only the new number.
		this.removeAllViews();
		// Examples: 7 becomes "0007", 42 becomes "0042", and 12345 stays "12345" with five cells.
		// A negative value takes the first branch, so -5 becomes "000-5".
		String s = num < 10 ? "000" + String.valueOf(num) : 
			(num < 100 ? "00" + String.valueOf(num) : 
				(num < 1000 ? "0" + String.valueOf(num) : String.valueOf(num)));
		char[] c = s.toCharArray();
		if (c != null) {
			for (int i = 0; i < c.length; ++i) {
				this.addView(createNumView(c[i]));
			}
		}
	}

	private TextView createNumView(char c) {
		TextView t = new TextView(getContext());
		t.setTextColor(getResources().getColor(R.color.color_ff9900_text_orange));
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		// Padding of 4dip horizontally and 1dip vertically, plus 1dip side margins, sets each
		// digit cell apart from its neighbours.
		t.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		t.setBackgroundColor(getResources().getColor(R.color.white));
		t.setText(String.valueOf(c));
		
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.setMargins(mMargin, 0, mMargin, 0);
		t.setLayoutParams(params);
		return t;
	}
}
