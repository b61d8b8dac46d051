package com.norbemex.app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-window popup over an activity. The subclass builds the content in onCreateView, which runs
 * in this constructor, and gets the window in onViewCreated. The back key closes it.
 */
public abstract class BasePopupWindow implements PopupWindowInterface {

    private Activity mActivity;
    private PopupWindow mPopupWindow;

    public BasePopupWindow(Activity activity) {
        mActivity = activity;
        // This runs before the subclass constructor body, so subclass fields are still unset
        // inside onCreateView.
        View contentView = onCreateView(activity);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets outside touches and the back key close the window on older
        // platform versions; transparent keeps it invisible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        onViewCreated(activity, mPopupWindow);
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void show() {
        show(mActivity.getWindow().getDecorView());
    }

    /**
     * Shows the window at the bottom of the window that holds parentView.
     */
    @Override
    public void show(View parentView) {
        // Does nothing after destroy, while the activity is finishing, or when the window is
        // already showing.
        if (mPopupWindow == null || mActivity.isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void destroy() {
        dismiss();
        // After this, show and dismiss do nothing.
        mPopupWindow = null;
    }
}
