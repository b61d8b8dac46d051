/*
 * Builds the dialog content in code instead of from a layout. A white vertical LinearLayout holds
 * a bold centered title, a grey message and a text that dismisses the dialog when tapped. Text
 * sizes are in sp. One 20dp padding value, converted once to pixels, is used whole around the
 * sides and halved for the gaps between parts.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.library.utils.DeviceUtils;

/**
 * Explains that the date asked for is the registration date on the driving licence, from which
 * the inspection dates follow; "知道了" closes it.
 */
public class InspectionPromptDialog extends Dialog {

    public InspectionPromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes ahead of
        // even super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The cast truncates the pixel value, and padding / 2 is integer division, so a padding of
        // 45 gives 22 for each half gap.
        int padding = (int) DeviceUtils.dipToPx(20);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Only half the padding goes at the bottom because the OK text adds another half below
        // itself, making the total equal to the other sides.
        root.setPadding(padding, padding, padding, padding / 2);

        TextView title = new TextView(getContext());
        title.setText("如何填写年检日期");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView message = new TextView(getContext());
        message.setText("年检时间按行驶证上的注册日期推算，请按行驶证填写注册日期，我们会在年检到期前提醒您。");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xFF666666);
        message.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(message);

        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setTextColor(0xFFAA8E68);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, padding / 2, 0, padding / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);

        setContentView(root);
    }
}
