/*
 * A grid that measures to the full height of all its rows, so when nested in a ScrollView every
 * row is shown and the outer view does the scrolling. Both constructors turn off fading edges.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 设置ScrollView嵌套使用。让GridView自动展开
 *
 *
 */
public class FullHeightGridView extends GridView {
	public FullHeightGridView(Context context) {
		super(context);
		
		setFadingEdgeLength(0);
	}
	public FullHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFadingEdgeLength(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size inside the MeasureSpec's 30 size bits. With
		// AT_MOST, the grid sums all its rows rather than being clipped to the parent's height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
