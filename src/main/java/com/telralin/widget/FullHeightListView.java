/*
 * A list that measures to the combined height of all its rows, so inside a ScrollView it shows
 * them all and leaves the scrolling to the outer view. Its fading edges are off.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 设置ScrollView嵌套使用。让ListView自动展开
 *
 */
public class FullHeightListView extends ListView {
	public FullHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFadingEdgeLength(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the 30 bits a MeasureSpec has for size. With AT_MOST,
		// the list measures every row instead of fitting to its parent.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
