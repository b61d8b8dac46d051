/*
 * Builds its content in the constructor: a "确定" text row above a DatePicker, filling the screen
 * width with a height that fits. The caller's listener goes straight to the DatePicker, so there
 * is no separate confirm callback; "确定" only closes the window. show() places it at the bottom of
 * the activity's window.
 */
package com.norbemex.app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbemex.library.utils.DeviceUtils;

import java.util.Calendar;

/**
 * Bottom window with a date picker that starts on today; each change goes to the listener at
 * once, and "确定" closes the window.
 */
public class DatePickerWindow extends PopupWindow {

    private final Activity mActivity;

    public DatePickerWindow(Activity activity, DatePicker.OnDateChangedListener listener) {
        super(activity);
        mActivity = activity;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView done = new TextView(activity);
        int padding = (int) DeviceUtils.dipToPx(12);
        done.setPadding(padding, padding, padding, padding);
        // Right-aligned, so the confirm text sits at the far end of the full-width row.
        done.setGravity(Gravity.RIGHT);
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        done.setTextColor(0xFFAA8E68);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        DatePicker datePicker = new DatePicker(activity);
        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, which is what DatePicker.init takes, so no conversion is
        // needed.
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), listener);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, with a transparent background drawable set, so a touch
        // outside or the back key closes the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // Does nothing while the activity is finishing.
        if (!mActivity.isFinishing()) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
