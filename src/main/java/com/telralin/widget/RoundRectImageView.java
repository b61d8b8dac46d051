/*
 * Clips the image's drawing to a rounded rectangle of the view's current size with an 8dp corner
 * radius, rebuilding the path on each draw.
 */
package com.telralin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with rounded corners (8dp).
 */
public class RoundRectImageView extends ImageView {

	private final Path mClip = new Path();
	private final float mRadius;

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
		// save and restore confine the clip to the image, so later drawing on the same canvas is
		// not clipped.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
