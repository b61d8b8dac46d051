/*
 * Shows the details of one order. startActivity puts the order id and a from-order-placement flag
 * into the intent. onCreate reads both, binds every view through the inner ViewHolder, then
 * loadData requests the order from MineAPI and hands the result to ViewHolder.setData, which fills
 * in the text, the status step image and the nested lists. The lists are driven by separate
 * adapters: ProjectAdapter for projects with subprojects and their parts, AlreadyPayAdapter for
 * paid items and coupons, and PayWayAdapter for payment methods. The flag only changes what the
 * back button does.
 */
package com.norbemex.app.ui.shoppingcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.CouponBean;
import com.norbemex.app.bean.InvoiceBean;
import com.norbemex.app.bean.OrderBean;
import com.norbemex.app.bean.OrderDetailBean;
import com.norbemex.app.bean.OrderPayBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.telralin.Bean.ShoppingCartPartsBean;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.widget.FullHeightExpandableListView;
import com.telralin.widget.FullHeightListView;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Four step labels. Their count also sets how many status TextViews findViewById looks up, and
     * setData may reorder the first three for paid orders.
     */
    private final String[] mStatusStr = {"确认订单", "服务", "结款", "发报告"}; // 状态值
    /**
     * Five step images, one more than there are labels. setData picks one by order status and
     * payment flag, using indexes 0 to 4.
     */
    private final int[] mStatusPic = {R.drawable.ic_order_step_0, R.drawable.ic_order_step_1,
            R.drawable.ic_order_step_2, R.drawable.ic_order_step_3, R.drawable.ic_order_step_4}; // 状态图片
    /**
     * Created in findViewById with mStatusStr.length entries, so it stays null until the holder is
     * bound.
     */
    private TextView tvStatus[]; // 状态描述文字
    private ViewHolder holder;
    /**
     * Taken from the intent in onCreate and read only in onBackPressed.
     */
    private boolean isFromPlaceOrder = false;

    /**
     * Opens the detail in normal mode, so the back button keeps its default behaviour.
     */
    public static void startActivity(Context context, int orderId) {
        startActivity(context, orderId, false);
    }

    /**
     * These extra keys must match the ones onCreate reads; the mode flag decides the back-button
     * route.
     */
    public static void startActivity(Context context, int orderId, boolean isFromPlaceOrder) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", orderId);
        intent.putExtra("INTENT_EXTRA_MODE", isFromPlaceOrder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        if (getIntent() != null) {
            // Without the extra the flag stays false and the screen behaves in normal mode.
            isFromPlaceOrder = getIntent().getBooleanExtra("INTENT_EXTRA_MODE", false);
        }

        getTitleBar().setTitle("订单详情");
        getTitleBar().setDisplayHomeAsUp(true);
        // The views must be bound before loadData, because the request callback writes straight
        // into the holder's fields.
        holder = new ViewHolder();
        holder.findViewById();
        // A missing id extra yields 0, which is still sent as the order id.
        loadData(getIntent().getIntExtra("INTENT_EXTRA_ID", 0));
    }

    @Override
    public void onBackPressed() {
        // When opened right after an order is placed, back broadcasts PLACE_ORDER_SUCCESS, opens
        // the main screen on its order tab and closes this screen, instead of going back into the
        // order flow.
        if (isFromPlaceOrder) {
            Dispatcher.getDefault().post(DataType.PLACE_ORDER_SUCCESS);
            MainActivity.startActivity(this, MainTab.ORDER);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Progress is shown before the request starts. It is hidden in onFinish, not in onSuccess, so
     * the indicator is cleared in that callback whatever onSuccess does.
     */
    private void loadData(int orderId) {
        showProgress();
        MineAPI.getOrderDetail(orderId, new ObjectHttpCallback<OrderBean>() {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                super.onSuccess(orderBean);
                // The response can arrive after the activity has started finishing; binding is
                // skipped then.
                if (isFinishing()) {
                    return;
                }
                holder.setData(orderBean);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Keeps references to all detail views. findViewById must run once before setData, which
     * dereferences these fields without null checks.
     */
    private class ViewHolder {
        ImageView ivStatus;
        TextView tvNo, tvReserverTime, tvMecName, tvAddress,
                tvCarNum, tvCarName, tvTimeCount, tvServicePrice, tvRealPay,
                tvInvoiceTitle, tvDeliveryWay, tvRecivierName, tvDeliveryAddress, tvRemark;
        RelativeLayout rlInvoice;
        View solidRemark, solidInvoice;
        FullHeightExpandableListView fhelv;
        FullHeightListView fhlvCoupon, fhlvAlreadyPay, fhlvPayWay;

        void findViewById() {
            ivStatus = generateFindViewById(R.id.view_order_detail_step);
            tvNo = generateFindViewById(R.id.tv_order_detail_no);
            tvReserverTime = generateFindViewById(R.id.tv_order_detail_reserve_time);
            tvMecName = generateFindViewById(R.id.tv_order_detail_name);
            tvAddress = generateFindViewById(R.id.tv_order_detail_address);
            tvCarNum = generateFindViewById(R.id.tv_order_detail_car_num);
            tvCarName = generateFindViewById(R.id.tv_order_detail_car_name);
            tvTimeCount = generateFindViewById(R.id.tv_order_detail_time_count);
            tvServicePrice = generateFindViewById(R.id.tv_order_detail_service_price_count);
            tvRealPay = generateFindViewById(R.id.tv_order_detail_real_pay);
            tvInvoiceTitle = generateFindViewById(R.id.tv_order_detail_invoice_title);
            tvDeliveryWay = generateFindViewById(R.id.tv_order_detail_invoice_delivery);
            tvRecivierName = generateFindViewById(R.id.tv_order_detail_invoice_receive_name);
            tvDeliveryAddress = generateFindViewById(R.id.tv_order_detail_invoice_receive_address);
            tvRemark = generateFindViewById(R.id.tv_order_detail_remark);
            rlInvoice = generateFindViewById(R.id.rl_order_detail_invoice);
            solidRemark = generateFindViewById(R.id.solid_order_detail_remark);
            solidInvoice = generateFindViewById(R.id.solid_order_detail_invoice);
            fhelv = generateFindViewById(R.id.fhelv_order_detail);
            // Group rows draw their own stroked backgrounds, so the list's divider is removed.
            fhelv.setDividerHeight(0);
            fhlvCoupon = generateFindViewById(R.id.fhlv_order_detail_coupon);
            fhlvAlreadyPay = generateFindViewById(R.id.fhlv_order_detail_already);
            fhlvPayWay = generateFindViewById(R.id.fhlv_order_detail_pay_way);
            // Status TextViews are resolved by name from their index, so the layout has to define
            // tv_order_detail_status_0 up to tv_order_detail_status_3. A name that does not exist
            // resolves to id 0.
            int length = mStatusStr.length;
            tvStatus = new TextView[length];

            for (int i = 0; i < length; i++) {
                int id = getResources().getIdentifier("tv_order_detail_status_" + i, "id", AppUtils.getApkPackageName());
                tvStatus[i] = generateFindViewById(id);
            }
        }

        /**
         * A null order is ignored and the views keep their layout defaults.
         */
        void setData(OrderBean orderBean) {
            if (orderBean == null) {
                return;
            }
            // The server status code is mapped to an OrderStatus value. The result may be null,
            // which is checked before the image is chosen.
            OrderVisitFragment.OrderStatus orderStatus = OrderVisitFragment.OrderStatus.getStatus(orderBean.getStatus());
            // 状态控件
            if (orderBean.isPay() && orderStatus == OrderVisitFragment.OrderStatus.WAIT_CONFIRM) {
                tvStatus[0].setText(mStatusStr[2]);
                tvStatus[1].setText(mStatusStr[0]);
                tvStatus[2].setText(mStatusStr[1]);
            }
            // A paid order moves one image further along. For example, SERVICING unpaid uses
            // mStatusPic[1] and paid uses mStatusPic[2], while SEND_REPORT always uses
            // mStatusPic[4]. Statuses not listed keep mStatusPic[0], and a null status leaves the
            // image unchanged.
            if (orderStatus != null) {
                int drawableId = mStatusPic[0];
                switch (orderStatus) {
                    case CANCEL:
                    case WAIT_CONFIRM:
                    case WAIT_PAY:
                        drawableId = orderBean.isPay() ? mStatusPic[1] : mStatusPic[0];
                        break;
                    case DISPATCH:
                    case SERVICING:
                        drawableId = orderBean.isPay() ? mStatusPic[2] : mStatusPic[1];
                        break;
                    case COMPLETE:
                        drawableId = orderBean.isPay() ? mStatusPic[3] : mStatusPic[2];
                        break;
                    case SEND_REPORT:
                        drawableId = mStatusPic[4];
                        break;
                }
                ivStatus.setImageResource(drawableId);
            }

            tvNo.setText("订单号：" + orderBean.getId());
            tvReserverTime.setText("预约：" + orderBean.getService_time());
            String name = orderBean.getMechanic_name();
            // An empty or missing mechanic name shows "暂无" rather than an empty label.
            if (TextUtils.isEmpty(name)) {
                name = "暂无";
            }
            tvMecName.setText("技师：" + name);
            tvAddress.setText(orderBean.getAddress());
            // The plate number is only written when present, otherwise the layout's text remains.
            if (!TextUtils.isEmpty(orderBean.getPlate_numbers())) {
                tvCarNum.setText(orderBean.getPlate_numbers());
            }

            AutoBean autoBean = orderBean.getAuto_info();
            if (autoBean != null) {
                // Missing car-name parts are replaced with "" inside the bean itself, so the join
                // never prints "null". For example, brand "A", no type and name "B" give "A  B"
                // with two spaces.
                if (TextUtils.isEmpty(autoBean.getBrand())) {
                    autoBean.setBrand("");
                }
                if (TextUtils.isEmpty(autoBean.getType())) {
                    autoBean.setType("");
                }
                if (TextUtils.isEmpty(autoBean.getAuto_name())) {
                    autoBean.setAuto_name("");
                }
                tvCarName.setText(autoBean.getBrand() + " " + autoBean.getType() + " " + autoBean.getAuto_name());
            }

            // The project list is hidden first and shown again only when the order has at least
            // one project.
            fhelv.setVisibility(View.GONE);
            OrderDetailBean orderDetailBean = orderBean.getOrder_info();
            if (orderDetailBean != null) {
                // The time and price totals come from the same project list the expandable list
                // shows.
                calculateTimeAndServicePrice(orderDetailBean.getProject());

                // The amount due is formatted by MathUtils.getDecimalPlaces, inserted into the
                // order_detail_pay_format string resource and parsed as HTML.
                tvRealPay.setText(Html.fromHtml(getString(R.string.order_detail_pay_format,
                        MathUtils.getDecimalPlaces(orderDetailBean.getNeedpay()))));

                if (orderDetailBean.getProject() != null && orderDetailBean.getProject().size() > 0) {
                    fhelv.setVisibility(View.VISIBLE);
                    ProjectAdapter projectAdapter = new ProjectAdapter(OrderDetailActivity.this, orderDetailBean.getProject());
                    fhelv.setAdapter(projectAdapter);
                    // Every group is expanded so all subprojects and parts are visible inside the
                    // full-height list.
                    for (int i = projectAdapter.getGroupCount() - 1; i >= 0; i--) {
                        fhelv.expandGroup(i);
                    }
                }
            }

            // These lists only switch to VISIBLE when there is data; with an empty or null list
            // they keep their layout visibility.
            if (orderBean.getIs_pay_list() != null && orderBean.getIs_pay_list().size() > 0) {
                fhlvAlreadyPay.setVisibility(View.VISIBLE);
                AlreadyPayAdapter alreadyPayAdapter = new AlreadyPayAdapter(OrderDetailActivity.this);
                fhlvAlreadyPay.setAdapter(alreadyPayAdapter);
                alreadyPayAdapter.setData(orderBean.getIs_pay_list());
            }

            // Coupons reuse AlreadyPayAdapter, so each coupon row also shows its price as a
            // deduction.
            if (orderBean.getCoupon() != null && orderBean.getCoupon().size() > 0) {
                fhlvCoupon.setVisibility(View.VISIBLE);
                AlreadyPayAdapter alreadyPayAdapter = new AlreadyPayAdapter(OrderDetailActivity.this);
                fhlvCoupon.setAdapter(alreadyPayAdapter);
                alreadyPayAdapter.setData(orderBean.getCoupon());
            }

            // One row is shown per payment record; PayWayAdapter works out the icon and the
            // account text for each.
            if (orderBean.getPay_info() != null && orderBean.getPay_info().size() > 0) {
                fhlvPayWay.setVisibility(View.VISIBLE);
                PayWayAdapter payWayAdapter = new PayWayAdapter(OrderDetailActivity.this);
                fhlvPayWay.setAdapter(payWayAdapter);
                payWayAdapter.setData(orderBean.getPay_info());
            }

            // The invoice block and its separator appear only when the order carries an invoice.
            InvoiceBean invoice = orderBean.getInvoice();
            if (invoice != null) {
                rlInvoice.setVisibility(View.VISIBLE);
                solidInvoice.setVisibility(View.VISIBLE);
                tvInvoiceTitle.setText("发票抬头：" + invoice.getTitle());
                tvDeliveryWay.setText("配送方式：" + invoice.getSendtype());
                tvRecivierName.setText("收件人：" + invoice.getReciver());
                tvDeliveryAddress.setText("邮寄地址：" + invoice.getAddress());
            }

            // Both branches set visibility, so the remark and its separator are always in a
            // definite state.
            if (!TextUtils.isEmpty(orderBean.getRemark())) {
                tvRemark.setVisibility(View.VISIBLE);
                solidRemark.setVisibility(View.VISIBLE);
                tvRemark.setText("备注：" + orderBean.getRemark());
            } else {
                solidRemark.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
            }
        }

        /**
         * Sums work_time and price over all projects. For example, projects of 30 min at ¥100 and
         * 45 min at ¥50.5 give "共耗时 75分钟" and a price of 150.5 passed to getDecimalPlaces. A null
         * or empty list leaves both text views unchanged.
         */
        void calculateTimeAndServicePrice(List<ShoppingCartProjectBean> projectBeans) {
            if (projectBeans != null && projectBeans.size() > 0) {
                int timeCount = 0;
                float price = 0;
                for (ShoppingCartProjectBean project : projectBeans) {
                    timeCount += project.getWork_time();
                    price += project.getPrice();
                }
                tvServicePrice.setText("上门服务共计：￥" + MathUtils.getDecimalPlaces(price));
                tvTimeCount.setText("共耗时 " + timeCount + "分钟");
            }
        }
    }

    /**
     * A two-level list in which groups are projects and children are subprojects. Each child row
     * embeds a full-height list of parts driven by PartsAdapter.
     */
    private static class ProjectAdapter extends BaseExpandableListAdapter {
        private int mColor;
        private int mPadding; // TextView padding
        private LayoutInflater mInflater;
        private List<ShoppingCartProjectBean> mProjects;
        private Context mContext;

        ProjectAdapter(Context context, List<ShoppingCartProjectBean> projects) {
            // The colour is read once from the application's resources and applied to every group
            // title.
            mColor = PPApplication.getInstance().getResources().getColor(R.color.title_000000);
            // 15 dp converted to pixels, used as the top and bottom padding of group rows.
            mPadding = (int) DeviceUtils.dipToPx(15);
            mProjects = projects;
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getGroupCount() {
            // The count is 0 when there is no project list.
            return mProjects != null ? mProjects.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            // Out-of-range groups and groups without subprojects report zero children.
            if (mProjects != null && mProjects.size() > groupPosition) {
                List<ShoppingCartSubprojectBean> subItems = mProjects.get(groupPosition).getItem();
                count = subItems != null ? subItems.size() : 0;
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Bounds-checked, so an out-of-range position yields null instead of throwing.
            return mProjects != null && mProjects.size() > groupPosition ? mProjects.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object object = null;
            if (mProjects != null && mProjects.size() > groupPosition) {
                List<ShoppingCartSubprojectBean> subItems = mProjects.get(groupPosition).getItem();
                // Returns null when the group or child position is out of range or the subproject
                // list is missing.
                object = subItems != null && subItems.size() > childPosition ? subItems.get(childPosition) : null;
            }
            return object;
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = new TextView(mContext);
                convertView = tv;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(mColor);
                tv.setPadding(0, mPadding, 0, mPadding);
                tv.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                tv = (TextView) convertView;
            }
            ShoppingCartProjectBean projectBean = (ShoppingCartProjectBean) getGroup(groupPosition);
            // Shows the project title with its duration, e.g. a title "保养" with 30 minutes reads
            // "保养(耗时30分钟)".
            tv.setText(projectBean.getTitle() + "(耗时" + projectBean.getWork_time() + "分钟)");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder portHolder;
            // The holder is stored in the view's tag, so recycled rows skip the findViewById
            // calls.
            if (convertView == null) {
                portHolder = new ChildViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_order_detail_project_child, parent, false);
                portHolder.tvSubprojectName = (TextView) convertView.findViewById(R.id.tv_list_item_order_detail_project_child_title);
                portHolder.fhlvParts = (FullHeightListView) convertView.findViewById(R.id.fhlv_list_item_order_detail_project_child);
                convertView.setTag(portHolder);
            } else {
                portHolder = (ChildViewHolder) convertView.getTag();
            }
            ShoppingCartSubprojectBean subprojectBean = (ShoppingCartSubprojectBean) getChild(groupPosition, childPosition);
            // The subproject title is wrapped in 【】 brackets.
            portHolder.tvSubprojectName.setText("【" + subprojectBean.getTitle() + "】");
            List<ShoppingCartPartsBean> partsBeans = subprojectBean.getItems();
            // A new PartsAdapter is created on every bind, even for a recycled row, so the parts
            // list always matches this child.
            PartsAdapter partsAdapter = new PartsAdapter(convertView.getContext());
            portHolder.fhlvParts.setAdapter(partsAdapter);
            portHolder.fhlvParts.setDividerHeight(0);
            partsAdapter.setData(partsBeans);

            // The background depends on the row's position among its siblings, so the children
            // read as one outlined block. A lone child gets the full stroke; with three children,
            // position 0 gets the top, 1 the middle and 2 the bottom.
            int childCount = getChildrenCount(groupPosition);
            if (childCount == 1) {
                convertView.setBackgroundResource(R.drawable.bg_common_gray_stroke_full);
            } else if (childPosition == 0) {
                convertView.setBackgroundResource(R.drawable.bg_common_gray_stroke_top);
            } else if (childPosition == childCount - 1) {
                convertView.setBackgroundResource(R.drawable.bg_common_gray_stroke_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_common_gray_stroke_middle);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ChildViewHolder {
            FullHeightListView fhlvParts;
            TextView tvSubprojectName;
        }

        /**
         * An inner, non-static class, so it inflates rows with the enclosing ProjectAdapter's
         * mInflater.
         */
        private class PartsAdapter extends BaseAdapter<ShoppingCartPartsBean> {
            public PartsAdapter(Context context) {
                super(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PartsViewHolder holder;
                if (convertView == null) {
                    holder = new PartsViewHolder();
                    convertView = mInflater.inflate(R.layout.list_item_order_detail_part, parent, false);
                    holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_list_item_order_detail_part_price);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_order_detail_part_title);
                    convertView.setTag(holder);
                } else {
                    holder = (PartsViewHolder) convertView.getTag();
                }

                ShoppingCartPartsBean partsBean = getItem(position);

                // The part price is shown as "￥" plus the value formatted by getDecimalPlaces.
                holder.tvPrice.setText("￥" + MathUtils.getDecimalPlaces(partsBean.getPrice()));
                holder.tvTitle.setText(partsBean.getTitle());

                return convertView;
            }

            private class PartsViewHolder {
                TextView tvTitle, tvPrice;
            }
        }
    }

    /**
     * One row per payment record, with a type icon and a type-specific account line.
     */
    private static class PayWayAdapter extends BaseAdapter<OrderPayBean> {
        public PayWayAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayWayViewHolder holder;
            if (convertView == null) {
                holder = new PayWayViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_order_detail_pay_way, parent, false);
                holder.tvPayWay = (TextView) convertView.findViewById(R.id.tv_order_detail_pay_way);
                holder.tvPayAccount = (TextView) convertView.findViewById(R.id.tv_order_detail_pay_way_account);
                convertView.setTag(holder);
            } else {
                holder = (PayWayViewHolder) convertView.getTag();
            }

            // Reset to visible on every bind, because a recycled row may have been hidden by the
            // unknown-type branch below.
            holder.tvPayAccount.setVisibility(View.VISIBLE);
            OrderPayBean coupon = getItem(position);
            // The numeric type is mapped through PayWay. An unknown code shows only the bare
            // label, with no icon and no account line.
            PayWay payWay = PayWay.getPayWay(coupon.getType());
            if (payWay == null) {
                holder.tvPayWay.setText("付款方式：");
                holder.tvPayAccount.setVisibility(View.GONE);
                return convertView;
            }
            // The text holds the marker "w", which is passed together with the chosen drawable to
            // UIHelper.getSpan, and the result is set as the row text.
            holder.tvPayWay.setText("付款方式：w " + payWay.getName());
            // Defaults to the Alipay icon, which is why the ALIPAY case only sets the account
            // text.
            int resId = R.drawable.ic_pay_way_alipay;
            switch (payWay) {
                case POS:
                    resId = R.drawable.ic_pay_way_pos;
                    // For POS and Alipay payments, pos_data is shown as the card transaction
                    // number or the customer's Alipay account.
                    holder.tvPayAccount.setText("刷卡交易号：" + coupon.getPos_data());
                    break;
                case CASH:
                    resId = R.drawable.ic_pay_way_cash;
                    holder.tvPayAccount.setText("实收金额：￥" + MathUtils.getDecimalPlaces(coupon.getPrice()));
                    break;
                case ALIPAY:
                    holder.tvPayAccount.setText("客户支付宝账号：" + coupon.getPos_data());
                    break;
            }
            holder.tvPayWay.setText(UIHelper.getSpan(holder.tvPayWay, "w", resId));
            return convertView;
        }

        /**
         * The codes 1, 2 and 3 are compared against OrderPayBean.getType; names are shown after
         * the icon.
         */
        private enum PayWay {
            POS(1, "POS刷卡"), ALIPAY(2, "支付宝"), CASH(3, "现金");

            private int way;
            private String name;

            int getPayWay() {
                return way;
            }

            String getName() {
                return name;
            }

            PayWay(int way, String name) {
                this.way = way;
                this.name = name;
            }

            /**
             * A linear search over all constants that returns null for any code with no match,
             * such as 0 or 4.
             */
            static PayWay getPayWay(int payWay) {
                PayWay[] ways = PayWay.values();
                for (PayWay way : ways) {
                    if (way.getPayWay() == payWay) {
                        return way;
                    }
                }
                return null;
            }
        }

        private class PayWayViewHolder {
            TextView tvPayWay, tvPayAccount;
        }
    }

    /**
     * Rows of CouponBean shown as deductions; used for both the already-paid list and the coupon
     * list.
     */
    private static class AlreadyPayAdapter extends BaseAdapter<CouponBean> {
        public AlreadyPayAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlreadyPayViewHolder holder;
            if (convertView == null) {
                holder = new AlreadyPayViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_order_detail_already_pay, parent, false);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_detail_subtraction_balance_pay);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_detail_balance_pay);
                convertView.setTag(holder);
            } else {
                holder = (AlreadyPayViewHolder) convertView.getTag();
            }

            CouponBean coupon = getItem(position);

            // The price is passed through Float.valueOf and formatted, then prefixed with "-￥" so
            // it reads as an amount subtracted.
            holder.tvPrice.setText("-￥" + MathUtils.getDecimalPlaces(Float.valueOf(coupon.getPrice())));
            holder.tvTitle.setText(coupon.getTitle());

            return convertView;
        }

        private class AlreadyPayViewHolder {
            TextView tvTitle, tvPrice;
        }
    }
}
