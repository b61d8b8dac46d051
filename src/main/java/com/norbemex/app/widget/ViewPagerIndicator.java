/*
 * Draws a horizontal row of small bar images, one per page, and marks the current page by toggling
 * each image's activated state, which the selector drawable renders. setIndicator builds the row
 * and resets the mark to the first bar. onPageSelected then moves the mark whenever this view
 * receives page changes. All three page callbacks are also passed on to an optional listener set
 * through setOnPageChangeListener, so a caller keeps its own handling while this view is the one
 * registered.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbemex.R;
import com.norbemex.library.utils.DeviceUtils;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener mListener;
    private int mHeight;
    private int mWidth;
    /**
     * Child index of the bar currently activated; onPageSelected clears it before marking the new
     * one.
     */
    private int mLastCheckPosition;

    public ViewPagerIndicator(Context context) {
        super(context);
        // Each bar is 26dp wide and 5dp tall; every constructor sets the same sizes before
        // initView.
        mHeight = (int) DeviceUtils.dipToPx(5);
        mWidth = (int) DeviceUtils.dipToPx(26);
        initView();
    }


    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight = (int) DeviceUtils.dipToPx(5);
        mWidth = (int) DeviceUtils.dipToPx(26);
        initView();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeight = (int) DeviceUtils.dipToPx(5);
        mWidth = (int) DeviceUtils.dipToPx(26);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_indicator));
    }

    private ImageView createIndicator() {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.ic_indicator_selector);
        LayoutParams lp = new LayoutParams(mWidth, mHeight);
        iv.setActivated(false);
        iv.setLayoutParams(lp);
        return iv;
    }

    public void setIndicator(int indicator) {
        // Rebuilds from scratch; passing 0 leaves the row empty and does not touch
        // mLastCheckPosition.
        removeAllViews();
        for (int i = 0; i < indicator; i++) {
            ImageView iv = createIndicator();
            if (i == 0) {
                mLastCheckPosition = 0;
                iv.setActivated(true);
            }
            addView(iv);
        }
        // A single page shows no marker, and INVISIBLE rather than GONE keeps the bar's space in
        // the layout.
        if (indicator == 1) {
            this.getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        mListener = l;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null for an index outside the children, so a position past the bar
        // count changes no bar, but the position is still stored below.
        View last = getChildAt(mLastCheckPosition);
        if (last != null) {
            last.setActivated(false);
        }
        View current = getChildAt(position);
        if (current != null) {
            current.setActivated(true);
        }

        mLastCheckPosition = position;

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

}
