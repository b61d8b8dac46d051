package com.telralin.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval (ms) while auto scroll is on. At the
 * last page it goes back to the first in cycle mode (1), otherwise it stays.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private long mInterval = 3000;
	private int mSlideBorderMode = 0;
	private boolean mAutoScroll = false;

	/**
	 * The task reposts itself only while auto scroll is on, so stopAutoScroll ends the chain even
	 * if the task is already running.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (mAutoScroll) {
				postDelayed(this, mInterval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Pending runs are removed first, so calling start twice does not stack two timers.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		mSlideBorderMode = slideBorderMode;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or at most one page, nothing moves, but the timer keeps running.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
			// The jump back to the first page is not animated, so it does not scroll back through
			// every page.
			setCurrentItem(0, false);
		}
	}
}
