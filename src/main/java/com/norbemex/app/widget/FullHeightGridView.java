package com.norbemex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, for use inside a ScrollView.
 */
public class FullHeightGridView extends GridView {

    public FullHeightGridView(Context context) {
        super(context);
    }

    public FullHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the grid lay out every row. The value is shifted
        // right by 2 because a MeasureSpec keeps its mode in the top two bits, so the size must
        // fit in the low 30.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Binds the item at position again into its view, when that view is on screen.
     */
    public void updateViewInPosition(int position) {
        // Child indexes count from the first visible position. A position off screen gives no
        // child, and nothing is bound.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null && getAdapter() != null) {
            getAdapter().getView(position, child, this);
        }
    }
}
