/*
 * Each tick works out the seconds left from the stored end time and the current clock, and reposts
 * itself one second later until none are left. setEndTime and attaching to a window restart the
 * loop and detaching stops it; each of them removes any pending tick first, so at most one is
 * queued.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text: shows the time left until an end time as HH:mm:ss, once a second, and stops at
 * 00:00:00.
 */
public class Chronometer extends TextView {

    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateText();
        }
    };

    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param endTime end time as a timestamp in seconds
     */
    public void setEndTime(String endTime) {
        // An empty or null string gives 0, which shows 00:00:00 at once; text that is not a number
        // throws NumberFormatException.
        mEndTime = TextUtils.isEmpty(endTime) ? 0 : Long.parseLong(endTime);
        // Drops any pending tick before updateText posts a new one, so calling this repeatedly
        // does not start parallel loops.
        removeCallbacks(mTick);
        updateText();
    }

    private void updateText() {
        long left = mEndTime - System.currentTimeMillis() / 1000;
        if (left < 0) {
            left = 0;
        }
        // For example, 3725 seconds left shows 01:02:05. Hours do not wrap at 24, so 90000 seconds
        // shows 25:00:00.
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60));
        if (left > 0) {
            postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cleared or past end time does not restart the loop here.
        if (mEndTime > 0) {
            removeCallbacks(mTick);
            updateText();
        }
    }
}
