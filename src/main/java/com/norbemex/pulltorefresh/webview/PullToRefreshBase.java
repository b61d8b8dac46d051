/*
 * Stacks a header, the view T built by createRefreshableView, and a footer vertically. Negative
 * top and bottom padding equal to the loading height keeps the header and footer just outside the
 * visible area. A drag that starts while the subclass reports T at its top (or end) is intercepted
 * and turned into a scroll of this container that reveals the header (or footer). If it is
 * released at least one loading height out, the view enters the refreshing state and calls the
 * listener. While refreshing, touches pass through to T until onRefreshComplete scrolls back to 0
 * and resets both layouts.
 */
package com.norbemex.pulltorefresh.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical container of a refreshable view T between a header and a footer that sit just outside
 * its bounds. In mode BOTH, pulling down at the top of T (or up at its end) shows the header (or
 * footer); released past its height it refreshes and calls OnRefreshListener.onRefresh.
 * setRefreshing() does the same from code, onRefreshComplete() hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides finger travel into scroll offset: a 200 px drag moves the header out by 100 px.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Height of the header and footer, and the pull distance needed to refresh: 60 dp in pixels,
     * for example 120 px at density 2.
     */
    private int mLoadingHeight;
    private int mTouchSlop;

    private Mode mMode = Mode.BOTH;
    private OnRefreshListener<T> mOnRefreshListener;

    private float mInitialY;
    /**
     * Set only by onInterceptTouchEvent; onTouchEvent handles the pull only while this is true.
     */
    private boolean isBeingDragged;
    /**
     * Which side the current pull or refresh uses: true for the header, false for the footer.
     */
    private boolean isPullFromStart;
    private boolean isRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        // Called from this constructor, so a subclass builds T before its own constructor body has
        // run.
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterLayout = new LoadingLayout(context, "上拉刷新", "松开刷新");

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 lets T take all the space left after the two fixed-height
        // layouts.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // The negative padding pushes the header above the top edge and the footer below the
        // bottom edge; scrolling by plus or minus mLoadingHeight brings one of them into view.
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when T shows its top, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when T shows its end, so a pull up may start.
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Always uses the header, and does nothing if a refresh is already running; the mode is not
     * checked, so this works even in DISABLED.
     */
    public void setRefreshing() {
        if (!isRefreshing) {
            isPullFromStart = true;
            startRefreshing();
        }
    }

    /**
     * Acts only while refreshing, so extra calls do nothing; both layouts are reset because either
     * one may have been used.
     */
    public void onRefreshComplete() {
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        scrollTo(0, 0);
    }

    /**
     * Scrolling to -mLoadingHeight shows the whole header and +mLoadingHeight the whole footer.
     * The listener runs after the state and scroll are set, so it already sees isRefreshing as
     * true.
     */
    private void startRefreshing() {
        isRefreshing = true;
        LoadingLayout layout = isPullFromStart ? mHeaderLayout : mFooterLayout;
        layout.refreshing();
        scrollTo(0, isPullFromStart ? -mLoadingHeight : mLoadingHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture's start point is taken here, because a pull is measured from the
                // DOWN position and onTouchEvent only sees events after interception.
                mInitialY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Interception needs movement past the system touch slop and the subclass's
                // readiness check, so small moves and ordinary scrolling inside T stay with T;
                // downward movement is checked first.
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    isBeingDragged = true;
                    isPullFromStart = true;
                } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                    isBeingDragged = true;
                    isPullFromStart = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from T and routes it to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mode and refresh state are checked again, so an intercepted gesture does nothing if
        // either changed in the meantime.
        if (mMode == Mode.DISABLED || isRefreshing || !isBeingDragged) {
            return super.onTouchEvent(event);
        }
        float distance = (event.getY() - mInitialY) / FRICTION;
        // Movement against the pull direction gives 0, and the offset is capped at twice the
        // loading height: with a 120 px loading height, a 600 px drag gives 300, which is capped
        // to 240.
        float offset = isPullFromStart ? Math.max(0, distance) : Math.max(0, -distance);
        offset = Math.min(offset, mLoadingHeight * 2);
        LoadingLayout layout = isPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) (isPullFromStart ? -offset : offset));
                // Switches the label to the release text once the offset reaches the loading
                // height, and back when it falls below.
                layout.pulled(offset >= mLoadingHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                // CANCEL never refreshes; UP refreshes only if the last offset reached the loading
                // height, otherwise the layout springs back to 0.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= mLoadingHeight) {
                    startRefreshing();
                } else {
                    layout.reset();
                    scrollTo(0, 0);
                }
                return true;
        }
        return true;
    }

    /**
     * Header or footer: an arrow or a spinner and a label, with the time of the last refresh.
     */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {

        private final ImageView mImageView;
        private final ProgressBar mProgressBar;
        private final TextView mLabelView;
        private final TextView mSubLabelView;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        /**
         * Refreshing text, the same for header and footer unless changed through
         * setRefreshingLabel.
         */
        private CharSequence mRefreshingLabel = "正在刷新...";

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            setGravity(Gravity.CENTER);

            mImageView = new ImageView(context);
            mImageView.setImageResource(android.R.drawable.arrow_down_float);
            addView(mImageView);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            addView(mProgressBar);

            LinearLayout labels = new LinearLayout(context);
            labels.setOrientation(VERTICAL);
            labels.setGravity(Gravity.CENTER_HORIZONTAL);
            mLabelView = new TextView(context);
            mSubLabelView = new TextView(context);
            mSubLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mSubLabelView.setVisibility(GONE);
            labels.addView(mLabelView);
            labels.addView(mSubLabelView);
            addView(labels);
            // Starts the layout in its idle state, with the pull text as the label.
            reset();
        }

        void pulled(boolean releaseToRefresh) {
            mLabelView.setText(releaseToRefresh ? mReleaseLabel : mPullLabel);
        }

        void refreshing() {
            mImageView.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            mLabelView.setText(mRefreshingLabel);
            // The sub label records when the refresh started, as hours and minutes in the device's
            // default time zone; reset leaves it visible, so it keeps showing the last refresh
            // time.
            setLastUpdatedLabel("最后更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        }

        /**
         * The sub label is left as it is.
         */
        void reset() {
            mImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mLabelView.setText(mPullLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setLoadingDrawable(Drawable d) {
            // Replaces the arrow image shown while idle or pulling.
            mImageView.setImageDrawable(d);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabelView.setText(label);
            // A null label hides the sub label; any other label, even an empty one, shows it.
            mSubLabelView.setVisibility(label == null ? GONE : VISIBLE);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabelView.setTypeface(tf);
            mSubLabelView.setTypeface(tf);
        }
    }
}
