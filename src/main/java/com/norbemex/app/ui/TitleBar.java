/*
 * Binds the title bar views of one owner, an activity or a fragment, and routes their taps back to
 * it. initActionBar finds the views under the owner's root, hides the back button and both
 * right-menu views, and gives all four one shared listener. Every setter uses those bound views,
 * so it must run after initActionBar. The shown setters keep at most one of text or icon visible,
 * and mRightView tracks which of the two is in use. destroy removes the listeners and clears every
 * reference.
 */
package com.norbemex.app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;

/**
 * Title bar of base_activity / base_activity_overlay: a back button (top_back), the title
 * (top_title) and a right menu shown as text (top_right_tv) or as an icon (top_right). Taps go to
 * the owning BaseActivity or BaseFragment as onLeftPressed, onTitlePressed and onRightPressed.
 */
public class TitleBar {

    public enum Mode {
        DEFAULT, NO_TITLE, OVERLAY
    }

    Mode mMode = Mode.DEFAULT;

    /**
     * If both owners were ever set, the click listener prefers mActivity.
     */
    private BaseActivity mActivity;
    private BaseFragment mFragment;

    private View mBackView;
    private TextView mTitleView;
    private TextView mRightTitleView;
    private ImageView mRightIconView;
    private View mRightView;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBackView) {
                if (mActivity != null) {
                    mActivity.onLeftPressed();
                } else if (mFragment != null) {
                    mFragment.onLeftPressed();
                }
            } else if (v == mTitleView) {
                if (mActivity != null) {
                    mActivity.onTitlePressed();
                } else if (mFragment != null) {
                    mFragment.onTitlePressed();
                }
            } else {
                if (mActivity != null) {
                    mActivity.onRightPressed();
                } else if (mFragment != null) {
                    mFragment.onRightPressed();
                }
            }
        }
    };

    /**
     * Must be called before the owner's onCreate builds its layout to take effect.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void initActionBar(BaseActivity activity) {
        mActivity = activity;
        // Views are looked up from the decor view, so they can sit anywhere in the window.
        bindViews(activity.getWindow().getDecorView());
    }

    public void initActionBar(BaseFragment fragment, View root) {
        mFragment = fragment;
        bindViews(root);
    }

    private void bindViews(View root) {
        // All four ids must exist under root, or the calls below throw NullPointerException.
        mBackView = root.findViewById(R.id.top_back);
        mTitleView = (TextView) root.findViewById(R.id.top_title);
        mRightTitleView = (TextView) root.findViewById(R.id.top_right_tv);
        mRightIconView = (ImageView) root.findViewById(R.id.top_right);
        // The text view is the right view until setDisplayMenuAsIcon switches to the icon.
        mRightView = mRightTitleView;

        // Back and both right views start hidden, while the title keeps the layout's visibility.
        // The owner shows them through setDisplayHomeAsUp or a menu setter.
        mBackView.setVisibility(View.GONE);
        mRightTitleView.setVisibility(View.GONE);
        mRightIconView.setVisibility(View.GONE);

        mBackView.setOnClickListener(mOnClickListener);
        mTitleView.setOnClickListener(mOnClickListener);
        mRightTitleView.setOnClickListener(mOnClickListener);
        mRightIconView.setOnClickListener(mOnClickListener);
    }

    public void setDisplayHomeAsUp(boolean show) {
        mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDisplayMenuAsTitle(int resId) {
        // Resolves the string through the bound text view's context, so bindViews must have run
        // first.
        setDisplayMenuAsTitle(mRightTitleView.getContext().getString(resId));
    }

    /**
     * An empty title hides the right menu.
     */
    public void setDisplayMenuAsTitle(String title) {
        mRightIconView.setVisibility(View.GONE);
        mRightTitleView.setText(title);
        mRightTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Even when the text is hidden because it is empty, getRightButton still returns the text
        // view.
        mRightView = mRightTitleView;
    }

    public void setDisplayMenuAsIcon(int resId) {
        mRightTitleView.setVisibility(View.GONE);
        mRightIconView.setImageResource(resId);
        mRightIconView.setVisibility(View.VISIBLE);
        mRightView = mRightIconView;
    }

    /**
     * The right menu view now in use: the text view, or the icon after setDisplayMenuAsIcon.
     */
    public View getRightButton() {
        return mRightView;
    }

    public void destroy() {
        // Guards a bar that was never bound; mBackView is set by the same bindViews call as the
        // other views.
        if (mBackView != null) {
            mBackView.setOnClickListener(null);
            mTitleView.setOnClickListener(null);
            mRightTitleView.setOnClickListener(null);
            mRightIconView.setOnClickListener(null);
        }
        // Dropping every reference keeps this TitleBar from holding the activity, fragment or
        // views after destroy.
        mActivity = null;
        mFragment = null;
        mBackView = null;
        mTitleView = null;
        mRightTitleView = null;
        mRightIconView = null;
        mRightView = null;
    }
}
