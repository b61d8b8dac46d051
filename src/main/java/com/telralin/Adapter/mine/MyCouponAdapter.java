/*
 * A coupon list adapter for three page modes: MY_COUPON shows a use or order button per coupon,
 * DONATION shows a single-choice checkbox, and CHOICE_COUPON shows a checked or unchecked image
 * taken from each item's isChecked flag. getView fills recycled rows through a PreferentialHolder.
 * Taps go through OnViewClick, which either moves the shared mCheckPosition or handles the use
 * button. For a coupon whose main_type is not 0, the use button opens a dialog where the user
 * picks a car, backed by the inner CarAdapter. Confirming the dialog starts the coupon order
 * screen with the chosen car's id.
 */
package com.telralin.Adapter.mine;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.shoppingcar.CouponOrderActivity;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.RegexUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.Bean.MineCarInfo;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UIHelper;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one row per ShoppingCartCouponDetail in the list passed in. getCount and getItem return 0
 * and null when that list is null, but getView reads the list directly.
 */
public class MyCouponAdapter extends BaseAdapter {

    private FragmentActivity mActivity;

    private List<ShoppingCartCouponDetail> data;

    /**
     * Chooses which getView branch runs and whether the use button logs an analytics event. It is
     * fixed at construction.
     */
    private MyCouponPageType mPageType;

    /**
     * The user's cars, listed or searched by the plate dialog. Only the second constructor sets
     * them.
     */
    private List<MineCarInfo> mCars;

    /**
     * The DONATION row whose checkbox is ticked; -1 means none. The cb_preferential click sets it,
     * setCheckedPosition can also set it, and getView reads it on every bind.
     */
    private int mCheckPosition = -1;

    /**
     * Builds an adapter for any page mode, with no car list.
     */
    public MyCouponAdapter(FragmentActivity activity, List<ShoppingCartCouponDetail> data,
                           MyCouponPageType pageType) {
        this.mActivity = activity;
        this.data = data;
        this.mPageType = pageType;
    }

    /**
     * Builds an adapter that is always in MY_COUPON mode and keeps the user's cars for the plate
     * dialog that the use button opens.
     */
    public MyCouponAdapter(FragmentActivity activity, List<ShoppingCartCouponDetail> data,
                           List<MineCarInfo> cars) {
        this.mActivity = activity;
        this.data = data;
        this.mCars = cars;
        this.mPageType = MyCouponPageType.MY_COUPON;
    }

    /**
     * Sets the ticked row without calling notifyDataSetChanged, so the checkbox only changes on
     * the next redraw.
     */
    public void setCheckedPosition(int position) {
        mCheckPosition = position;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row index as the id, so ids follow positions rather than coupons.
        return position;
    }

