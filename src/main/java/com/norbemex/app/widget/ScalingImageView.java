/*
 * Overrides measuring only; drawing and scaling stay with ImageView.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as wide as its parent allows and as high as its picture's aspect ratio gives at that
 * width.
 */
public class ScalingImageView extends ImageView {

    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable of known size, or with an unbounded width, there is no ratio or width
        // to work from, so ImageView measures as usual.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // In both EXACTLY and AT_MOST modes, the full offered width is taken.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and integer division rounds down. Example: a 400x300 picture
        // offered 1080px gets 1080*300/400 = 810px.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
