/*
 * Shows a member's privileges as a fully expanded list with up to two groups: coupons first, then
 * gifts, each present only when its list has entries. setAdapter takes the data bean and builds a
 * VIPPAdapter. The adapter's getType maps a visible group position to a privilege type, and every
 * other adapter method and the child-click handler read through that mapping. onViewCreated wires
 * the list, its footer and its listeners, so setAdapter must run after it. Coupon rows show prices
 * and a countdown to their end time, gift rows show stock and validity text, and taps open web
 * pages or a call prompt.
 */
package com.norbemex.app.ui.vipp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.privilege.PrivilegeAuthBean;
import com.norbemex.app.bean.privilege.PrivilegeCouponBean;
import com.norbemex.app.bean.privilege.PrivilegeGiftBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.widget.Chronometer;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.library.utils.RegexUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.UI.WebCommonActivity;
import com.telralin.widget.FullHeightExpandableListView;

import java.util.List;

/**
 * mAuth and mAdapter stay null until setAdapter runs; the red-packet click checks mAuth for that
 * case.
 */
public class VIPPAuthFragment extends BaseFragment implements View.OnClickListener {

    private FullHeightExpandableListView fhelvVippAuth;

    private PrivilegeAuthBean mAuth;

    private VIPPAdapter mAdapter;

    /**
     * Horizontal list margin: ten density-independent pixels, converted to pixels once when the
     * fragment object is built.
     */
    private int mMargin = (int) DeviceUtils.dipToPx(10);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vipp_auth;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The red-packet image and the footer's call button share this fragment's onClick, which
        // tells them apart by view id.
        view.findViewById(R.id.iv_vipp_red_packet).setOnClickListener(this);

