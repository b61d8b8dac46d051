/*
 * onScrollChanged and dispatchTouchEvent both repost one shared Runnable, mStopCheck, 100 ms
 * ahead, so it runs only after 100 ms without a scroll change or a finger lift. Two flags decide
 * whether that run reports a stop: mTouching must be false, so the finger is up, and mScrolled
 * must be true, so the view has moved since the last report.
 */
package com.norbemex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll y, and the y where scrolling stops: when the
 * finger is up and the position has not changed for a moment (after a fling or a smooth scroll).
 */
public class GetYScrollViewExt extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollStop(int scrollY);
    }

    private static final long STOP_DELAY_MILLIS = 100;

    private OnScrollListener mOnScrollListener;
    private boolean mTouching;
    private boolean mScrolled;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            // mScrolled makes each stop be reported once, and a tap that does not move the view
            // report none; while a finger is down the check does nothing, and the lift posts a new
            // one.
            if (!mTouching && mScrolled) {
                mScrolled = false;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStop(getScrollY());
                }
            }
        }
    };

    public GetYScrollViewExt(Context context) {
        super(context);
    }

    public GetYScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetYScrollViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrolled = true;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
        // Each change pushes the check back, so during a fling it keeps being delayed until the
        // position holds for 100 ms.
        scheduleStopCheck();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked before super, so the state holds even when a child takes the touch;
        // getActionMasked keeps a second finger's pointer events from counting as the lift.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                scheduleStopCheck();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending check so it cannot report to the listener after the view has left its
        // window.
        removeCallbacks(mStopCheck);
        super.onDetachedFromWindow();
    }

    private void scheduleStopCheck() {
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY_MILLIS);
    }
}
