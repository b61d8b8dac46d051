/*
 * The header is child 0 and child 1 is the content; both are moved by translationY rather than by
 * layout. A gesture first passes onInterceptTouchEvent, which takes it once the finger moves down
 * more than the touch slop while the content cannot scroll up. It then goes to onTouchEvent, which
 * follows the finger at half speed and, on release, either starts a refresh or springs back. While
 * isRefreshing is set, both touch methods defer to FrameLayout, so the content cannot be dragged
 * until finishRefresh.
 */
package com.norbemex.app.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norbemex.library.utils.DeviceUtils;

/**
 * Pull-to-refresh container for one content view. Pulling down while the content is at its top
 * moves it down under a progress header; released past the header height it starts refreshing
 * and calls {@link MaterialRefreshListener#onRefresh}. finishRefresh() moves the content back and
 * calls onFinish.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * Content moves half as far as the finger: a 256px drag moves it 128px.
     */
    private static final float DRAG_RATE = 0.5f;

    private MaterialHeaderView mHeaderView;
    private MaterialRefreshListener mRefreshListener;
    /**
     * Header height from DeviceUtils.dipToPx(64); it is also the pull distance needed to refresh.
     */
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mDownY;
    private boolean isDragging;
    private boolean isRefreshing;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) DeviceUtils.dipToPx(64);
        mHeaderView = new MaterialHeaderView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP);
        // Index 0 puts the header under the content in drawing order, and makes the content, added
        // afterwards, child 1.
        addView(mHeaderView, 0, params);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Shows the refreshing header and calls onRefresh, as a full pull does.
     */
    public void autoRefresh() {
        // A second call while refreshing does nothing, so onRefresh is not called twice.
        if (isRefreshing) {
            return;
        }
        mHeaderView.onBegin(this);
        startRefresh();
    }

    public void finishRefresh() {
        // Does nothing when no refresh is running, so repeated calls have no effect.
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        moveContent(0);
        mHeaderView.onComlete(this);
        if (mRefreshListener != null) {
            mRefreshListener.onFinish();
        }
    }

    private void startRefresh() {
        isRefreshing = true;
        // Holds the content one header height down while refreshing.
        moveContent(mHeaderHeight);
        mHeaderView.onRefreshing(this);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private View getContentView() {
        // With no content child, moveContent moves only the header.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void moveContent(float offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // Keeps the header directly above the content: at offset 0 it sits at -mHeaderHeight,
        // fully hidden; at mHeaderHeight it sits at 0.
        mHeaderView.setTranslationY(offset - mHeaderHeight);
    }

    private boolean canContentScrollUp() {
        View content = getContentView();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing || !isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move down past the slop with the content at its top starts a drag; upward
                // moves, or content that can still scroll up, leave the event to the child.
                if (ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                    isDragging = true;
                    mHeaderView.onBegin(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        // Returning true takes over the gesture: the child gets ACTION_CANCEL and the rest of the
        // events come to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Computed for every action, before DOWN updates mDownY. It is clamped at 0 so that
        // pulling above the start point never moves the content up.
        float offset = Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claims DOWN so the layout still receives the moves when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Covers gestures that arrive here without passing the intercept check, such as a
                // touch on an area with no child.
                if (!isDragging) {
                    isDragging = true;
                    mHeaderView.onBegin(this);
                }
                moveContent(offset);
                // Fraction of the header height pulled. Example: with a 168px header, an offset of
                // 84 gives 0.5.
                mHeaderView.onPull(this, offset / mHeaderHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                mHeaderView.onRelease(this, offset / mHeaderHeight);
                // Only UP past a full header height starts a refresh; CANCEL always springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mHeaderHeight) {
                    startRefresh();
                } else {
                    moveContent(0);
                    mHeaderView.onComlete(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The header: a spinner that grows with the pull and spins while refreshing.
     */
    private static class MaterialHeaderView extends FrameLayout implements MaterialHeadListener {

        private final ProgressBar mProgressBar;

        MaterialHeaderView(Context context) {
            super(context);
            mProgressBar = new ProgressBar(context);
            addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setVisibility(INVISIBLE);
        }

        @Override
        public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
            setVisibility(VISIBLE);
            // Starts fully above its own position; moveContent then slides it down with the pull.
            setTranslationY(-getLayoutParams().height);
        }

        @Override
        public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
            mProgressBar.setScaleX(1f);
            mProgressBar.setScaleY(1f);
            mProgressBar.setIndeterminate(true);
        }

        @Override
        public void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction) {
            // The spinner grows with the pull and reaches full size at one header height, staying
            // there beyond it.
            float scale = Math.min(1f, fraction);
            mProgressBar.setScaleX(scale);
            mProgressBar.setScaleY(scale);
        }

        @Override
        public void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction) {
            onPull(materialRefreshLayout, fraction);
        }

        @Override
        public void onComlete(MaterialRefreshLayout materialRefreshLayout) {
            setVisibility(INVISIBLE);
        }
    }
}
