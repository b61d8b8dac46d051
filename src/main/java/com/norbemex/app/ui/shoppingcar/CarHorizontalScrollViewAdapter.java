/*
 * Builds one white TextView per car for a horizontal scroll strip, showing the car's plate number
 * on a selector background. The entry whose position equals the inherited mCheckedPosition is
 * drawn activated, and getCheckedCar reads the item at that same index. A view is created only
 * when no convertView is supplied; otherwise the given view is reused and only its state and text
 * are refreshed.
 */
package com.norbemex.app.ui.shoppingcar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.widget.CommonHorizontalScrollView;

/**
 * 类：车辆标志适配器
 */
public class CarHorizontalScrollViewAdapter extends CommonHorizontalScrollView.BaseHorizontalScrollViewAdapter<AutoBean> {
    /**
     * Padding is converted from dp to pixels once per adapter: 8dp above and below each plate
     * label, 12dp left and right.
     */
    private int mPaddingTop = (int) DeviceUtils.dipToPx(8);
    private int mPaddingLeft = (int) DeviceUtils.dipToPx(12);

    public CarHorizontalScrollViewAdapter(Context context) {
        super(context);
    }

    public AutoBean getCheckedCar() {
        return getItem(mCheckedPosition);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retConvertView = null;
        TextView retTextView;
        if (convertView == null) {
            retTextView = new TextView(mContext);
            retTextView.setId(position);
            retTextView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            retTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            retTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            retTextView.setBackgroundResource(R.drawable.shopping_car_number_selector);
            // The view stores itself as its tag, so the reuse branch below gets the TextView back
            // by casting the tag.
            retTextView.setTag(retTextView);
            retConvertView = retTextView;
        } else {
            retTextView = (TextView) convertView.getTag();
            retConvertView = convertView;
        }

        // Activation is set on every call, so a reused view cannot keep the checked look of the
        // position it showed before.
        if (mCheckedPosition == position) {
            retTextView.setActivated(true);
        } else {
            retTextView.setActivated(false);
        }
        AutoBean data = getItem(position);
        // Only a non-null item with a non-empty plate number updates the text.
        if (data != null && !TextUtils.isEmpty(data.getPlate_numbers())) {
            retTextView.setText(data.getPlate_numbers());
        }
        return retConvertView;
    }
}
