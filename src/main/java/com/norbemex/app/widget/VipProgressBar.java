/*
 * Builds a three-row membership level bar from a list of recharge levels: discount labels on top,
 * a coloured progress track in the middle and clickable recharge amounts below. setData prepends a
 * zero-level entry and then builds each row from that same list, so every row has one equal-weight
 * column per entry and the columns line up. The track has two segments per column with a thin
 * divider after the first segment of each pair, which places a divider under the middle of each
 * column. Segments up to the divider of column mCurLevel are gold and the rest are white. Each
 * successful setData call replaces all rows.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优享会员等级进度条
 */
public class VipProgressBar extends LinearLayout {

    /**
     * Column index whose divider ends the gold part of the track; it must be set before the track
     * is built.
     */
    private int mCurLevel;
    private LinearLayout llDiscount;
    private LinearLayout llRecharge;
    /**
     * Height of each track segment, 11dp in pixels; it is computed in setData so it is ready
     * before createProgressBarItemView reads it.
     */
    private int mHeight11;

    public VipProgressBar(Context context) {
        this(context, null);
    }

    public VipProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = 0;
        // In the layout editor the padding stays 0.
        if (!isInEditMode()) {
            padding = (int) DeviceUtils.dipToPx(10);
        }
        setPadding(0, padding, 0, padding);
    }

    public void setData(int curLevel, List<PrivilegeRechargeLevelBean> list) {
        // A null or empty list returns early and leaves any rows from a previous call in place.
        if (list == null || list.size() <= 0) {
            return;
        }
        this.mCurLevel = curLevel;
        mHeight11 = (int) DeviceUtils.dipToPx(11);

        removeAllViews();
        List<PrivilegeRechargeLevelBean> lst = new ArrayList<>();
        // Column 0 is a placeholder with level 0 and discount 0, so it shows "无折扣" and gets no
        // recharge label.
        PrivilegeRechargeLevelBean bean = new PrivilegeRechargeLevelBean();
        bean.setCount(0);
        bean.setDiscount(0);
        bean.setId(0);
        bean.setLevel(0);
        lst.add(bean);
        lst.addAll(list);

        // 折扣布局
        addView(createDiscountView(lst));
        // 进度条布局
        addView(createProgressBarView(lst));
        // 等级布局
        addView(createRechargeView(lst));
    }

    // 折扣布局
    private LinearLayout createDiscountView(List<PrivilegeRechargeLevelBean> lst) {
        llDiscount = new LinearLayout(getContext());
        llDiscount.setOrientation(LinearLayout.HORIZONTAL);

        for (int index = 0, size = lst.size(); index < size; index++) {
            PrivilegeRechargeLevelBean bean = lst.get(index);
            TextView itemView = createDiscountItemView(bean.getDiscount());
            llDiscount.addView(itemView);
        }
        return llDiscount;
    }

    private TextView createDiscountItemView(float discount) {
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        String text = "无折扣";
        // A zero or negative discount shows the no-discount text.
        if (discount > 0) {
            text = MathUtils.formatFloat(discount) + "折";
        }
        TextView tvDiscount = new TextView(getContext());
        tvDiscount.setTextColor(getResources().getColor(R.color.title_000000));
        tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvDiscount.setText(text);
        tvDiscount.setGravity(Gravity.CENTER);
        tvDiscount.setLayoutParams(params);
        return tvDiscount;
    }

    // 进度条布局
    private LinearLayout createProgressBarView(List<PrivilegeRechargeLevelBean> lst) {
        LinearLayout llProgressBar = new LinearLayout(getContext());
        llProgressBar.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) DeviceUtils.dipToPx(28);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        params.bottomMargin = params.topMargin = (int) DeviceUtils
                .dipToPx(3);
        llProgressBar.setLayoutParams(params);

        // Two segments per column; for example, 3 levels give 4 columns and 8 segments (indices 0
        // to 7), with dividers after 0, 2, 4 and 6.
        int count = lst.size() * 2;
        for (int index = 0; index < count; index++) {
            View itemView = createProgressBarItemView(index, count);
            llProgressBar.addView(itemView);

            // A 2px divider follows every even segment, that is, the left half of each column.
            if (index % 2 == 0) {
                View view = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2,
                        LayoutParams.MATCH_PARENT);
                llProgressBar.addView(view, lp);
                view.setBackgroundColor(getResources().getColor(R.color.vip_gray_split_c9c9c9));
            }
        }

        return llProgressBar;
    }

    private View createProgressBarItemView(int index, int count) {
        LayoutParams params = new LayoutParams(0, mHeight11);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;

        View itemView;
        // The first and last segments hold a transparent weight-1 gap on the outer side and a
        // weight-2 coloured piece, so the track starts and ends inset within its end columns.
        if ((index == 0) || (index == (count - 1))) {
            // 首部 和 尾部 带空白view
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(HORIZONTAL);
            if (index == 0) {// 首部，先添加空白
                ll.addView(createTranView());
                ll.addView(createHeaderOrFootView(index));
            } else {// 尾部，后添加空白
                ll.addView(createHeaderOrFootView(index));
                ll.addView(createTranView());
            }
            itemView = ll;
        } else {
            itemView = new View(getContext());
            // 设置进度背景色
            setProgressBackground(itemView, index);
        }
        itemView.setLayoutParams(params);
        return itemView;
    }

    // 空白透明布局
    private View createTranView() {
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        View tran = new View(getContext());
        tran.setBackgroundColor(getResources().getColor(R.color.transparent));
        tran.setLayoutParams(params);
        return tran;
    }

    private View createHeaderOrFootView(int index) {
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 2;
        View headerOrFoot = new View(getContext());
        // 设置进度背景色
        setProgressBackground(headerOrFoot, index);
        headerOrFoot.setLayoutParams(params);
        return headerOrFoot;
    }

    private void setProgressBackground(View view, int index) {
        // Segment i is gold when i <= 2 * mCurLevel; for example, mCurLevel 1 colours segments 0,
        // 1 and 2, ending at column 1's divider.
        if (mCurLevel * 2 >= index) {
            view.setBackgroundColor(getResources().getColor(R.color.main_tyrant_gold_aa8e68));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    // 等级布局
    private LinearLayout createRechargeView(List<PrivilegeRechargeLevelBean> lst) {
        llRecharge = new LinearLayout(getContext());
        llRecharge.setOrientation(LinearLayout.HORIZONTAL);
        int left_bottom = (int) DeviceUtils.dipToPx(3);
        int top = (int) DeviceUtils.dipToPx(2);
        for (int index = 0, size = lst.size(); index < size; index++) {
            PrivilegeRechargeLevelBean bean = lst.get(index);
            FrameLayout itemView = createRechargeItemView(bean, left_bottom, top);
            llRecharge.addView(itemView);
        }
        return llRecharge;
    }

    private FrameLayout createRechargeItemView(PrivilegeRechargeLevelBean bean, int left_bottom, int top) {
        FrameLayout fl = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;
        fl.setLayoutParams(lp);

        // Only real levels get a label; the placeholder column keeps an empty frame so its weight
        // still holds its slot.
        if (bean.getLevel() > 0) {
            TextView tvRecharge = new TextView(getContext());
            tvRecharge.setBackgroundColor(getResources().getColor(R.color.white));
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.CENTER;
            tvRecharge.setLayoutParams(fp);
            fl.addView(tvRecharge);
            tvRecharge.setTextColor(getResources().getColor(R.color.title_000000));
            tvRecharge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tvRecharge.setText("单笔充值\n￥" + bean.getCount());
            tvRecharge.setGravity(Gravity.CENTER);
            // Horizontal padding is left_bottom (3dp) and vertical padding is top (2dp).
            tvRecharge.setPadding(left_bottom, top, left_bottom, top);
            tvRecharge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every recharge label opens the same recharge screen, whatever its level.
                    VIPPRechargeActivity.startActivity(getContext());
                }
            });

        }
        return fl;
    }

}
