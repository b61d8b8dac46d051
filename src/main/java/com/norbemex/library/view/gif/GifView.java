/*
 * Shows either an animated GIF or any other drawable, chosen by setGif from the resource's file
 * name. A GIF is decoded into a Movie: onMeasure sizes the view from it and onDraw draws it at a
 * time offset. play records a start time and makes onDraw request a redraw after each frame; stop
 * freezes it at time 0. Anything else, or a GIF that fails to decode, is loaded as a Drawable and
 * stretched to the area inside the padding.
 */
package com.norbemex.library.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a drawable resource. A GIF file is decoded as a Movie: play() runs its frames in a loop,
 * stop() goes back to the first frame. Any other drawable is shown as it is.
 */
public class GifView extends View {

    /**
     * Loop length in milliseconds, used when the Movie reports a duration of zero or less.
     */
    private static final int DEFAULT_FRAME_DURATION = 1000;

    private Movie mMovie;
    private Drawable mDrawable;
    private boolean mPlaying;
    /**
     * Uptime in milliseconds at the last play call; the frame shown depends on how far the clock
     * has moved past this.
     */
    private long mPlayStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGif(int resId) {
        mMovie = null;
        mDrawable = null;
        TypedValue value = new TypedValue();
        // With resolveRefs true, the value of a file-backed resource carries its path in string,
        // so the extension check below can pick out a GIF; the check ignores case.
        getResources().getValue(resId, value, true);
        if (value.string != null && value.string.toString().toLowerCase().endsWith(".gif")) {
            mMovie = decodeMovie(resId);
        }
        // Also covers a GIF that Movie.decodeStream could not decode, since that returns null.
        if (mMovie == null) {
            mDrawable = getResources().getDrawable(resId);
        }
        // The content size may have changed, so a new measure pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void play() {
        mPlaying = true;
        mPlayStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mPlaying = false;
        invalidate();
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mMovie != null) {
            width = mMovie.width();
            height = mMovie.height();
        } else if (mDrawable != null) {
            // Intrinsic size is -1 for drawables that have none, so it is clamped to 0 before the
            // padding is added.
            width = Math.max(mDrawable.getIntrinsicWidth(), 0);
            height = Math.max(mDrawable.getIntrinsicHeight(), 0);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie != null) {
            int time = 0;
            if (mPlaying) {
                int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_FRAME_DURATION;
                // Elapsed time wraps at the loop length: with a duration of 1000 and 2500 ms since
                // play, setTime gets 500.
                time = (int) ((SystemClock.uptimeMillis() - mPlayStart) % duration);
            }
            mMovie.setTime(time);
            mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
            if (mPlaying) {
                // Requests the next draw at once, so the animation keeps advancing for as long as
                // mPlaying stays true.
                invalidate();
            }
        } else if (mDrawable != null) {
            mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            mDrawable.draw(canvas);
        }
    }
}
