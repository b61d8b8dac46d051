/*
 * A horizontal counter widget: a minus button, a number label and a plus button are built in code
 * and added in that order, and all three share one count field. Each button changes the count,
 * refreshes the label and then notifies the listener if one is set, while setNumber only refreshes
 * the label. The count starts at 1, and the minus button never lets it go below 0.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.widget.OnNumberChangeListener;
import com.norbemex.library.utils.DeviceUtils;

public class AddNumberView extends LinearLayout {

    private TextView tvNumber;
    /**
     * Horizontal padding for every child, which is 10dp converted to pixels. Field initializers
     * run after super() returns and before initView, so these values are ready when the children
     * are built.
     */
    private int mPaddingLeft = (int) DeviceUtils.dipToPx(10);
    /**
     * Vertical padding is half the horizontal padding, using integer division; for example, 30px
     * becomes 15px.
     */
    private int mPaddingTop = mPaddingLeft / 2;
    /**
     * Starts at 1 to match the "1" that initView puts in the label.
     */
    private int mNumber = 1;
    private OnNumberChangeListener mListener;

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        mListener = listener;
    }

    public AddNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AddNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddNumberView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each child wraps its width and fills the row's height, so the three children sit side by
     * side at full height.
     */
    private LinearLayout.LayoutParams getParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_add_number);

        ImageButton btnAdd1 = getImageButton(R.drawable.btn_minus_number_selector);
        addView(btnAdd1, getParams());
        btnAdd1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamps at zero. From 1 a press gives 0; a further press computes -1, which is
                // reset to 0 and still reported to the listener as 0.
                mNumber = mNumber - 1;
                if (mNumber <= 0) {
                    mNumber = 0;
                }
                tvNumber.setText(String.valueOf(mNumber));
                if (mListener != null) mListener.onChanged(mNumber);
            }
        });

        tvNumber = getTextView();
        tvNumber.setText("1");
        tvNumber.setOnClickListener(null);
        addView(tvNumber, getParams());

        ImageButton btnAdd2 = getImageButton(R.drawable.btn_add_number_selector);
        addView(btnAdd2, getParams());
        btnAdd2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No upper bound is applied to the count here.
                mNumber = mNumber + 1;
                tvNumber.setText(String.valueOf(mNumber));
                if (mListener != null) mListener.onChanged(mNumber);
            }
        });
    }

    public int getNumber() {
        return mNumber;
    }

    /**
     * Updates the count and label without calling the listener, so changes made from code are not
     * reported.
     */
    public void setNumber(int number) {
        this.mNumber = number;
        if (tvNumber != null) {
            tvNumber.setText(String.valueOf(number));
        }
    }

    private TextView getTextView() {
        TextView tv = new TextView(getContext());
        tv.setBackgroundColor(getResources().getColor(R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
        return tv;
    }

    private ImageButton getImageButton(int resId) {
        ImageButton btn = new ImageButton(getContext());
        btn.setBackgroundColor(getResources().getColor(R.color.color_e0e0e0_coupon_gray));
        btn.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
        btn.setImageResource(resId);
        return btn;
    }
}
