/*
 * Shows a whole number as one bold orange TextView per digit and animates it counting up over a
 * set duration. withNumber builds one view per digit, pads values below 100 to three digits, and
 * picks the starting value. start then runs a ValueAnimator whose updates rewrite each digit view
 * by position. withNumber must come before start, because with no digit views riseNumber does
 * nothing. isRunning stays true from start until the animator's final update, which also calls the
 * finish listener, and start is ignored during that time.
 */
package com.norbemex.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.library.utils.DeviceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 洗车店铺数量动画
 */
public class WashCarShopNumView extends LinearLayout {
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fNum = new DecimalFormat("##0");
    }

    public static interface NumRiseListener {
        void onFinish();
    }

    private DecimalFormat fNum;
    private static final int STOPPED = 0; // 停止
    private static final int RUNNING = 1; // 进行中
    private int mPlayingState = STOPPED;
    private List<TextView> tvNumbers;
    /**
     * Animation length in milliseconds; it is 2000 unless setDuration changes it before start.
     */
    private long duration = 2000;

    private int number;

    private NumRiseListener mListener = null;
    private int fromNumber;

    private int mHeight;
    private int mWidth;
    private int mMargin;

    public WashCarShopNumView(Context context) {
        this(context, null);
    }

    public WashCarShopNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WashCarShopNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        if (!isInEditMode()) {
            // Margin applied on each side of every digit; it stays 0 in the layout editor.
            mMargin = DeviceUtils.getFitWidth(5);
        }
    }

    private TextView createNumView(char character) {

        TextView numView = new TextView(getContext());
        numView.setTextColor(getResources().getColor(R.color.color_ff6600_orange));
        numView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        numView.setTypeface(Typeface.DEFAULT_BOLD);
        numView.setText(String.valueOf(character));
        numView.setGravity(Gravity.CENTER);
        // Registers the view so riseNumber can update it by index.
        tvNumbers.add(numView);
        return numView;
    }

    private LinearLayout.LayoutParams getParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(mMargin, 0, mMargin, 0);
        return lp;
    }

    public boolean isRunning() {
        return (mPlayingState == RUNNING);
    }

    private void runAnimate() {

        ValueAnimator riseAnimator = ValueAnimator.ofInt(fromNumber, number);
        riseAnimator.setDuration(duration);
        riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                riseNumber((Integer) animation.getAnimatedValue());
                // The final update (fraction 1) marks the view stopped and notifies the listener,
                // so start can run again afterwards.
                if (animation.getAnimatedFraction() >= 1) {
                    mPlayingState = STOPPED;
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            }
        });
        riseAnimator.start();
    }

    /**
     * Largest value with 1 to 10 digits; the last entry is Integer.MAX_VALUE, so the scan in
     * sizeOfInt always stops inside the table for any int.
     */
    static final int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999,
            999999999, Integer.MAX_VALUE};

    // Number of decimal digits of x
    private int sizeOfInt(int x) {
        int n = 0;
        // Stops at the first bound not below x; for example, 2345 passes 9, 99 and 999 and stops
        // at 9999 (n = 3), giving 4 digits.
        while (x > sizeTable[n]) {
            n++;
        }
        return n + 1;
    }

    public void start() {
        if (!isRunning()) {
            mPlayingState = RUNNING;
            runAnimate();
        }
    }


    public void withNumber(int number) {
        this.number = number;
        // Above 1000 the count starts 10^(digits-2) below the target, so the animation covers a
        // short range near it; for example, 2345 has 4 digits and starts at 2345 - 100 = 2245.
        // Values up to 1000 count from 0.
        if (number > 1000) {
            // 数字递增开始的起始数字
            this.fromNumber = number - (int) Math.pow(10, sizeOfInt(number) - 2);
        } else {
            this.fromNumber = 0;
        }

        if (tvNumbers == null) {
            tvNumbers = new ArrayList<>();
        } else {
            tvNumbers.clear();
        }
        removeAllViews();
        char[] charNum = getNumber(number);
        if (charNum == null) {
            return;
        }
        for (char c : charNum) {
            addView(createNumView(c), getParams());
        }
    }

    private char[] getNumber(int number) {
        String numStr;
        // Pads to three characters, so 7 becomes "007" and 42 becomes "042"; values of 100 and up
        // are shown as they are.
        if (number < 10) {
            numStr = "00" + String.valueOf(number);
        } else if (number < 100) {
            numStr = "0" + String.valueOf(number);
        } else {
            numStr = String.valueOf(number);
        }
        return numStr.toCharArray();
    }

    private void riseNumber(int riseNumber) {
        int size = tvNumbers.size();
        if (size <= 0) {
            return;
        }
        char[] chars = getNumber(riseNumber);
        if (chars == null) {
            return;
        }
        int index = 0;
        for (char c : chars) {
            // Characters beyond the number of digit views are dropped, so an animation frame never
            // adds views.
            if (size > index) {
                tvNumbers.get(index).setText(String.valueOf(c));
            }
            index++;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(NumRiseListener listener) {
        this.mListener = listener;
    }


}
