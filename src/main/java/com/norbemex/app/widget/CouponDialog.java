/*
 * Wraps one coupon in a one-item list for the list dialog; the rows are built in onCreate, so call
 * setCoupon before the first show.
 */
package com.norbemex.app.widget;

import android.content.Context;

import com.norbemex.app.bean.CouponBean;

import java.util.Collections;

/**
 * The received-coupon dialog for a single coupon.
 */
public class CouponDialog extends CouponListDialog {

    public CouponDialog(Context context) {
        super(context);
    }

    public void setCoupon(CouponBean coupon) {
        setCoupons(Collections.singletonList(coupon));
    }
}
