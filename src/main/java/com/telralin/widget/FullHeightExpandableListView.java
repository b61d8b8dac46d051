/*
 * An expandable list that measures to the full height of all its rows, so inside a ScrollView it
 * shows every row and leaves the scrolling to the outer view. Its fading edges are turned off.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 设置ScrollView嵌套使用。让ListView自动展开
 *
 *
 */
public class FullHeightExpandableListView extends ExpandableListView {
	public FullHeightExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setFadingEdgeLength(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
		// MeasureSpec. With AT_MOST, the list adds up all its rows instead of stopping at the
		// parent's height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
