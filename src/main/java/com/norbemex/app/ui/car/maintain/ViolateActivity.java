/*
 * Shows the traffic violations of one car: totals for unhandled count, fines and points, and a
 * list of each violation with its time, place, reason, fine, points and handled state. The car
 * comes from the launch intent or else from the current car, and a load starts at creation and
 * again on each tap of the animated refresh icon. Each successful load stores the response, fills
 * the views and pops up a summary dialog, and the load's finish step stops the animation and
 * stamps the refresh time.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ViolateBean;
import com.norbemex.app.bean.ViolateDetailBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.utils.TimeUtils;
import com.norbemex.library.view.gif.GifView;
import com.telralin.common.UserSet;

public class ViolateActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvViolate;
    private TextView tvRefreshTime;
    private TextView tvNotHandle;

    /**
     * 罚款金额
     */
    private TextView tvFine;

    /**
     * 违章扣分
     */
    private TextView tvAcc;
    /**
     * Animated refresh icon; it plays while a request runs and is also the refresh button.
     */
    private GifView gifView;
    private ViolateAdapter mAdapter;

    private AutoBean mCar;
    /**
     * Latest violation response; it stays null until the first load succeeds.
     */
    private ViolateBean mData;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ViolateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the car to show and lets the caller pick the request code.
     */
    public static void startActivity(Activity context, AutoBean car,
                                     int request) {
        Intent intent = new Intent(context, ViolateActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", car);
        context.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_violate);

        // The order matters: views must exist before listeners are set, and mCar must be set by
        // initExtras before loadData reads its id.
        initView();
        setListener();
        initExtras();

        loadData();
    }

    private void initView() {
        lvViolate = (ListView) findViewById(R.id.lv_common);
        lvViolate.setBackgroundColor(getResources().getColor(R.color.white));

        tvRefreshTime = (TextView) findViewById(R.id.tv_violate_time);
        tvNotHandle = (TextView) findViewById(R.id.tv_violate_not_handle);
        tvFine = (TextView) findViewById(R.id.tv_violate_fine);
        tvAcc = (TextView) findViewById(R.id.tv_violate_acc);
        gifView = (GifView) findViewById(R.id.gifv_violate_refresh);
        gifView.setGif(R.drawable.btn_refresh);

        mAdapter = new ViolateAdapter(this);
        lvViolate.setAdapter(mAdapter);
    }

    private void setListener() {
        gifView.setOnClickListener(this);
    }

    /**
     * The intent car wins; the current car is used when the intent has no car extra or there is no
     * intent.
     */
    private void initExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            mCar = (AutoBean) intent.getSerializableExtra("INTENT_EXTRA_DATA");
            if (null == mCar) {
                mCar = UserSet.getCurrentCar();
            }
        } else {
            mCar = UserSet.getCurrentCar();
        }
    }

    private void loadData() {
        gifView.play();
        tvRefreshTime.setText(R.string.violate_refresh_now);
        // Each call starts a new request, so tapping refresh again while one is running starts
        // another.
        HomeAPI.getViolate(mCar.getId(), new ObjectHttpCallback<ViolateBean>() {
            @Override
            protected void onSuccess(ViolateBean data) {
                super.onSuccess(data);
                // The response is dropped when the screen is already closing, so no views are
                // filled and no dialog is shown on it.
                if (isFinishing()) {
                    return;
                }
                mData = data;
                bindData2View();
                showDialog();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (isFinishing()) {
                    return;
                }
                // Stops the animation and replaces the "refreshing" text with the current time in
                // yyyy-MM-dd HH:mm form.
                gifView.stop();
                tvRefreshTime.setText(getString(
                        R.string.last_refresh_time_foramt, TimeUtils.getCurrentTimeStr("yyyy-MM-dd HH:mm"))); // 设置最后刷新时间
            }
        });
    }

    /**
     * With at least one violation the message gives the plate and the count under a view button;
     * with zero it gives a no-violation message under a close button. Neither button has a
     * listener, so both only close the dialog.
     */
    private void showDialog() {
        if (null == mData) {
            return;
        }
        AlertDialog dialog = new AlertDialog(this);
        if (null != mData && mData.getNum() > 0) {
            dialog.setMessage(getString(R.string.violate_format, mData.getCarnum(), mData.getNum()));
            dialog.setPositiveButton(R.string.view, null);
        } else {
            dialog.setMessage(getString(R.string.violate_no_format, mData.getCarnum()));
            dialog.setPositiveButton(R.string.close, null);
        }
        dialog.show();
    }

    private void bindData2View() {
        if (null == mData) {
            return;
        }
        mAdapter.setData(mData.getData());
        // A count above 0 turns the fine and points totals orange; 0 or below leaves them black.
        if (mData.getNum() > 0) {
            tvNotHandle.setText(Html.fromHtml(getString(R.string.violate_num, mData.getNum())));
            tvFine.setTextColor(getResources().getColor(R.color.color_ff9900_text_orange));
            tvAcc.setTextColor(getResources().getColor(R.color.color_ff9900_text_orange));
        } else {
            tvNotHandle.setText(Html.fromHtml(getString(R.string.violate_no_num, mData.getNum())));
            tvFine.setTextColor(getResources().getColor(R.color.title_000000));
            tvAcc.setTextColor(getResources().getColor(R.color.title_000000));
        }
        // The fine and points totals are shown as numbers with a currency unit and a points unit
        // appended.
        tvFine.setText(mData.getCost() + "元");
        tvAcc.setText(mData.getCredit() + "分");

        // The plate title is set only after the first successful load.
        getTitleBar().setTitle(mCar.getPlate_numbers());
        getTitleBar().setDisplayHomeAsUp(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gifv_violate_refresh) {
            loadData();
        }
    }

    private class ViolateAdapter extends BaseAdapter<ViolateDetailBean> {

        public ViolateAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_violate, parent, false);
                holder.tvAcc = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_acc);
                holder.tvAddress = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_address);
                holder.tvFine = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_fine);
                holder.tvHandleState = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_state);
                holder.tvReason = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_reason);
                holder.tvResource = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_resource);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tv_list_item_violate_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty or missing points value is shown as 0 points.
            ViolateDetailBean data = (ViolateDetailBean) getItem(position);
            String degree = data.getDegree();
            if (TextUtils.isEmpty(degree)) {
                degree = "0";
            }
            holder.tvAcc.setText(degree + "分");
            holder.tvTime.setText(data.getTime());
            holder.tvFine.setText(data.getCount() + "元");
            holder.tvAddress.setText(data.getLocation());
            holder.tvReason.setText(data.getReason());

            // Status 0 is shown as unhandled in red; any other value counts as handled and is
            // shown in orange.
            if (data.getStatus() == 0) {
                holder.tvHandleState.setText("未处理");
                holder.tvHandleState
                        .setTextColor(getResources().getColor(R.color.special_content_e42d4c));
            } else {
                holder.tvHandleState.setText("已处理");
                holder.tvHandleState
                        .setTextColor(getResources().getColor(R.color.color_f8b551_coupon_orange));
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tvHandleState;
            public TextView tvAddress;
            public TextView tvTime;
            public TextView tvResource;
            public TextView tvReason;
            public TextView tvAcc;
            public TextView tvFine;
        }
    }
}
