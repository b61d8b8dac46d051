package com.norbemex.app.ui.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image page of a ScaleGallery: the picture fits the view, and can be zoomed (1x to 3x) and moved
 * while zoomed; setDefaultImage shows a placeholder, unscaled, until a picture is set.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = 1f;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImage(int resId) {
        // The placeholder keeps CENTER rather than MATRIX, so zoom() and onSizeChanged leave it
        // alone.
        setScaleType(ScaleType.CENTER);
        setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every real picture switches to MATRIX, which zoom() needs, and is refitted with the zoom
        // reset.
        setScaleType(ScaleType.MATRIX);
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getScaleType() == ScaleType.MATRIX) {
            fitImage();
        }
    }

    /**
     * Scales the picture to fit the view, centred, and forgets any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        mScale = 1f;
        // setImageDrawable can run from ImageView's constructor, before this class's fields are
        // initialised, so mMatrix may still be null. mScale is reset before this check either way.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    public boolean isZoomed() {
        // 1 means fitted. The matrix alone does not tell the zoom, so it is tracked here.
        return mScale > 1f;
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), kept between 1x and 3x.
     */
    public void zoom(float factor, float focusX, float focusY) {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        // The zoom is clamped first and the factor then recomputed from it. For example, from 2.5
        // a factor of 1.5 gives 3, so 1.2 is applied.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        // Reaching 1x refits from scratch, so the picture is exactly fitted and centred again.
        if (scale == 1f) {
            fitImage();
            return;
        }
        factor = scale / mScale;
        mScale = scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        // This runs after every scale, so zooming out near an edge leaves no gap.
        keepInView();
        setImageMatrix(mMatrix);
    }

    /**
     * Moves a zoomed picture by (dx, dy) as far as its edges allow.
     *
     * @return true if it moved sideways, false if it is already at that edge
     */
    public boolean move(float dx, float dy) {
        if (!isZoomed()) {
            return false;
        }
        RectF before = getImageRect();
        float left = before.left;
        mMatrix.postTranslate(dx, dy);
        keepInView();
        setImageMatrix(mMatrix);
        // Only the horizontal change counts. When the picture did not move sideways, the Gallery
        // also scrolls, even if the picture moved up or down.
        return getImageRect().left != left;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture over the view where it is larger than the view, centred where it is
     * smaller.
     */
    private void keepInView() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        // For example, with a 1200 px wide picture in a 600 px view and left at 50, dx is -50,
        // which closes the gap.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
