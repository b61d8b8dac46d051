package com.norbemex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, for use inside a ScrollView; its divider can be
 * hidden and shown again.
 */
public class FullHeightListView extends ListView {

    private Drawable mDivider;
    private int mDividerHeight;

    public FullHeightListView(Context context) {
        this(context, null);
    }

    public FullHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured from the XML attributes here, so showDivider(true) can put back what hiding
        // cleared.
        mDivider = getDivider();
        mDividerHeight = getDividerHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the list measure all its rows instead of just one screen.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void showDivider(boolean show) {
        if (show) {
            setDivider(mDivider);
            setDividerHeight(mDividerHeight);
        } else {
            setDivider(null);
            // The height is zeroed as well, so hidden dividers leave no gap between rows.
            setDividerHeight(0);
        }
    }
}