    /**
     * Binds one coupon row. It first resets the two time labels, then sets widgets for the page
     * mode and the coupon's main_type and status. After that it applies the checkbox state, the
     * type badge, and the texts shared by all modes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PreferentialHolder holder;
        View view = convertView;
        // A new row is inflated once and its child views are looked up once. The holder is stored
        // as the view's tag so that recycled rows skip the findViewById calls.
        if (view == null) {
            holder = new PreferentialHolder();
            view = LayoutInflater.from(mActivity).inflate(
                    R.layout.activity_mine_preferential_item_view, parent, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.mine_preferential_title_tv);
            holder.tvLimit = (TextView) view.findViewById(R.id.mine_preferential_limit_tv);
            holder.tvStatus = (TextView) view.findViewById(R.id.mine_preferential_status_tv);
            holder.tvTime = (TextView) view.findViewById(R.id.mine_preferential_time_tv);
            holder.tvDetail = (TextView) view.findViewById(R.id.mine_preferential_detail_tv);
            holder.btnUse = (TextView) view.findViewById(R.id.mine_preferential_uses_tv);
            holder.flType = (FrameLayout) view.findViewById(R.id.fl_preferential_item_type);
            holder.tvSubTitle = (TextView) view.findViewById(R.id.tv_preferential_sub_title);
            holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_preferential);
            holder.cbHasChecked = (ImageView) view.findViewById(R.id.cb_preferential_coupon_select);
            holder.tvInclude = (TextView) view.findViewById(R.id.tv_mine_preferential_detail_title);
            holder.tvTime4Donation = (TextView) view.findViewById(R.id.tv_mine_preferential_time_4_donation);
            holder.tvType = (TextView) view.findViewById(R.id.tv_preferential_item_type);
            view.setTag(holder);
        } else {
            holder = (PreferentialHolder) view.getTag();
        }

        ShoppingCartCouponDetail info = data.get(position);
        // Both time labels start hidden on every bind because rows are recycled. Each mode then
        // shows only the one it uses: tvTime4Donation for DONATION, and tvTime for the other two
        // modes.
        holder.tvTime.setVisibility(View.GONE);
        holder.tvTime4Donation.setVisibility(View.GONE);
        // These are the detail text's own layout params, so addRule below changes the row's layout
        // in place without calling setLayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvDetail.getLayoutParams();
        switch (mPageType) {
            case DONATION: {
                holder.tvTime4Donation.setVisibility(View.VISIBLE);
                holder.btnUse.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.GONE);
                holder.cbHasChecked.setVisibility(View.GONE);
                holder.cbCheck.setVisibility(View.VISIBLE);
                break;
            }
            case MY_COUPON: {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.cbHasChecked.setVisibility(View.GONE);
                holder.cbCheck.setVisibility(View.GONE);
                // main_type 0 and 1 set the button and status stamp for each status. Other
                // main_type values leave whatever a recycled row last showed.
                switch (info.main_type) {
                    case 0: {
                        //保养
                        holder.btnUse.setVisibility(View.GONE);
                        // The button is first hidden and its listener removed. Only statuses 0 and
                        // 1 show it again with a new listener, so statuses 2 and 3 end with no
                        // active button.
                        holder.btnUse.setOnClickListener(null);
                        switch (info.status) {
                            case 0: { // 未使用

                                holder.tvStatus.setVisibility(View.GONE);
                                // Places the detail text to the left of the use button so that the
                                // two do not overlap.
                                layoutParams.addRule(RelativeLayout.LEFT_OF, holder.btnUse.getId());
                                holder.btnUse.setVisibility(View.VISIBLE);
                                holder.btnUse.setText("使用");
                                holder.btnUse.setOnClickListener(new OnViewClick(position));
                                break;
                            }
                            case 1: { // 已预约
                                holder.btnUse.setVisibility(View.VISIBLE);
                                holder.btnUse.setText("看订单");
                                holder.btnUse.setOnClickListener(new OnViewClick(position));
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yishiyong);
                                break;
                            }
                            case 2: { // 已使用
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yishiyong);
                                break;
                            }
                            case 3: { // 已过期
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yiguoqi);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // For main_type 1 the detail text always sits left of the button. Each
                        // status then sets the button and stamp on its own.
                        layoutParams.addRule(RelativeLayout.LEFT_OF, holder.btnUse.getId());
                        holder.btnUse.setVisibility(View.VISIBLE);
                        switch (info.status) {
                            case 0: { // 未使用

                                holder.btnUse.setVisibility(View.VISIBLE);
                                holder.btnUse.setText("使用");
                                holder.tvStatus.setVisibility(View.GONE);
                                holder.btnUse.setOnClickListener(new OnViewClick(position));
                                break;
                            }
                            case 1: { // 已预约
                                holder.btnUse.setVisibility(View.VISIBLE);
                                holder.btnUse.setText("看订单");
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yishiyong);
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.btnUse.setOnClickListener(new OnViewClick(position));
                                break;
                            }
                            case 2: { // 已使用
                                holder.btnUse.setVisibility(View.GONE);
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yishiyong);
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.btnUse.setOnClickListener(null);
                                break;
                            }
                            case 3: { // 已过期
                                holder.btnUse.setVisibility(View.GONE);
                                holder.tvStatus.setBackgroundResource(R.drawable.ico_yiguoqi);
                                holder.tvStatus.setVisibility(View.VISIBLE);
                                holder.btnUse.setOnClickListener(null);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // In choice mode the selection image replaces the button and checkbox, and the detail
            // text is placed left of that image.
            case CHOICE_COUPON: {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
                holder.cbCheck.setVisibility(View.GONE);
                holder.btnUse.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.LEFT_OF, holder.cbHasChecked.getId());
                holder.cbHasChecked.setVisibility(View.VISIBLE);
                // The image comes from the item's own isChecked flag. mCheckPosition is not used
                // here, so whatever code owns the list sets this flag.
                if (info.isChecked) {
                    holder.cbHasChecked.setImageResource(R.drawable.ic_checkbox_checked);
                } else {
                    holder.cbHasChecked.setImageResource(R.drawable.ic_checkbox_unchecked);
                }
                break;
            }
        }
        // A row is ticked only when its position equals mCheckPosition. With -1 no row is ticked,
        // and every other row is cleared so recycled rows do not keep a tick.
        if (mCheckPosition >= 0 && mCheckPosition == position) {
            holder.cbCheck.setChecked(true);
        } else {
            holder.cbCheck.setChecked(false);
        }
        // A new listener is attached on every bind so that it carries this row's position. Its
        // click only acts on the cb_preferential id.
        holder.cbCheck.setOnClickListener(new OnViewClick(position));
        // main_type 1 labels the badge favorable_package, and any other value labels it vouchers.
        // In both cases status 0 paints the badge gold and statuses 1 to 3 paint it gray. Any
        // other status keeps the color a recycled row last had.
        if (info.main_type == 1) {
            holder.tvType.setText(R.string.favorable_package);
            switch (info.status) {
                case 0: { // 未使用
                    holder.flType.setBackgroundColor(
                            mActivity.getResources().getColor(R.color.main_help_gold_normal_dcbe69));
                    break;
                }
                case 1: // 已预约
                case 2: // 已使用
                case 3: { // 已过期
                    holder.flType.setBackgroundColor(
                            mActivity.getResources().getColor(R.color.color_cccccc_gray_disable));
                    break;
                }

            }
        } else {
            holder.tvType.setText(R.string.vouchers);
            switch (info.status) {
                case 0: { // 未使用
                    holder.flType.setBackgroundColor(
                            mActivity.getResources().getColor(R.color.main_help_gold_normal_dcbe69));
                    break;
                }
                case 1: // 已预约
                case 2: // 已使用
                case 3: { // 已过期
                    holder.flType.setBackgroundColor(
                            mActivity.getResources().getColor(R.color.color_cccccc_gray_disable));
                    break;
                }

            }
        }

        // The subtitle line is dropped when sub_title is empty, so the row has no blank space.
        if (!StringUtils.isEmpty(info.sub_title)) {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(info.sub_title);
        } else {
            holder.tvSubTitle.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(info.title);
        // The same validity text goes into both time labels, and the page-mode switch above
        // decides which one is visible.
        String time = "有效期：" + getTime(info);
        holder.tvTime.setText(time);
        holder.tvTime4Donation.setText(time);

        holder.tvDetail.setText(info.remark);
        // The plate label shows only when the coupon is limited to a plate and that plate text is
        // not empty.
        if (info.for_plate == 1 && !StringUtils.isEmpty(info.plate_numbers)) {
            holder.tvLimit.setVisibility(View.VISIBLE);
            holder.tvLimit.setText(info.plate_numbers + " 使用");
        } else {
            holder.tvLimit.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Gives callers the ticked DONATION row, or -1 if none.
     */
    public int getCheckPosition() {
        return mCheckPosition;
    }

