/*
 * Collects a dialog's title, message, buttons and dismiss listener through setters, then builds a
 * platform AlertDialog from them in show(). The setters only store values, so they can be called
 * in any order before show(). Each show() call builds a new dialog from the current values, and
 * any part still null is left out.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norbemex.library.utils.DeviceUtils;

/**
 * The app's confirm dialog: a centred title (its gravity can change), a message and the buttons
 * that were set; each button closes the dialog after its listener runs. With setNoButton it has
 * no button and closes on a touch outside.
 */
public class AlertDialog {

    private final Context mContext;
    private CharSequence mTitle;
    private int mTitleGravity = Gravity.CENTER;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public AlertDialog(Context context) {
        mContext = context;
    }

    /**
     * getText keeps any styling in the string resource, whereas the message and button setters use
     * getString, which returns plain text.
     */
    public void setTitle(int resId) {
        setTitle(mContext.getText(resId));
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
    }

    public void setMessage(int resId) {
        setMessage(mContext.getString(resId));
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setPositiveButton(mContext.getString(resId), listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setNegativeButton(mContext.getString(resId), listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    /**
     * Clears both button texts and listeners; show() checks those null texts when it decides
     * whether a touch outside cancels the dialog.
     */
    public void setNoButton() {
        mPositiveText = null;
        mPositiveListener = null;
        mNegativeText = null;
        mNegativeListener = null;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void show() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        // A custom TextView replaces the platform title, so the 20 dp padding (half that at the
        // bottom), the 17 sp dark grey text and the chosen gravity apply.
        if (mTitle != null) {
            TextView titleView = new TextView(mContext);
            int padding = (int) DeviceUtils.dipToPx(20);
            titleView.setPadding(padding, padding, padding, padding / 2);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(0xFF333333);
            titleView.setGravity(mTitleGravity);
            titleView.setText(mTitle);
            builder.setCustomTitle(titleView);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        // A button is added only when its text is set. Its listener may be null; the button then
        // just closes the dialog.
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        if (mOnDismissListener != null) {
            builder.setOnDismissListener(mOnDismissListener);
        }
        android.app.AlertDialog dialog = builder.create();
        // Touches outside cancel the dialog only when neither button has text; as soon as any
        // button is present, an outside touch leaves the dialog open.
        dialog.setCanceledOnTouchOutside(mPositiveText == null && mNegativeText == null);
        dialog.show();
    }
}
