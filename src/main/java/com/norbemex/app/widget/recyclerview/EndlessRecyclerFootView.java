/*
 * A list footer that centers either a loading spinner or a no-more text inside a fixed-height
 * frame. setLoading, setNoMore and setLoadMoreComplete choose which child shows and whether the
 * footer is visible at all. hide and show instead collapse or restore the height through the
 * layout params set in the constructor, leaving visibility alone.
 */
package com.norbemex.app.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.library.utils.DeviceUtils;

public class EndlessRecyclerFootView extends FrameLayout {

    private int mHeight;
    private ProgressBar mProgressBar;
    private TextView tvNoMore;

    public EndlessRecyclerFootView(Context context) {
        this(context, null);

    }

    public EndlessRecyclerFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * In the layout editor the device conversion is skipped, so mHeight stays 0 and the footer is
     * laid out with zero height.
     */
    private void init() {
        if (!isInEditMode()) {
            mHeight = (int) DeviceUtils.dipToPx(48.0F);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        // Both children share this one centered params object, so they overlap in the middle of
        // the frame.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
        mProgressBar.setLayoutParams(params);
        addView(mProgressBar);

        tvNoMore = new TextView(getContext());
        tvNoMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvNoMore.setTextColor(getResources().getColor(R.color.main_tyrant_gold_aa8e68));
        tvNoMore.setText("没有更多了~");
        tvNoMore.setLayoutParams(params);
        // Starts gone, so a new footer shows only the spinner until setNoMore is called.
        tvNoMore.setVisibility(GONE);
        addView(tvNoMore);
    }

    public void setLoadMoreComplete() {
        setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
    }

    public void setNoMore() {
        setVisibility(VISIBLE);
        tvNoMore.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    public void setLoading() {
        setVisibility(VISIBLE);
        tvNoMore.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Collapses the footer to zero height without changing its visibility; mHeight is kept so show
     * can restore it.
     */
    public void hide() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = 0;
        setLayoutParams(layoutParams);
    }


    public void show() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = mHeight;
        setLayoutParams(layoutParams);
    }
}