    /**
     * Builds the validity range from the text before the first space of exp_start and exp_end,
     * joined by "~". A start and end that each hold a date, a space and a time therefore show only
     * their date parts. Both fields must be non-null.
     */
    private String getTime(ShoppingCartCouponDetail info) {
        String exp_start = info.exp_start;
        String exp_end = info.exp_end;
        String[] starts = exp_start.split(" ");
        String[] ends = exp_end.split(" ");
        return starts[0] + "~" + ends[0];
    }

    // 展示车牌号
    private void showPlateNumberDialog(Context context, int position) {
        // Builds and shows the car picker for one coupon. The dialog content is inflated here, and
        // the close and add-car links dismiss the dialog first. Add-car then opens the car editor.
        final ShoppingCartCouponDetail info = (ShoppingCartCouponDetail) getItem(position);
        final Dialog dialog = new Dialog(context, R.style.Dialog_AlertDialog);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.mine_preferential_dialog_view, null);
        // The dialog is 50 pixels narrower than the screen, and its height is
        // screenHeight*120/screenWidth in integer arithmetic. On a 1080 by 1920 screen that gives
        // 1030 wide and 230400/1080 = 213 high, because the multiplication runs before the
        // division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth() - 50, DeviceUtils.getScreenHeight() * 120/DeviceUtils.getScreenWidth());
        layout.setLayoutParams(params);
        dialog.getWindow().setContentView(layout);
        TextView close_tv = (TextView) layout.findViewById(R.id.preferential_close_tv);
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.dismissDialog(dialog);
            }
        });
        final TextView tvTitle = (TextView) layout.findViewById(R.id.preferential_dialog_title);
        TextView tvAdd = (TextView) layout.findViewById(R.id.preferential_dialog_add_car);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.dismissDialog(dialog);
                AddEditCarActivity.addCar(mActivity);
            }
        });
        ListView lvPlateNumber = (ListView) layout.findViewById(R.id.flv_preferential_dialog_cars);
        final CarAdapter adapter = new CarAdapter();
        final TextView tvCheck = (TextView) layout.findViewById(R.id.preferential_dialog_ok);
        // Two paths. A plate-limited coupon lists only its own plate. An unlimited coupon lists
        // all of the user's cars. The title text for each path depends on info.type being 1.
        if (!StringUtils.isEmpty(info.plate_numbers)) {
            if (info.type == 1) {
                tvTitle.setText(mActivity.getString(R.string.choice_favorable_package_prompt_format, info.plate_numbers));
            } else {
                tvTitle.setText(mActivity.getString(R.string.choice_vouchers_prompt_format, info.plate_numbers));
            }
            // A single placeholder car with the limiting plate is listed instead of the user's
            // cars. It takes the id of the user's matching car, if there is one.
            final MineCarInfo car = new MineCarInfo();
            car.platenumbers = info.plate_numbers;
            boolean isLimitCarExist = false;
            // The plates are compared ignoring case. The first match gives the placeholder the
            // real car id that the order needs. With no match the id stays as MineCarInfo leaves
            // it.
            for (MineCarInfo carInfo : mCars) {
                if (carInfo.platenumbers.equalsIgnoreCase(car.platenumbers)) {
                    car.id = carInfo.id;
                    isLimitCarExist = true;
                    break;
                }
            }
            List<MineCarInfo> cars = new ArrayList<>();
            cars.add(car);
            // This must be set before the list is drawn. When it is false, CarAdapter greys the
            // plate out and disables its checkbox, so the car cannot be picked.
            adapter.setLimitExist(isLimitCarExist);
            adapter.setData(cars, true);
            // The lambda needs an effectively final copy of the loop's result.
            final boolean finalIsLimitCarExist = isLimitCarExist;
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a matching car the confirm button only explains the plate limit with
                    // a toast. With a match, redirectOrder still requires the placeholder to be
                    // ticked.
                    if (!finalIsLimitCarExist) {
                        // 车辆不存在
                        ToastUtil.showToast(mActivity.getString(R.string.coupon_use_limit_prompt_format, car.platenumbers));
                    } else {
                        // 车辆存在 直接跳转订单页面
                        redirectOrder(adapter, dialog, info);
                    }
                }
            });
        } else {
            if (info.type == 1) {
                tvTitle.setText(R.string.choice_favorable_package_prompt);
            } else {
                tvTitle.setText(R.string.choice_vouchers_prompt);
            }
            // setLimitExist is not called on this path, so CarAdapter keeps its default of true
            // and every car can be picked.
            adapter.setData(mCars, false);
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectOrder(adapter, dialog, info);
                }
            });
        }
        // The adapter is attached only after setData has run on either path, so the first draw
        // already has its rows.
        lvPlateNumber.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Starts the coupon order screen for the ticked car, with request code 5, and closes the
     * dialog. If no car is ticked, the dialog stays open and a toast asks the user to choose one.
     */
    private void redirectOrder(CarAdapter adapter, Dialog dialog, ShoppingCartCouponDetail info) {
        MineCarInfo info1 = adapter.getCheckCar();
        if (info1 != null) {
            UIHelper.dismissDialog(dialog);
            CouponOrderActivity.startActivityForResult(mActivity, info.title, info.id, info1.id, 5);
        } else {
            ToastUtil.showToast(R.string.choice_car_prompt);
        }
    }

    /**
     * Single-choice list of cars inside the plate dialog. Each car is wrapped with its own tick
     * flag, and at most one flag is true after any click.
     */
    private class CarAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<CarDataHolder> mData;

        /**
         * Defaults to true so that lists built without setLimitExist stay selectable.
         */
        private boolean isLimitExist = true;

        /**
         * True when the list holds only the placeholder for a plate-limited coupon. It controls
         * the prompt line under each row.
         */
        private boolean isLimit;

        CarAdapter() {
            mInflater = LayoutInflater.from(mActivity);
        }

        void setLimitExist(boolean isExist) {
            isLimitExist = isExist;
        }

        /**
         * Replaces the rows and clears every tick, so no car is chosen until the user taps one.
         * The list passed in must not be null.
         */
        void setData(List<MineCarInfo> data, boolean isLimit) {
            this.isLimit = isLimit;
            mData = new ArrayList<>();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                CarDataHolder holder = new CarDataHolder();
                holder.info = data.get(i);
                holder.isCheck = false;
                mData.add(holder);
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an index past the end instead of throwing. getView and the click
            // handler cast the result without checking it.
            return mData != null && mData.size() > position ? mData.get(position) : null;
        }

        /**
         * Every row reports id 0, so ids cannot tell cars apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates the row only when it is not recycled, but looks up the child views on every
         * bind because no holder is cached.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mine_preferentail_dialog_platenumer_item,
                        parent, false);
            }
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.preferential_platenumer_name_tv);
            CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.preferential_platenumer_ck);
            CarDataHolder holder = (CarDataHolder) getItem(position);
            tvName.setText(holder.info.platenumbers);
            cbCheck.setChecked(holder.isCheck);
            // Inside CarAdapter this name resolves to the nested OnViewClick below, not the outer
            // adapter's. Taps therefore move the car tick and not mCheckPosition.
            cbCheck.setOnClickListener(new OnViewClick(position));
            TextView tvPrompt = (TextView) convertView.findViewById(R.id.tv_preferential_prompt);
            // INVISIBLE keeps the prompt's space, so rows keep the same height in both modes.
            if (isLimit) {
                tvPrompt.setVisibility(View.VISIBLE);
            } else {
                tvPrompt.setVisibility(View.INVISIBLE);
            }
            // When the limit car is missing, both the checkbox and the plate name stop responding.
            // The car can then never be ticked, and redirectOrder would show its toast.
            if (isLimitExist) {
                cbCheck.setEnabled(true);
                tvName.setTextColor(mActivity.getResources().getColor(R.color.common_black));
                tvName.setOnClickListener(new OnViewClick(position));
            } else {
                cbCheck.setEnabled(false);
                tvName.setTextColor(mActivity.getResources().getColor(R.color.color_999999_text_gray));
                tvName.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * Returns the first ticked car. It is at most one car, because clicks clear every other
         * flag. It returns null when nothing is ticked.
         */
        MineCarInfo getCheckCar() {
            for (CarDataHolder data : mData) {
                if (data.isCheck) {
                    return data.info;
                }
            }
            return null;
        }

        class CarDataHolder {
            MineCarInfo info;

            boolean isCheck;
        }

        /**
         * Click handler for a car row's checkbox or name. It sets the flag for its own position
         * and clears all the others.
         */
        class OnViewClick implements View.OnClickListener {

            private int position;

            OnViewClick(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Every row is rewritten, not just the old and new ones, so exactly one tick
                // remains even if several were set before.
                int count = getCount();
                for (int i = 0; i < count; i++) {
                    CarDataHolder holder = (CarDataHolder) getItem(i);
                    holder.isCheck = i == position;
                }
                notifyDataSetChanged();
            }
        }
    }

    // 优惠ViewHolder
    class PreferentialHolder {
        /**
         * Cached child views of one coupon row, so getView can rebind a recycled row without new
         * lookups.
         */
        TextView tvTitle;

        TextView tvLimit;

        TextView tvStatus;

        TextView tvTime;

        TextView tvDetail;

        TextView btnUse;

        FrameLayout flType;

        TextView tvSubTitle;

        CheckBox cbCheck;

        ImageView cbHasChecked;

        TextView tvInclude;

        TextView tvTime4Donation;

        TextView tvType;
    }

    /**
     * Click handler for coupon rows, built per bind with the row's position. It acts by the
     * clicked view's id, and other ids do nothing.
     */
    class OnViewClick implements View.OnClickListener {
        private int position;

        OnViewClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_preferential: {
                    // Moves the single DONATION tick to this row and redraws, so getView clears
                    // the tick on the previously chosen row.
                    mCheckPosition = position;
                    MyCouponAdapter.this.notifyDataSetChanged();
                    break;
                }
                case R.id.mine_preferential_uses_tv: {
                    ShoppingCartCouponDetail info = (ShoppingCartCouponDetail) getItem(position);
                    switch (info.status) {
                        case 0: { // 未使用
                            // The analytics event is sent only in MY_COUPON mode, before the
                            // coupon type is checked.
                            if (mPageType == MyCouponPageType.MY_COUPON) {
                                UmengEventUtils.onEvent(mActivity, "313_COUPONS_USE");
                            }
                            if (info.main_type == 0) {
                                // 保養
                                String sub_type = info.sub_type;
                                // A sub_type that passes the number check opens the service list
                                // for that type. Anything else opens the service list with no
                                // type.
                                if (!TextUtils.isEmpty(sub_type) && RegexUtils.isNumber(sub_type)) {
                                    ServiceProjectActivity.startActivity(mActivity, Integer.parseInt(sub_type));
                                } else {
                                    ServiceProjectActivity.startActivity(mActivity);
                                }
                            } else {
                                // The validity start is converted with TimeUtils and compared with
                                // the current time from TimeUtils. A coupon whose start is still
                                // in the future only gets a toast and opens no dialog.
                                long sec = Long.parseLong(TimeUtils.str2TimeStamp(info.exp_start, "yyyy-MM-dd HH:mm:ss"));
                                if (sec > TimeUtils.getCurrentTimeStamp()) {
                                    ToastUtil.showToast(mActivity.getString(R.string.coupon_use_time_limit));
                                    return;
                                }
                                // Coupons that are already valid open the car picker. The picker
                                // searches mCars, which only the car-list constructor sets.
                                showPlateNumberDialog(mActivity, position);
                            }
                            break;
                        }
                        case 1: { // 已预约
                            // A status-1 coupon opens its order page from order_url in the shared
                            // web screen.
                            WebCommonActivity.openWeb(mActivity, info.order_url);
                            break;
                        }
                        case 2: { // 已使用
                            break;
                        }
                        case 3: { // 已过期
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The page modes that getView switches on. They choose the row widgets and how a tap is
     * handled.
     */
    public enum MyCouponPageType {
        MY_COUPON,

        DONATION,

        CHOICE_COUPON
    }
}
