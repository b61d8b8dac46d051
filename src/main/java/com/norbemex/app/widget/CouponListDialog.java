/*
 * Builds its whole layout in code in onCreate from the coupons stored by setCoupons: a bold title,
 * one row per coupon inside a scroll view, and a row of two equal-width text buttons. Dialog runs
 * onCreate once, on its first show, so setCoupons must be called before then; later calls change
 * the stored list but not the rows already built.
 */
package com.norbemex.app.widget;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbemex.app.bean.CouponBean;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.library.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user which coupons were just received, one row each (title and price), with a button
 * to open My Coupons and one to close.
 */
public class CouponListDialog extends Dialog {

    private final List<CouponBean> mCoupons = new ArrayList<>();

    public CouponListDialog(Context context) {
        super(context);
    }

    public void setCoupons(List<CouponBean> coupons) {
        mCoupons.clear();
        // The given coupons are copied in; a null list throws NullPointerException from addAll.
        mCoupons.addAll(coupons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int padding = (int) DeviceUtils.dipToPx(20);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView title = new TextView(getContext());
        title.setText("恭喜您获得优惠券");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives no rows, leaving only the title and the buttons.
        for (CouponBean coupon : mCoupons) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(0, padding / 2, 0, padding / 2);
            TextView name = new TextView(getContext());
            name.setText(coupon.getTitle());
            name.setTextColor(0xFF333333);
            // Width 0 with weight 1 lets the name take all the space the price leaves, which
            // pushes the price to the right end of the row.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView price = new TextView(getContext());
            // For example, a price of 10 shows as "￥10".
            price.setText("￥" + coupon.getPrice());
            price.setTextColor(0xFFFF9900);
            row.addView(price);
            rows.addView(row);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(rows);
        // Height 0 with weight 1 gives the scroll view the space left by the title and buttons, so
        // a long list scrolls inside it.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        TextView close = newButton("知道了");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView view = newButton("查看我的优惠");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCouponsActivity.startActivity(getContext());
                dismiss();
            }
        });
        // Equal weights split the row in half: "知道了" on the left and "查看我的优惠" on the right.
        buttons.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        // The width is 85% of the screen width, cut down to an int; for example, 1080 px gives 918
        // px.
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A styled TextView used as a flat button, with 12 dp padding above and below and centred 16
     * sp text in the accent colour; the caller sets its click listener.
     */
    private TextView newButton(String text) {
        TextView button = new TextView(getContext());
        int padding = (int) DeviceUtils.dipToPx(12);
        button.setPadding(0, padding, 0, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFFAA8E68);
        button.setText(text);
        return button;
    }
}