        fhelvVippAuth = (FullHeightExpandableListView) view.findViewById(R.id.fhelv_common);
        // One colour drawable serves as both the group and the child divider, drawn one pixel
        // high.
        Drawable divider = new ColorDrawable(getResources().getColor(R.color.color_eaedf3_activity_bg));
        fhelvVippAuth.setDivider(divider);
        fhelvVippAuth.setChildDivider(divider);
        fhelvVippAuth.setDividerHeight(1);
        // The cast to LinearLayout.LayoutParams requires the list's parent in the layout to be a
        // LinearLayout; any other parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fhelvVippAuth.getLayoutParams();
        layoutParams.leftMargin = mMargin;
        layoutParams.rightMargin = mMargin;
        fhelvVippAuth.setLayoutParams(layoutParams);
        // Returning true consumes every group tap, so groups cannot be collapsed after
        // expandListView has opened them.
        fhelvVippAuth.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        fhelvVippAuth.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // getChildType returns the enum ordinal, so only gift rows match here. Coupon rows
                // return false and act only through their own buy button.
                int type = mAdapter.getChildType(groupPosition, childPosition);
                if (type == AuthPrivilegeType.Welfare.ordinal()) {
                    onEvent("330_VIP_VERIFY_GIF_TAP");
                    // getChild returns null when the position lies past the gift list, and the tap
                    // then falls through to false.
                    Object obj = mAdapter.getChild(groupPosition, childPosition);
                    if (obj != null) {
                        PrivilegeGiftBean giftBean = (PrivilegeGiftBean) obj;
                        WebCommonActivity.openWeb(getActivity(), giftBean.getUrl(), true, true);
                        return true;
                    }
                }
                return false;
            }
        });

        // The footer is added here, before setAdapter runs, which keeps to the ListView rule on
        // older platform releases that footers be added before an adapter is set.
        View footView = View.inflate(getActivity(), R.layout.view_bottom_call_p_margin, null);
        footView.findViewById(R.id.ibtn_main_car_call_girl).setOnClickListener(this);
        fhelvVippAuth.addFooterView(footView);
    }

    /**
     * Replaces the bean and the adapter together, then expands every group. It uses the list found
     * in onViewCreated, so it must come after that. A null bean yields an adapter with zero
     * groups, because both lists count as empty.
     */
    protected void setAdapter(PrivilegeAuthBean auth) {
        mAuth = auth;
        mAdapter = new VIPPAdapter(getActivity(), auth);
        fhelvVippAuth.setAdapter(mAdapter);
        expandListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_vipp_red_packet:
                onEvent("330_VIP_VERIFY_RED_PACKAGE");
                // The check-in page opens only once a bean is set and it carries a certification
                // object; otherwise the tap only logs the event.
                if (mAuth != null && mAuth.getCertification() != null) {
                    WebCommonActivity.openWeb(getActivity(), mAuth.getCheckin_url());
                }
                break;
            case R.id.ibtn_main_car_call_girl:
                // Shows a confirmation prompt before dialling the fixed service number.
                SystemUtils.confirmBeforeCall(getActivity(), "400-0000-000");
                break;
        }
    }

    /**
     * Expands each group, from the last index down to zero. Group taps are consumed, so this is
     * the only place groups get opened.
     */
    private void expandListView() {
        final int groupLength = mAdapter.getGroupCount();
        for (int i = groupLength - 1; i >= 0; i--) {
            fhelvVippAuth.expandGroup(i);
        }
    }

    /**
     * Adapts one PrivilegeAuthBean into up to two groups: coupons as type 0 and gifts as type 1.
     * Empty or null lists produce no group, so visible positions shift.
     */
    private static class VIPPAdapter extends BaseExpandableListAdapter {

        private AQuery mAQuery;

        private PrivilegeAuthBean mData;

        VIPPAdapter(Context context, PrivilegeAuthBean mCoupon) {
            mAQuery = new AQuery(context);
            this.mData = mCoupon;
        }

        /**
         * Maps a visible group position to its type. Position 0 is coupons when there are any,
         * otherwise gifts. Position 1 is gifts only when gifts exist. For example, with no coupons
         * and three gifts, position 0 gives Welfare and position 1 gives null. Positions above 1
         * always give null.
         */
        private AuthPrivilegeType getType(int groupPosition) {
            AuthPrivilegeType type = null;
            switch (groupPosition) {
                case 0:
                    if (!isCouponsEmpty()) {
                        type = AuthPrivilegeType.ExclusivePreferential;
                    } else if (!isGiftsEmpty()) {
                        type = AuthPrivilegeType.Welfare;
                    }
                    break;
                case 1:
                    if (!isGiftsEmpty()) {
                        type = AuthPrivilegeType.Welfare;
                    }
                    break;
            }
            return type;
        }

        /**
         * True for a null bean, a null list or a list of size zero; isGiftsEmpty follows the same
         * rule for gifts.
         */
        private boolean isCouponsEmpty() {
            return mData == null || mData.getCoupons() == null || mData.getCoupons().size() <= 0;
        }

        private boolean isGiftsEmpty() {
            return mData == null || mData.getGifts() == null || mData.getGifts().size() <= 0;
        }

        /**
         * Starts from the two enum values and subtracts one for each empty list. For example,
         * coupons [a, b] and no gifts give 2 - 1 = 1 group; neither list gives 0.
         */
        @Override
        public int getGroupCount() {
            int max = AuthPrivilegeType.values().length;

            if (isCouponsEmpty()) {
                max -= 1;
            }

            if (isGiftsEmpty()) {
                max -= 1;
            }

            // Clamps the count at zero so the list never sees a negative group count.
            if (max < 0) {
                max = 0;
            }

            return max;
        }

        /**
         * Returns the size of the list behind the group's type. It returns 0 for a null bean, an
         * unmapped position or a null list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int max = 0;
            if (mData != null) {

                AuthPrivilegeType type = getType(groupPosition);

                if (type != null) {
                    switch (type) {
                        case ExclusivePreferential:
                            if (mData.getCoupons() != null) {
                                max = mData.getCoupons().size();
                            }
                            break;
                        case Welfare:
                            if (mData.getGifts() != null) {
                                max = mData.getGifts().size();
                            }
                            break;
                    }
                }
            }
            return max;
        }

        @Override
        public Object getGroup(int groupPosition) {
            String group = null;
            AuthPrivilegeType type = getType(groupPosition);
            if (type != null) {
                switch (type) {
                    case ExclusivePreferential:
                        group = AuthPrivilegeType.ExclusivePreferential.getName();
                        break;
                    case Welfare:
                        group = AuthPrivilegeType.Welfare.getName();
                        break;
                }
            }
            return group;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            BaseBean bean = null;
            if (mData != null) {
                AuthPrivilegeType type = getType(groupPosition);
                if (type != null) {
                    switch (type) {
                        case ExclusivePreferential:
                            List<PrivilegeCouponBean> coupons = mData.getCoupons();
                            if (coupons != null && coupons.size() > childPosition) {
                                bean = coupons.get(childPosition);
                            }
                            break;
                        case Welfare:
                            List<PrivilegeGiftBean> gifts = mData.getGifts();
                            if (gifts != null && gifts.size() > childPosition) {
                                bean = gifts.get(childPosition);
                            }
                            break;
                    }
                }
            }
            return bean;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The group row's tag holds its title TextView directly, so a recycled row skips the
         * findViewById lookup.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vipp_auth_group, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_group_title);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            Object group = getGroup(groupPosition);
            if (group != null) {
                textView.setText((String) group);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The cases 0 and 1 are the ordinals of ExclusivePreferential and Welfare from
            // getChildType, so these literals depend on the enum's declaration order.
            switch (getChildType(groupPosition, childPosition)) {
                case 0:
                    ExcPreViewHolder excPreViewHolder;
                    if (convertView == null) {
                        excPreViewHolder = new ExcPreViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vipp_auth_child_exc_pre, parent, false);
                        excPreViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_vipp_auth_child_exc_pre_icon);
                        excPreViewHolder.btnBuy = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_vipp_auth_child_exc_pre_buy);
                        excPreViewHolder.tvOriPrice = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_ori_price);
                        excPreViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_price);
                        excPreViewHolder.tvProject = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_project);
                        excPreViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_title);

                        excPreViewHolder.tvCountDownDay = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_count_down_day);
                        excPreViewHolder.llCountDownDay = (LinearLayout) convertView.findViewById(R.id.ll_list_item_vipp_auth_child_exc_pre_count_down_day);
                        excPreViewHolder.countDownView = (Chronometer) convertView.findViewById(R.id.cdv_list_item_vipp_auth_child_exc_pre_count_down_hour);
                        excPreViewHolder.tvTimeOver = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_exc_pre_time_over);

                        convertView.setTag(excPreViewHolder);
                    } else {
                        excPreViewHolder = (ExcPreViewHolder) convertView.getTag();
                    }

                    Object obj = getChild(groupPosition, childPosition);
                    PrivilegeCouponBean curBean = (PrivilegeCouponBean) obj;
                    if (curBean != null) {
                        // Both prices pass through MathUtils.getDecimalPlaces with a yuan sign in
                        // front. Setting the strike-through flag on the original price's paint
                        // crosses it out; the anti-alias flag is included because setFlags
                        // replaces all flags.
                        excPreViewHolder.tvOriPrice.setText("￥" + MathUtils.getDecimalPlaces(curBean.getPrice()));
                        excPreViewHolder.tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        excPreViewHolder.tvPrice.setText("￥" + MathUtils.getDecimalPlaces(curBean.getSale_price()));
                        excPreViewHolder.tvProject.setText(curBean.getRemark());
                        excPreViewHolder.tvTitle.setText(curBean.getTitle());
                        mAQuery.id(excPreViewHolder.ivIcon).image(curBean.getImg());
                        // A new listener is built on each bind, so a recycled button always
                        // carries the positions of the row it now shows.
                        excPreViewHolder.btnBuy.setOnClickListener(new OnViewClickListener(groupPosition, childPosition));

                        // The price's layout params are edited in place and set back at the end.
                        // addRule with the same BELOW verb overwrites the earlier anchor, so a
                        // recycled row keeps one anchor.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) excPreViewHolder.tvPrice.getLayoutParams();
                        // All three time indicators are hidden first, because a recycled row may
                        // still show the one from its previous item.
                        excPreViewHolder.llCountDownDay.setVisibility(View.GONE);
                        excPreViewHolder.countDownView.setVisibility(View.GONE);
                        excPreViewHolder.tvTimeOver.setVisibility(View.GONE);
                        // Current time in whole seconds, which matches the unit that end_time is
                        // compared in and that the countdown formatting uses.
                        final long current = System.currentTimeMillis() / 1000;
                        // Expired when now is at or past end_time: the button switches to the
                        // expired image, the expired label shows, and the price sits below that
                        // label.
                        if (current >= Long.valueOf(curBean.getEnd_time())) {
                            excPreViewHolder.btnBuy.setImageResource(R.drawable.btn_buy_now_over);
                            excPreViewHolder.tvTimeOver.setVisibility(View.VISIBLE);
                            params.addRule(RelativeLayout.BELOW, excPreViewHolder.tvTimeOver.getId());
                        } else {
                            excPreViewHolder.btnBuy.setImageResource(R.drawable.btn_buy_now);
                            final String curTime = TimeUtils.timeStamp2Str(current, "yyyy-MM-dd HH:mm:ss");
                            final String endTime = TimeUtils.timeStamp2Str(curBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
                            // Both times are formatted to strings and compared with dateDiff,
                            // whose first element is taken as whole days. For example, an end time
                            // two days and three hours away gives dds[0] = 2, so the day view
                            // shows "2". Less than a day gives zero, and the running Chronometer
                            // counts down to end_time instead.
                            int[] dds = TimeUtils.dateDiff(curTime, endTime);
                            if (dds[0] > 0) {
                                excPreViewHolder.llCountDownDay.setVisibility(View.VISIBLE);
                                excPreViewHolder.tvCountDownDay.setText(String.valueOf(dds[0]));
                                params.addRule(RelativeLayout.BELOW, excPreViewHolder.llCountDownDay.getId());
                            } else {
                                excPreViewHolder.countDownView.setVisibility(View.VISIBLE);
                                excPreViewHolder.countDownView.setEndTime(curBean.getEnd_time());
                                params.addRule(RelativeLayout.BELOW, excPreViewHolder.countDownView.getId());
                            }
                        }
                        excPreViewHolder.tvPrice.setLayoutParams(params);
                    }
                    break;
                case 1:
                    WelfareViewHolder welfareViewHolder;
                    if (convertView == null) {
                        welfareViewHolder = new WelfareViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vipp_auth_child_welfare, parent, false);
                        welfareViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_vipp_auth_child_welfare_icon);
                        welfareViewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_welfare_count);
                        welfareViewHolder.tvShop = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_welfare_shop);
                        welfareViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_welfare_time);
                        welfareViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_auth_child_welfare_title);
                        convertView.setTag(welfareViewHolder);
                    } else {
                        welfareViewHolder = (WelfareViewHolder) convertView.getTag();
                    }
                    // The count text is chosen in this order: claimed gifts show the claimed
                    // label; type 2 shows nothing; numeric stock above zero shows the left-count
                    // format (for example, "5" fills the format with 5); numeric stock of zero or
                    // less shows nothing; any non-numeric stock text is shown as it is.
                    PrivilegeGiftBean itemBean = (PrivilegeGiftBean) getChild(groupPosition, childPosition);
                    mAQuery.id(welfareViewHolder.ivIcon).image(itemBean.getImg());
                    if (itemBean.isGet()) {
                        welfareViewHolder.tvCount.setText("已领取");
                    } else if (itemBean.getType() == 2) {
                        welfareViewHolder.tvCount.setText("");
                    } else if (RegexUtils.isNumber(itemBean.getStock())) {
                        if (Integer.valueOf(itemBean.getStock()) > 0) {
                            welfareViewHolder.tvCount.setText(Html.fromHtml(convertView.getContext().getString(R.string.vipp_welfare_left_count_format, itemBean.getStock())));
                        } else {
                            welfareViewHolder.tvCount.setText("");
                        }
                    } else {
                        welfareViewHolder.tvCount.setText(itemBean.getStock());
                    }
                    welfareViewHolder.tvShop.setText(itemBean.getShop());
                    // Validity text depends on exp_type. Type 2 shows only the end date, type 0
                    // shows the exp_day value after a fixed label, and any other value shows the
                    // start and end dates as a window.
                    if (itemBean.getExp_type() == 2) {//截止到...
                        welfareViewHolder.tvTime.setText(convertView.getContext().getString(R.string.coupon_end_time, TimeUtils.timeStamp2Str(itemBean.getEnd_time(), "yyyy-MM-dd")));
                    } else if (itemBean.getExp_type() == 0) {//有效期
                        welfareViewHolder.tvTime.setText("有效期：" + itemBean.getExp_day());
                    } else {
                        welfareViewHolder.tvTime.setText(convertView.getContext().getString(R.string.coupon_window_time, TimeUtils.timeStamp2Str(itemBean.getStart_time(), "yyyy-MM-dd")
                                , TimeUtils.timeStamp2Str(itemBean.getEnd_time(), "yyyy-MM-dd")));
                    }
                    welfareViewHolder.tvTitle.setText(itemBean.getTitle());
                    break;
            }
            // The last child of a group gets the bottom-rounded background and every other child
            // gets the middle one, so each group draws as one card. getChildrenCount is recomputed
            // here for that check.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                convertView.setBackgroundResource(R.drawable.bg_common_white_solid_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_common_white_solid_middle);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            int ret;
            AuthPrivilegeType type = getType(groupPosition);
            if (type == null) {
                ret = super.getChildType(groupPosition, childPosition);
            } else {
                switch (type) {
                    case ExclusivePreferential:
                        ret = AuthPrivilegeType.ExclusivePreferential.ordinal();
                        break;
                    case Welfare:
                        ret = AuthPrivilegeType.Welfare.ordinal();
                        break;
                    default:
                        ret = super.getChildType(groupPosition, childPosition);
                        break;
                }
            }
            return ret;
        }

        @Override
        public int getChildTypeCount() {
            return AuthPrivilegeType.values().length;
        }

        /**
         * Caches the gift row's views in the row's tag so rebinding needs no lookups.
         */
        private class WelfareViewHolder {
            ImageView ivIcon;
            TextView tvTitle;
            TextView tvShop;
            TextView tvCount;
            TextView tvTime;
        }

        /**
         * Caches the coupon row's views, including the three alternative time indicators: the day
         * count, the hour countdown and the expired label.
         */
        private class ExcPreViewHolder {
            ImageView ivIcon;
            TextView tvOriPrice;
            TextView tvPrice;
            TextView tvTitle;
            TextView tvProject;
            ImageButton btnBuy;

            TextView tvCountDownDay;
            LinearLayout llCountDownDay;

            Chronometer countDownView;

            TextView tvTimeOver;
        }

        /**
         * Holds a row's group and child positions so a buy tap can fetch the current coupon bean
         * when it happens.
         */
        private class OnViewClickListener implements View.OnClickListener {

            private int groupPosition;
            private int childPosition;

            OnViewClickListener(int groupPosition, int childPosition) {
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;

            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ibtn_list_item_vipp_auth_child_exc_pre_buy:
                        UmengEventUtils.onEvent(view.getContext(), "330_VIP_VERIFY_COUPONPACKAGE_TAP");
                        Object object = getChild(groupPosition, childPosition);
                        if (object != null) {
                            PrivilegeCouponBean bean = (PrivilegeCouponBean) object;
                            // The end time is checked again at tap time, so a coupon that expired
                            // after its row was drawn only logs the event and does not open its
                            // page.
                            final long current = System.currentTimeMillis() / 1000;
                            if (current < Long.valueOf(bean.getEnd_time())) {
                                WebCommonActivity.openWeb(view.getContext(), bean.getUrl());
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Declaration order fixes the ordinals 0 and 1 that getChildView switches on, so reordering
     * these constants would mismatch row layouts. The name strings are the group titles shown on
     * screen.
     */
    private enum AuthPrivilegeType {
        ExclusivePreferential("专享特惠"), Welfare("得福利");

        private String name;

        AuthPrivilegeType(String name) {
            this.name = name;
        }

        protected String getName() {
            return name;
        }
    }

}
