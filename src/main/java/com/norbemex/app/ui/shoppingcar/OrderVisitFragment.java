/*
 * Lists the signed-in user's service orders in a paged recycler view. Each card shows the plate,
 * mechanic, order number, booking time, status label, amount due and a parts list, plus action
 * buttons that depend on the order's status. loadData fetches one page through MineAPI and passes
 * it to the base class's loadSuccess and loadFinish. The login state decides which empty view is
 * shown. OrderStatus turns the server's integer status into a constant and a label. The adapter
 * resets each card and then reveals controls by status. One click listener per card handles
 * cancel, review, report, call and mechanic-page actions by view id. A PLACE_ORDER_SUCCESS event
 * refreshes the list.
 */
package com.norbemex.app.ui.shoppingcar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.OrderBean;
import com.norbemex.app.bean.OrderDetailBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerFragment;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.ui.RecyclerMode;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.recyclerview.HorizontalDividerItemDecoration;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;
import com.telralin.widget.FullHeightListView;

import java.util.List;

import org.json.JSONObject;

public class OrderVisitFragment extends BaseRecyclerFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        setMode(RecyclerMode.WITH_FOOT_VIEW);
        super.onCreate(savedInstanceState);
        addToDispatcher();
        setRecyclerViewMargin(0);
    }

    /**
     * Builds a new prompt on each call. Its login button starts LoginActivity for a result on this
     * fragment.
     */
    private void showNotLoginEmptyView()
    {
        setEmptyView(ViewUtils.getDefaultEmptyView(getActivity(), R.drawable.ic_default_no, R.string.order_not_login_prompt,
                R.string.login, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        LoginActivity.startActivityForResult(OrderVisitFragment.this);
                    }
                }));
    }

    /**
     * The empty view is chosen from the login state when the view is created. Later changes are
     * handled in onLogin and onLogout. The transparent 10dp divider only adds space between cards.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (!UserSet.isLogin()) {
            showNotLoginEmptyView();
        } else {
            setOrderEmptyView();
        }
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.transparent)
                .size((int) DeviceUtils.dipToPx(10))
                .build());
    }

    /**
     * The empty view for a signed-in user with no orders. Its button opens the service-booking
     * screen.
     */
    private void setOrderEmptyView()
    {
        setEmptyView(ViewUtils.getDefaultEmptyView(getActivity(), R.drawable.ic_default_no,
                R.string.order_empty_prompt, R.string.reserve_service, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ServiceProjectActivity.startActivity(getActivity());
                    }
                }));
    }

    @Override protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> data) {
        return new OrderVisitAdapter(data);
    }

    /**
     * The page number goes straight to the API, and the list is read from the response's "result"
     * field. loadSuccess is skipped once the fragment is finishing. loadFinish runs from onFinish
     * instead, so it is reached whether or not onSuccess ran.
     */
    @Override protected void loadData(final int page) {
        MineAPI.getOrders(page, new ObjectHttpCallback<OrderBean>("result") {
            @Override protected void onSuccess(final List<OrderBean> result) {
                super.onSuccess(result);
                if(isFinishing()) {
                    return;
                }
                loadSuccess(result);
            }

            @Override protected void onFinish() {
                super.onFinish();
                loadFinish();
            }

            @Override protected boolean handleRelogin() {
                return false;
            }
        });
    }

    /**
     * Only the empty view is switched here; anything else comes from the base class.
     */
    @Override protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);
        setOrderEmptyView();
    }

    /**
     * Empties the adapter's list before showing the login prompt, so no orders from the old
     * account stay in it.
     */
    @Override protected void onLogout() {
        super.onLogout();
        mAdapter.getData().clear();
        showNotLoginEmptyView();
    }

    /**
     * Shows the initial progress indicator only for signed-in users. Signed-out users get the
     * login prompt instead.
     */
    @Override protected boolean showProgressWhenInit() {
        return UserSet.isLogin();
    }

    private class OrderVisitAdapter extends BaseRecyclerAdapter<OrderVisitViewHolder> {

        /**
         * Bottom padding, 10dp in pixels, applied to the card container only when the action row
         * is visible.
         */
        private int mPadding;

        protected OrderVisitAdapter(List<?> data) {
            super(data);
            mPadding = (int) DeviceUtils.dipToPx(10);
        }

        /**
         * Cards are reused, so each visibility, padding, background and listener is reset first
         * and then changed by the status switch. Without the reset, a reused card could keep, for
         * example, the gray report button from a completed order.
         */
        @Override protected void onBindChildViewHolder(OrderVisitViewHolder holder, final int position) {
            OrderBean item = (OrderBean) getItem(position);
            holder.tvCarNum.setText(item.getPlate_numbers());
            String name = item.getMechanic_name();
            if (TextUtils.isEmpty(name)) {
                name = "暂无";
            }
            holder.tvMecName.setText("技师：" + name);
            holder.tvNo.setText("订单号：" + item.getId());
            holder.tvReserveTime.setText("预约：" + item.getService_time());
            // An unknown code maps to null. The card then shows an empty status label and no
            // action row.
            OrderStatus status = OrderStatus.getStatus(item.getStatus());
            holder.tvStatus.setText(status == null ? "" : "【" + status.getName() + "】");
            OrderDetailBean data = item.getOrder_info();
            // Without order_info, the parts list is hidden and the amount due reads as zero. An
            // empty project list removes the adapter but keeps the list view visible.
            if (data != null) {
                holder.listView.setVisibility(View.VISIBLE);
                holder.tvPay.setText(Html.fromHtml(getString(R.string.order_pay_format, MathUtils.getDecimalPlaces(data.getNeedpay()))));
                List<ShoppingCartProjectBean> list = data.getProject();
                if (list != null && list.size() > 0) {
                    // A new parts adapter is created on every bind, so no part rows carry over
                    // from the card's previous order.
                    PartsAdapter adapter = new PartsAdapter(holder.listView.getContext());
                    holder.listView.setAdapter(adapter);
                    adapter.setData(list);

                } else {
                    holder.listView.setAdapter(null);
                }
            } else {
                holder.listView.setVisibility(View.GONE);
                holder.tvPay.setText("订单应付：￥0.00");
            }
            holder.ivMecTel.setVisibility(View.VISIBLE);
            // One listener serves the call icon, both buttons and the rating row. It tells them
            // apart by view id.
            OnViewClickListener clickListener = new OnViewClickListener(position);
            holder.ivMecTel.setOnClickListener(clickListener);
            holder.llAction.setVisibility(View.GONE);
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.GONE);
            holder.llStart.setVisibility(View.GONE);
            holder.rlContainer.setPadding(0, 0, 0, 0);
            holder.btnRight.setBackgroundResource(R.drawable.btn_fish_solid_selector);
            holder.btnRight.setOnClickListener(clickListener);
            holder.btnLeft.setOnClickListener(clickListener);
            holder.llStart.setOnClickListener(clickListener);
            // Tapping any part opens the whole order's detail screen, using the card position
            // captured at bind time.
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int partPosition, long id) {
                    OrderBean bean = (OrderBean) getItem(position);
                    OrderDetailActivity.startActivity(view.getContext(), bean.getId());
                }
            });
            // DISPATCH and SERVICING keep the reset state, with no action row. WAIT_PAY and
            // WAIT_CONFIRM show only a cancel button. COMPLETE shows the gray "report in progress"
            // button only when the order is paid. SEND_REPORT hides the call icon and offers the
            // report.
            if (status != null) switch (status) {
                case WAIT_PAY:
                case WAIT_CONFIRM:
                    holder.llAction.setVisibility(View.VISIBLE);
                    holder.rlContainer.setPadding(0, 0, 0, mPadding);
                    holder.btnRight.setVisibility(View.VISIBLE);
                    holder.btnRight.setText("取消订单");
                    break;
                case COMPLETE:
                    holder.ivMecTel.setVisibility(View.VISIBLE);
                    if (item.isPay()) {
                        holder.llAction.setVisibility(View.VISIBLE);
                        holder.rlContainer.setPadding(0, 0, 0, mPadding);
                        holder.btnRight.setVisibility(View.VISIBLE);
                        holder.btnRight.setText("车检报告整理中");
                        holder.btnRight.setBackgroundResource(R.drawable.btn_common_gray_selector);
                        // A rated order shows its stars in place of the review button. An unrated
                        // one shows the "to review" button.
                        if (item.isPing()) {
                            holder.btnLeft.setVisibility(View.GONE);
                            holder.llStart.setVisibility(View.VISIBLE);
                            holder.start.setRating(item.getStar());
                        } else {
                            holder.btnLeft.setVisibility(View.VISIBLE);
                            holder.btnLeft.setText("待评价");
                        }
                    } else {
                        holder.llAction.setVisibility(View.GONE);
                        holder.rlContainer.setPadding(0, 0, 0, 0);
                    }
                    break;
                case SERVICING:
                    break;
                case DISPATCH:
                    break;
                case SEND_REPORT:
                    holder.ivMecTel.setVisibility(View.GONE);
                    holder.llAction.setVisibility(View.VISIBLE);
                    holder.rlContainer.setPadding(0, 0, 0, mPadding);
                    holder.btnRight.setVisibility(View.VISIBLE);
                    holder.btnRight.setText("查看车检报告");
                    if (item.isPing()) {
                        holder.btnLeft.setVisibility(View.GONE);
                        holder.llStart.setVisibility(View.VISIBLE);
                        holder.start.setRating(item.getStar());
                    } else {
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText("待评价");
                    }
                    break;
            }
            // Runs after the switch, so a missing mechanic name hides the call icon even where a
            // status case made it visible.
            if (TextUtils.isEmpty(item.getMechanic_name())) {
                holder.ivMecTel.setVisibility(View.GONE);
            }
        }

        @Override protected BaseRecyclerViewHolder onCreateChildViewHolder(View itemView, int viewType) {
            return new OrderVisitViewHolder(itemView, viewType);
        }

        @Override protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
            return R.layout.list_item_order_visit;
        }

        /**
         * Stores the position from bind time and reads the order again on click. If no order is
         * found, the click does nothing.
         */
        private class OnViewClickListener implements View.OnClickListener {

            private int position;

            public OnViewClickListener(int position) {
                this.position = position;
            }

            @Override public void onClick(final View view) {
                final OrderBean order = (OrderBean) getItem(position);
                if (order == null) {
                    return;
                }
                OrderStatus orderStatus = OrderStatus.getStatus(order.getStatus());
                switch (view.getId()) {
                    case R.id.btn_list_item_order_visit_left:
                        // The left button acts only for COMPLETE and SEND_REPORT, where it logs an
                        // analytics event and opens the order's review page.
                        switch (orderStatus) {
                            case COMPLETE:
                            case SEND_REPORT:
                                UmengEventUtils.onEvent(view.getContext(), "330_ORDER_LIST_COMMENT");
                                WebCommonActivity.openWeb(view.getContext(), order.getEvaluation_url());
                                break;
                        }
                        break;
                    case R.id.btn_list_item_order_visit_right:
                        switch (orderStatus) {
                            case WAIT_PAY:
                            case WAIT_CONFIRM:
                                // After a successful cancel, the local order is set to CANCEL (-1)
                                // and the card is rebound. CANCEL has no case in the bind switch,
                                // so the card drops its action row and shows the cancelled label.
                                showProgress();
                                MineAPI.cancelOrder(order.getId(), new SimpleHttpCallback() {
                                    @Override protected void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        if (isFinishing()) {
                                            return;
                                        }
                                        order.setStatus(OrderStatus.CANCEL.getStatus());
                                        notifyItemChanged(position);
                                    }

                                    @Override protected void onFinish() {
                                        super.onFinish();
                                        hideProgress();
                                    }
                                });

                                break;
                            // For SEND_REPORT the right button opens the report URL. For COMPLETE
                            // it has no case, so that button does nothing.
                            case SEND_REPORT:
                                WebCommonActivity.openWeb(view.getContext(), order.getReport_url());
                                break;
                        }
                        break;
                    case R.id.iv_list_item_order_visit_mec_tel:
                        // Only a non-empty phone number triggers the analytics event and the
                        // confirmation before calling.
                        if (!TextUtils.isEmpty(order.getMechanic_phone())) {
                            UmengEventUtils.onEvent(view.getContext(), "330_ORDER_LIST_CALL");
                            SystemUtils.confirmBeforeCall(getActivity(), order.getMechanic_phone());
                        }
                        break;
                    // The rating row opens the mechanic's page.
                    case R.id.ll_list_item_order_visit_start:
                        WebCommonActivity.openWeb(view.getContext(), order.getMechanic_url());
                        break;
                }
            }
        }
    }

    private class OrderVisitViewHolder extends BaseRecyclerViewHolder {

        TextView tvNo;
        TextView tvStatus;
        TextView tvReserveTime;
        TextView tvCarNum;
        TextView tvMecName;
        TextView tvPay;
        FullHeightListView listView;
        LinearLayout llStart;
        RatingBar start;
        Button btnLeft;
        Button btnRight;
        LinearLayout llAction;
        RelativeLayout rlContainer;
        ImageView ivMecTel;

        public OrderVisitViewHolder(View view, int viewType) {
            super(view, viewType);
        }

        /**
         * Also sizes the rating bar as soon as it is found, before any card is bound.
         */
        @Override protected void findViewByItem(View view, int viewType) {
            rlContainer = (RelativeLayout) view.findViewById(R.id.rl_list_item_order_visit);
            tvNo = (TextView) view.findViewById(R.id.tv_list_item_order_visit_no);
            tvStatus = (TextView) view.findViewById(R.id.tv_list_item_order_visit_status);
            tvReserveTime = (TextView) view.findViewById(R.id.tv_list_item_order_visit_time);
            tvCarNum = (TextView) view.findViewById(R.id.tv_list_item_order_visit_car_num);
            tvMecName = (TextView) view.findViewById(R.id.tv_list_item_order_visit_mec_name);
            tvPay = (TextView) view.findViewById(R.id.tv_list_item_order_visit_pay);
            listView = (FullHeightListView) view.findViewById(R.id.fhlv_list_item_order_visit);
            llStart = (LinearLayout) view.findViewById(R.id.ll_list_item_order_visit_start);
            start = (RatingBar) view.findViewById(R.id.start_list_item_order_visit);
            calculate(start);
            btnLeft = (Button) view.findViewById(R.id.btn_list_item_order_visit_left);
            btnRight = (Button) view.findViewById(R.id.btn_list_item_order_visit_right);
            llAction = (LinearLayout) view.findViewById(R.id.ll_list_item_order_visit_action);
            ivMecTel = (ImageView) view.findViewById(R.id.iv_list_item_order_visit_mec_tel);
        }

        /**
         * Sets the rating bar's height to the star drawable's intrinsic height, so the bar takes
         * up only as much height as one star icon.
         */
        private void calculate(RatingBar ratingBar) {
            Drawable drawable = ratingBar.getContext().getResources().getDrawable(R.drawable.ic_start_solid);
            int height = drawable.getIntrinsicHeight();
            ratingBar.getLayoutParams().height = height;
        }

        /**
         * Tapping anywhere else on the card opens the order detail for that position.
         */
        @Override protected void onItemClick(View itemView, int position) {
            super.onItemClick(itemView, position);
            OrderBean bean = (OrderBean) OrderVisitFragment.this.getItem(position);
            OrderDetailActivity.startActivity(itemView.getContext(), bean.getId());
        }
    }

    /**
     * Server codes run from -1 to 5. Three pairs share a label (0/1, 2/3 and 4/5), so the text
     * alone cannot tell those states apart; the bind and click logic switch on the constant
     * instead.
     */
    protected enum OrderStatus {

        CANCEL(-1, "已取消"),
        WAIT_PAY(0, "等待客服确认"),
        WAIT_CONFIRM(1, "等待客服确认"),
        DISPATCH(2, "待服务"),
        SERVICING(3, "待服务"),
        COMPLETE(4, "服务完成"),
        SEND_REPORT(5, "服务完成");

        private String name;
        private int status;

        private OrderStatus(int status, String name) {
            this.status = status;
            this.name = name;
        }

        String getName() {
            return name;
        }

        int getStatus() {
            return status;
        }

        /**
         * Linear scan over all constants. For example, 5 returns SEND_REPORT, and a code outside
         * -1 to 5, such as 7, returns null.
         */
        static OrderStatus getStatus(int status) {
            for (OrderStatus orderStatus : values()) {
                if (orderStatus.getStatus() == status) {
                    return orderStatus;
                }
            }
            return null;
        }
    }

    /**
     * Row adapter for a card's parts. It reuses convertView and caches the two text views in the
     * row's tag.
     */
    private class PartsAdapter extends BaseAdapter<ShoppingCartProjectBean> {

        public PartsAdapter(Context context) {
            super(context);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View container;
            if (convertView == null) {
                holder = new ViewHolder();
                container = getLayoutInflater().inflate(R.layout.list_item_order_parts, parent, false);
                holder.tvPartName = (TextView) container.findViewById(R.id.tv_list_item_order_parts_name);
                holder.tvPrice = (TextView) container.findViewById(R.id.tv_list_item_order_parts_price);
                container.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                container = convertView;
            }
            ShoppingCartProjectBean project = getItem(position);
            holder.tvPartName.setText(project.getTitle());
            // The total price is formatted by MathUtils.getDecimalPlaces and prefixed with the
            // yuan sign.
            holder.tvPrice.setText("￥" + MathUtils.getDecimalPlaces(project.getTotal_price()));
            return container;
        }

        private class ViewHolder {
            TextView tvPartName;
            TextView tvPrice;
        }
    }

    /**
     * Only PLACE_ORDER_SUCCESS triggers a reload here. Other event types get only the base
     * handling.
     */
    @Override protected void onReceiveData(DataType type, Object data) {
        super.onReceiveData(type, data);
        switch (type) {
            case PLACE_ORDER_SUCCESS:
                refresh(false);
                break;
        }
    }
}
