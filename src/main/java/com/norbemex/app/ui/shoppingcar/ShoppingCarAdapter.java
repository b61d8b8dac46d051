/*
 * Backs a two-level shopping cart list in which each project group holds subprojects and each
 * subproject shows its parts through a nested parts adapter. The ShoppingCarType given at
 * construction decides, in every bind, which controls are visible, how margins are set and what
 * prices show. Check state lives in the beans themselves: group clicks can cascade down to
 * children, and child clicks recompute the group flag. Changed rows are rebound in place through
 * the ExpandableListView passed to setListView; without it, the adapter falls back to a full
 * notifyDataSetChanged.
 */
package com.norbemex.app.ui.shoppingcar;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.OnNumberChangeListener;
import com.norbemex.app.widget.ShoppingCarEditView;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.telralin.Bean.ShoppingCartPartsBean;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;
import com.telralin.widget.FullHeightListView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, so the caller's list and its beans are read and mutated directly; null is
     * treated as an empty cart.
     */
    private List<ShoppingCartProjectBean> mData;
    /**
     * Optional; when set, the single-row update helpers rebind only the visible rows that changed
     * instead of refreshing the whole list.
     */
    private ExpandableListView mListView;
    private ShoppingCarType mType;
    private final LayoutInflater mInflater;
    private Context mContext;
    private OnNumberChangeListener mOnNumberChangeListener;
    private CompoundButton.OnCheckedChangeListener mGroupCheckListener;
    private CompoundButton.OnCheckedChangeListener mChildCheckListener;
    private OnChildClickListener mOnChildClickListener;
    /**
     * Makes the coupon-order uncheck prompt appear only once per adapter instance, since nothing
     * in this class sets it back to true.
     */
    private boolean isFirstUnChecked = true;

    /**
     * Pixel sizes are converted once here and reused for margins and padding on every bind.
     */
    private int mDip30 = (int) DeviceUtils.dipToPx(30);
    private int mDip15 = (int) DeviceUtils.dipToPx(15);
    private int mDip5 = (int) DeviceUtils.dipToPx(5);

    public ShoppingCarAdapter(Context context, ShoppingCarType type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mType = type;
    }

    /**
     * Must be the same list this adapter is attached to, because visible positions and child views
     * are read from it to rebind single rows.
     */
    protected void setListView(ExpandableListView listView) {
        this.mListView = listView;
    }

    /**
     * Walks every child of every group and returns on the first subproject whose choice flag is
     * set; returns false for an empty or null cart.
     */
    protected boolean hasChecked() {
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            int childrenCount = getChildrenCount(i);
            for (int j = 0; j < childrenCount; j++) {
                ShoppingCartSubprojectBean info = getChild(i, j);
                if (info.isChoice()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the group-level select flags, not the children, so a group whose children are
     * all checked but whose flag was never set counts as unchecked.
     */
    protected boolean hasGroupChecked() {
        if (mData == null || mData.size() == 0) {
            return false;
        }
        for (ShoppingCartProjectBean projectBean : mData) {
            if (projectBean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only groups whose flag differs from isCheck are changed and redrawn; with isChildNeedChange,
     * the children of those changed groups are set to the same state, while groups already in that
     * state keep their children as they are.
     */
    protected void toggleGroupCheckState(boolean isCheck, boolean isChildNeedChange) {
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            ShoppingCartProjectBean group = getGroup(i);
            if (group.isSelect() != isCheck) {
                group.setSelect(isCheck);
                updateGroupSingleRow(group.getId());
                if (isChildNeedChange) {
                    toggleCheckAllChildByGroupPosition(i, isCheck);
                }
            }
        }
    }


    /**
     * Each child whose choice flag differs is flipped and its row is rebound on its own, so
     * unchanged rows are not redrawn.
     */
    private void toggleCheckAllChildByGroupPosition(int groupPosition, boolean isChecked) {
        ShoppingCartProjectBean group = getGroup(groupPosition);
        List<ShoppingCartSubprojectBean> items = group.getItem();
        for (ShoppingCartSubprojectBean item : items) {
            if (item.isChoice() != isChecked) {
                item.setChoice(isChecked);
                updateChildSingleRow(group.getId(), item.getId());
            }
        }

    }

    /**
     * ExpandableListView.getItemAtPosition returns the adapter's group or child bean for a flat
     * position, so the loop remembers the target group bean when its header scrolls past and then
     * matches child beans by id ignoring case. If that header lies above the visible range, bean
     * stays null and no row is rebound.
     */
    private void updateChildSingleRow(int groupId, String itemId) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            ShoppingCartProjectBean bean = null;

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                Object itemAtPosition = mListView.getItemAtPosition(i);

                if (itemAtPosition == null) {
                    continue;
                }
                if (itemAtPosition instanceof ShoppingCartProjectBean) {
                    ShoppingCartProjectBean groupBean = (ShoppingCartProjectBean) itemAtPosition;
                    if (groupBean.getId() == groupId) {//找到目标组
                        bean = groupBean;
                    }
                    continue;
                }
                // Rows that are neither a project nor a subproject bean, such as headers or
                // footers added to the list, are skipped.
                if (!(itemAtPosition instanceof ShoppingCartSubprojectBean)) {
                    continue;
                }
                if (bean != null && bean.getId() == groupId) {
                    ShoppingCartSubprojectBean subItemBean = (ShoppingCartSubprojectBean) itemAtPosition;
                    if (itemId.equalsIgnoreCase(subItemBean.getId())) {//找到目标item
                        // The flat index is turned back into group and child positions, and the
                        // row's current view, found by offsetting from the first visible position,
                        // is passed as convertView so getChildView updates it in place.
                        long packedPosition = mListView.getExpandableListPosition(i);
                        getChildView(ExpandableListView.getPackedPositionGroup(packedPosition),
                                ExpandableListView.getPackedPositionChild(packedPosition), i == lastVisiblePosition,
                                mListView.getChildAt(i - firstVisiblePosition), mListView);
                        return;
                    }
                }
            }
        } else {
            // Without a list view there is no way to find the single row, so every row is
            // refreshed instead.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same scan as updateChildSingleRow, but only group beans are compared; a group that is not on
     * screen is left alone, as it will be bound correctly when it scrolls into view.
     */
    private void updateGroupSingleRow(long groupId) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                Object itemAtPosition = mListView.getItemAtPosition(i);

                if (itemAtPosition == null) {
                    continue;
                }
                boolean isGroup = itemAtPosition instanceof ShoppingCartProjectBean;
                if (isGroup) {
                    if (groupId == ((ShoppingCartProjectBean) itemAtPosition).getId()) {//找到目标组
                        getGroupView(ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(i)),
                                true, mListView.getChildAt(i - firstVisiblePosition), mListView);
                        return;
                    }
                }
            }
        } else {
            this.notifyDataSetChanged();
        }
    }
    /**
     * Chosen once per adapter; every getGroupView, getChildView and parts getView call switches on
     * it.
     */
    protected enum ShoppingCarType {
        NORMAL,//正常模式
        EDIT,//编辑
        COUPON_ORDER//优惠券确认订单
    }

    /**
     * Unchecking any child clears the group flag; checking a child sets it only when every child
     * is now checked. For example, a group with three children and two already checked becomes
     * selected when the third is checked.
     */
    private void toggleGroupStateWhenChildCheckStateChange(int groupPosition, boolean isChecked) {
        ShoppingCartProjectBean group = getGroup(groupPosition);
        if (!isChecked) {
            if (group.isSelect()) {
                group.setSelect(isChecked);
                updateGroupSingleRow(group.getId());
            }
        } else {//当子组件全部设置为选中，设置父组件为选中状态
            if (isAllChildChecked(groupPosition)) {
                group.setSelect(true);
                updateGroupSingleRow(group.getId());
            }
        }
    }

    /**
     * A group with an empty child list counts as fully checked.
     */
    private boolean isAllChildChecked(int groupPosition) {
        ShoppingCartProjectBean group = getGroup(groupPosition);
        List<ShoppingCartSubprojectBean> childList = group.getItem();
        for (ShoppingCartSubprojectBean child : childList) {
            if (!child.isChoice()) {
                return false;
            }
        }
        return true;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.mOnNumberChangeListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.mOnChildClickListener = listener;
    }

    /**
     * Replaces the cart and redraws every row; the list is stored without copying.
     */
    public void setData(List<ShoppingCartProjectBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<ShoppingCartProjectBean> getData() {
        return mData;
    }

    public void setGroupCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mGroupCheckListener = listener;
    }

    public void setChildCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mChildCheckListener = listener;
    }

    /**
     * Returns null for a null cart or an index past the end rather than throwing.
     */
    @Override
    public ShoppingCartProjectBean getGroup(int i) {
        if (mData != null && mData.size() > i) {
            return mData.get(i);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Ids are plain positions, so they shift whenever the data changes, which is consistent with
     * hasStableIds returning false.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_shopping_car_project, parent, false);
        }
        View solidLine = convertView.findViewById(R.id.solid_shopping_car_group_item);
        TextView mainItemTypeName = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_type_name_tv);
        TextView mainItemTypeTime = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_type_time_tv);
        View mainItemTypeLayout = convertView.findViewById(R.id.rl_shopping_car_group_item_container);

        final ShoppingCartProjectBean info = getGroup(groupPosition);
        mainItemTypeName.setText(info.getTitle());

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_shopping_car);
        // A click listener is used rather than a checked-change listener so that the setChecked
        // calls made while binding below do not trigger cascades or callbacks.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = checkBox.isChecked();
                info.setSelect(checked);
                // Only NORMAL mode pushes the group's new state down to all its children; in EDIT
                // mode the group flag changes alone.
                if (mType == ShoppingCarType.NORMAL) {
                    toggleCheckAllChildByGroupPosition(groupPosition, checked);
                }
                if (mGroupCheckListener != null) {
                    mGroupCheckListener.onCheckedChanged(checkBox, info.isSelect());
                }
            }
        });

        // The same layout params object is edited and reapplied after the switch, so each mode
        // must set leftMargin explicitly to undo whatever a recycled row had.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainItemTypeName.getLayoutParams();
        switch (mType) {
            case NORMAL:
                layoutParams.leftMargin = 0;
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(info.isSelect());
                mainItemTypeTime.setText(Html.fromHtml(mContext.getString(R.string.need_time_format,
                        info.getWork_time()
                )));
                mainItemTypeTime.setVisibility(View.VISIBLE);
                break;
            case EDIT:
                layoutParams.leftMargin = 0;
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(info.isSelect());
                mainItemTypeTime.setVisibility(View.INVISIBLE);
                break;
            // Coupon-order groups cannot be checked: the checkbox is removed from the layout and
            // the title is indented by 15dp to fill its place, and the clock value is shown
            // instead of the work time.
            case COUPON_ORDER:
                layoutParams.leftMargin = mDip15;
                checkBox.setVisibility(View.GONE);
                mainItemTypeTime.setVisibility(View.INVISIBLE);
                mainItemTypeTime.setText(Html.fromHtml(mContext.getString(R.string.need_time_format,
                        info.getClock()
                )));
                mainItemTypeTime.setVisibility(View.VISIBLE);
                break;
        }
        mainItemTypeName.setLayoutParams(layoutParams);

        return convertView;
    }

    @Override
    public ShoppingCartSubprojectBean getChild(int groupPosition, int childPosition) {
        if (mData != null && mData.size() > groupPosition) {
            ShoppingCartProjectBean mainItem = mData.get(groupPosition);
            if (mainItem == null) {
                return null;
            }
            List<ShoppingCartSubprojectBean> subItems = mainItem.getItem();
            if (subItems != null && subItems.size() > childPosition) {
                return subItems.get(childPosition);
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 when the cart, the group or its item list is null; the group index itself is
        // not range-checked here.
        return mData != null && mData.get(i) != null && mData.get(i).getItem() != null ? mData.get(i).getItem().size() : 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_shopping_car_subproject, parent, false);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.shopping_cart_main_plan_detail_checkbox);
        TextView title = (TextView) convertView.findViewById(R.id.shopping_cart_main_plan_detail_title_tv);
        View moreIcon = convertView.findViewById(R.id.shopping_cart_main_plan_item_detail_more_iv);
        View solidLine = convertView.findViewById(R.id.split_shopping_car_subproject_item);

        final ShoppingCartSubprojectBean info = getChild(groupPosition, childPosition);
        title.setText(info.getTitle());
        checkBox.setChecked(info.isChoice());
        View couponOrderLayout = convertView.findViewById(R.id.rl_shopping_car_subproject_item_4_coupon_order);
        FullHeightListView parts = (FullHeightListView) convertView.findViewById(R.id.lv_shopping_car_subproject_item);
        // In coupon-order mode the row shows only the first part with a positive number, with its
        // total struck through; for example a part priced 12.5 with number 2 is shown as ￥
        // followed by MathUtils' formatting of 25.0.
        if (mType == ShoppingCarType.COUPON_ORDER) {
            couponOrderLayout.setVisibility(View.VISIBLE);
            parts.setVisibility(View.GONE);
            TextView subprojectTitle = (TextView) convertView.findViewById(R.id.tv_shopping_cart_main_plan_item_detail_name);
            TextView subprojectPrice = (TextView) convertView.findViewById(R.id.tv_shopping_cart_main_plan_item_detail_price);
            if (info.getItems() != null && info.getItems().size() > 0) {
                for (ShoppingCartPartsBean part : info.getItems()) {
                    if (part.getNumber() > 0) {
                        subprojectTitle.setText(part.getTitle());
                        subprojectPrice.setText("￥" + MathUtils.getDecimalPlaces(part.getPrice() * part.getNumber()));
                        subprojectPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    }
                }
            }


        } else {
            couponOrderLayout.setVisibility(View.GONE);
            parts.setVisibility(View.VISIBLE);
            // A fresh parts adapter is made on every bind, so parts rows always reflect the
            // current bean, and a click on any part reports this subproject's group and child
            // positions.
            ShoppingCarPartsAdapter adapter = new ShoppingCarPartsAdapter();
            adapter.setOnItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onChildClick(groupPosition, childPosition);
                    }
                }
            });
            parts.setAdapter(adapter);
            // Set after attaching the adapter; setData filters out parts whose number is not
            // positive and calls notifyDataSetChanged to draw the rest.
            adapter.setData(info.getItems(), groupPosition);
        }

        // The bean is updated first so the group recalculation and the outside listener both see
        // the new choice flag.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = checkBox.isChecked();
                info.setChoice(checked);
                toggleGroupStateWhenChildCheckStateChange(groupPosition, checked);
                if (mChildCheckListener != null) {
                    mChildCheckListener.onCheckedChanged(checkBox, info.isChoice());
                }
                switch (mType) {
                    case COUPON_ORDER:
                        // The prompt shows on the first uncheck in coupon-order mode only; later
                        // unchecks in the same adapter do not show it again.
                        if (!checkBox.isChecked() && isFirstUnChecked) {
                            isFirstUnChecked = false;
                            AlertDialog dialog = new AlertDialog(mContext);
                            dialog.setMessage(R.string.uncheck_prompt);
                            dialog.setPositiveButton(R.string.ok, null);
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //服务hide
        TextView servicePrice = (TextView) convertView.findViewById(R.id.tv_shopping_car_child_item_service_price);
        View service = convertView.findViewById(R.id.rl_shopping_car_child_item_service);
        View split = convertView.findViewById(R.id.split_shopping_car_child_item);
        // The service block and its divider are hidden by default and shown again only for the
        // last child of a paying group in coupon-order mode.
        service.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramsParts = (RelativeLayout.LayoutParams) parts.getLayoutParams();
        RelativeLayout.LayoutParams paramsSplit = (RelativeLayout.LayoutParams) solidLine.getLayoutParams();
        RelativeLayout.LayoutParams paramsCheck = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        // RelativeLayout rules set here are added to params taken from a recycled view, so each
        // mode adds the ALIGN_LEFT and BELOW rules it needs on every bind.
        switch (mType) {
            case NORMAL:
                paramsCheck.leftMargin = mDip30;
                paramsSplit.addRule(RelativeLayout.ALIGN_LEFT, checkBox.getId());
                paramsSplit.addRule(RelativeLayout.BELOW, parts.getId());
                moreIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                title.setPadding(0, 0, 0, 0);
                paramsParts.rightMargin = mDip15;
                paramsParts.leftMargin = 0;
                break;
            // Edit mode hides the checkbox and more icon and indents the title and parts list by
            // 30dp instead.
            case EDIT:
                paramsCheck.leftMargin = mDip30;
                paramsSplit.addRule(RelativeLayout.ALIGN_LEFT, parts.getId());
                paramsSplit.addRule(RelativeLayout.BELOW, parts.getId());
                moreIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                title.setPadding(mDip30, 0, 0, 0);
                paramsParts.rightMargin = 0;
                paramsParts.leftMargin = mDip30;
                break;
            case COUPON_ORDER:
                paramsCheck.leftMargin = mDip5;
                paramsSplit.addRule(RelativeLayout.ALIGN_LEFT, checkBox.getId());
                paramsParts.rightMargin = mDip15;
                paramsParts.leftMargin = 0;
                title.setPadding(0, 0, 0, 0);

                // The more icon appears only when the subproject has more than one part, since the
                // coupon block shows just one of them.
                if (info.getItems() != null && info.getItems().size() > 1) {
                    moreIcon.setVisibility(View.VISIBLE);
                } else {
                    moreIcon.setVisibility(View.GONE);
                }
                checkBox.setVisibility(View.VISIBLE);
                // Only the last child of a group can carry the group's service row, so the divider
                // goes below the service block when shown and below the coupon block otherwise.
                if (childPosition == getChildrenCount(groupPosition) - 1) {//最后一项显示服务
                    ShoppingCartProjectBean group = getGroup(groupPosition);
                    final boolean needPay = group.isNeedpay();
                    if (!needPay) {
                        paramsSplit.addRule(RelativeLayout.BELOW, couponOrderLayout.getId());
                    } else {
                        // The group's price is shown as the service price, struck through in the
                        // same way as part prices.
                        float servicePriceNum = group.getPrice();
                        split.setVisibility(View.VISIBLE);
                        service.setVisibility(View.VISIBLE);
                        servicePrice.setText("￥" + MathUtils.getDecimalPlaces(servicePriceNum));
                        servicePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        service.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        paramsSplit.addRule(RelativeLayout.BELOW, service.getId());
                    }
                } else {
                    paramsSplit.addRule(RelativeLayout.BELOW, couponOrderLayout.getId());
                }
                break;
        }
        solidLine.setLayoutParams(paramsSplit);
        parts.setLayoutParams(paramsParts);
        checkBox.setLayoutParams(paramsCheck);
        return convertView;
    }

    protected interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    protected interface MyOnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }


    /**
     * Lists the parts of one subproject, keeping only parts with a positive number; it reads the
     * outer adapter's mode, listeners and groups, so it is an inner class rather than a static
     * one.
     */
    private class ShoppingCarPartsAdapter extends BaseAdapter {
        private List<ShoppingCartPartsBean> mParts;
        private OnClickListener mOnItemClickListener;
        private int mPad = (int) DeviceUtils.dipToPx(10);
        /**
         * Remembered so coupon-order rows can check whether their group needs payment.
         */
        private int mGroupPosition;

        void setOnItemClickListener(OnClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Builds a new filtered list each time, so the caller's list is never modified by this
         * adapter; a list whose parts all have zero number shows no rows.
         */
        void setData(List<ShoppingCartPartsBean> parts, int groupPosition) {
            this.mGroupPosition = groupPosition;
            this.mParts = new ArrayList<ShoppingCartPartsBean>();
            for (ShoppingCartPartsBean part : parts) {
                if (part.getNumber() > 0) {
                    this.mParts.add(part);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mParts != null ? mParts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mParts != null ? mParts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used for this list, so every row returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_shopping_car_parts_project, parent, false);
            }
            TextView textName = (TextView) convertView.findViewById(R.id.shopping_cart_main_paln_item_detail_name_tv);
            TextView textPrice = (TextView) convertView.findViewById(R.id.shopping_cart_main_paln_item_detail_price_tv);
            ShoppingCarEditView editView = (ShoppingCarEditView) convertView.findViewById(R.id.scev_shopping_car_main_paln_item_detail_number);
            final ShoppingCartPartsBean info = (ShoppingCartPartsBean) getItem(position);
            // Name shows title plus quantity and price shows unit price times number; for example
            // price 8 and number 3 give ￥ followed by the formatted 24.
            textName.setText(info.getTitle() + "  x" + info.getNumber());
            String textPriceNum = "￥" + MathUtils.getDecimalPlaces(info.getPrice() * info.getNumber());
            switch (mType) {
                case NORMAL:
                    textName.setVisibility(View.VISIBLE);
                    textPrice.setVisibility(View.VISIBLE);
                    textPrice.setText(textPriceNum);
                    textPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    editView.setVisibility(View.GONE);
                    break;
                case EDIT:
                    textName.setVisibility(View.GONE);
                    textPrice.setVisibility(View.GONE);
                    editView.setVisibility(View.VISIBLE);
                    editView.setNumber(info.getNumber());
                    editView.setTitle(info.getTitle());
                    // In edit mode a number change is written into the part bean before the outer
                    // listener is told, so later totals computed from the beans see the new
                    // number.
                    editView.setOnNumberChangeListener(new OnNumberChangeListener() {
                        @Override
                        public void onChanged(int num) {
                            info.setNumber(num);
                            if (mOnNumberChangeListener != null) {
                                mOnNumberChangeListener.onChanged(num);
                            }
                        }
                    });
                    break;
                case COUPON_ORDER:
                    textName.setVisibility(View.VISIBLE);
                    textPrice.setVisibility(View.VISIBLE);
                    editView.setVisibility(View.GONE);
                    // Coupon-order rows price the part with the bean's calculateCost instead of
                    // price times number, and add the ico_mian drawable only when the group does
                    // not need payment.
                    textPrice.setText("￥" + MathUtils.getDecimalPlaces(info.calculateCost()));
                    if (!getGroup(mGroupPosition).isNeedpay()) {
                        textPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_mian, 0, 0, 0);
                    } else {
                        textPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // Padding is set in this mode only; other modes clear the drawable, so the
                    // padding has no visible effect there.
                    textPrice.setCompoundDrawablePadding(mPad);
                    break;
            }

            // The whole row forwards clicks to the listener set by the outer adapter, which
            // reports the subproject's positions.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v);
                    }
                }
            });
            return convertView;
        }
    }
}
