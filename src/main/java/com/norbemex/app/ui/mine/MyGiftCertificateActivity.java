/*
 * Shows the signed-in user's gift certificates as a paged list, fetched through CarAPI one page at
 * a time. Each response carries a certification flag that decides whether a promo header image is
 * shown and which empty-state view is offered. A page number of 1 replaces the whole list with a
 * new adapter, and any higher page is appended to the list the adapter already holds.
 * Pull-to-refresh, login and a successful return from request code 19 all restart at page 1, while
 * scrolling to the end requests the next page.
 */
package com.norbemex.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.CarAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.GiftCertificateBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.vipp.VipGiftActivity;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.recyclerview.EndlessRecyclerView;
import com.norbemex.app.widget.recyclerview.HorizontalDividerItemDecoration;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.JsonUtils;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.UI.WebCommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGiftCertificateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Convenience launcher that starts this screen with no extras from any Context.
     */
    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, MyGiftCertificateActivity.class));
    }

    private ImageView mADView;
    /**
     * Page to request next, counted from 1: refresh() resets it to 1 and loadMore() increments it
     * before calling loadData().
     */
    private int mPage = 1;
    private EndlessRecyclerView mRecyclerView;
    /**
     * The same list object is given to GiftAdapter, so adding later pages here and calling
     * notifyDataSetChanged() shows them without a new adapter.
     */
    private List<GiftCertificateBean> mGifts;
    private GiftAdapter mAdapter;
    private AQuery mAQuery;
    /**
     * Overwritten from the "certification" field of every page response, so the header and the
     * empty view follow the latest answer.
     */
    private boolean isCertification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAQuery = new AQuery(this);
        setContentView(R.layout.activity_my_gift_certificate);
        getTitleBar().setDisplayHomeAsUp(true);
        getTitleBar().setTitle(R.string.my_gift);
        initView();

        // The first load shows the progress indicator, unlike a pull-to-refresh, which passes
        // false.
        refresh(true);
    }

    private void initView() {
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.ercv_my_gift_certificate);

        mGifts = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingListener(new EndlessRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRefresh() {
                refresh(false);
            }
        });

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
    }

    /**
     * Chooses icon, title and action text by certification state. Certified users are sent to
     * VipGiftActivity and others to car certification.
     */
    private void addEmptyView() {
        int icon;
        int title;
        int action;

        if (isCertification) {
            icon = R.drawable.ic_my_gift_empty;
            title = R.string.my_gift_empty;
            action = R.string.my_gift_empty_action;
        } else {
            icon = R.drawable.ic_my_gift_empty_not_auth;
            title = R.string.my_gift_empty_not_auth;
            action = R.string.my_gift_empty_action_not_auth;
        }
        View emptyView = ViewUtils.getDefaultEmptyView(this, icon, title, action,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time, so the target follows the latest response
                        // even though the texts were fixed when the view was built.
                        if (isCertification) {
                            VipGiftActivity.startActivity(MyGiftCertificateActivity.this);
                        } else {
                            MyCarsActivity.certificationCar(MyGiftCertificateActivity.this);
                        }
                    }
                });
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * Replaces both the list and the adapter, which drops any pages loaded before, so a refresh
     * never mixes old and new pages.
     */
    private void setAdapter(List<GiftCertificateBean> gifts) {
        mGifts = gifts;
        mAdapter = new GiftAdapter(this, mGifts);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Inflates and adds the header only once, tracked by mADView being non-null, so repeated page
     * loads do not stack headers.
     */
    private void addHeightView() {
        if (mADView == null) {
            View header = View.inflate(this, R.layout.view_my_gift_certificate_header, null);
            mADView = (ImageView) header.findViewById(R.id.iv_my_gift_certificate_header);
            mADView.setImageResource(R.drawable.ic_my_gift_ad);
            mADView.setOnClickListener(this);
            mRecyclerView.addHeaderView(header);
        }
        // Once the user is certified the image is hidden, and nothing here makes it visible again
        // for the life of the activity.
        if (isCertification && mADView.getVisibility() != View.GONE) {
            mADView.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks return early if the activity is finishing, so no views are touched after it
     * starts to close.
     */
    private void loadData() {
        CarAPI.getGiftCertificate(mPage, new SimpleHttpCallback() {

            @Override
            protected void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (isFinishing()) {
                    return;
                }

                // optInt yields 0 when the field is missing, and that value is passed to
                // CarCertificationJudge.isAuth like any other.
                int auth = json.optInt("certification");
                isCertification = CarCertificationJudge.isAuth(auth);
                // The header is ensured before the list is set, so it exists by the time the
                // adapter is attached.
                addHeightView();

                List<GiftCertificateBean> gifts = JsonUtils.fromArrayJson(json.optString("items"),
                        GiftCertificateBean.class);
                // A missing or unparsable "items" value becomes an empty page, so the code below
                // never handles null.
                if (gifts == null) {
                    gifts = new ArrayList<>();
                }
                // Example: a refresh sets mPage to 1 and replaces the list; scrolling then sets it
                // to 2 and the second page's items are appended after the first page's.
                if (mPage <= 1) {
                    if (gifts.size() <= 0) {
                        // The empty view is built only on the first empty first page, and its icon
                        // and texts keep the certification state of that moment.
                        if (mRecyclerView.getEmptyView() == null) {
                            addEmptyView();
                        }
                    }
                    setAdapter(gifts);
                } else {
                    mGifts.addAll(gifts);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (isFinishing()) {
                    return;
                }
                // Runs after success or failure. It passes the page just requested to
                // loadComplete, so a load-more that fails still leaves mPage advanced.
                hideProgress();
                mRecyclerView.loadComplete(mPage);
            }
        });
    }

    /**
     * Also called from onLogin and onActivityResult, so a new login or a returning screen reloads
     * from the start.
     */
    private void refresh(boolean showProgress) {
        mPage = 1;
        if (showProgress) {
            showProgress();
        }
        loadData();
    }

    private void loadMore() {
        mPage++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_gift_certificate_header:
                MyCarsActivity.startActivity(this);
                break;
        }
    }

    @Override
    protected void onLogin(AutoBean user) {
        super.onLogin(user);
        refresh(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 19 triggers a reload. Any other result or request code
        // is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 19:
                        refresh(true);
                        break;
                }
                break;
        }
    }

    private final class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

        private List<GiftCertificateBean> mData;
        private AQuery mAQuery;
        /**
         * A fixed horizontal padding of 30dp converted to pixels, used on the active "use" button.
         */
        private int mPadding = (int) DeviceUtils.dipToPx(30);

        GiftAdapter(Context context, List<GiftCertificateBean> data) {
            this.mData = data;
            mAQuery = new AQuery(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_my_gift_certificate, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            GiftCertificateBean gift =  mData.get(i);
            viewHolder.tvTitle.setText(gift.getTitle());
            viewHolder.tvTime.setText(gift.getUse_end_time());
            viewHolder.tvPrice.setText("￥" + MathUtils.getDecimalPlaces(gift.getReal_price()));
            mAQuery.id(viewHolder.ivIcon).image(gift.getImage());

            // The end date is parsed with pattern yyyy-MM-dd and the result is read as a number,
            // so Long.parseLong throws NumberFormatException if the returned text is not numeric.
            long time = Long.parseLong(TimeUtils.str2TimeStamp(gift.getUse_end_time(),
                    "yyyy-MM-dd"));
            // Current time is converted from milliseconds to seconds before the comparison. If the
            // end-date stamp is T, the certificate counts as expired as soon as the current time
            // in seconds is greater than T.
            if (System.currentTimeMillis() / 1000 > time) {
                viewHolder.btnUse.setText("已过期");
                viewHolder.btnUse.setTextColor(getResources().getColor(R.color.title_000000));
                // Each branch sets text, colour, background, padding and gravity, because rows are
                // recycled and a reused row would otherwise keep the other branch's look.
                viewHolder.btnUse.setBackgroundDrawable(null);
                viewHolder.btnUse.setPadding(0, 0, 0, 0);
                viewHolder.btnUse.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                viewHolder.btnUse.setText("使用");
                viewHolder.btnUse.setTextColor(getResources().getColor(R.color.color_btn_fish_stroke_selector));
                viewHolder.btnUse.setBackgroundResource(R.drawable.btn_fish_stroke_selector);
                viewHolder.btnUse.setPadding(mPadding, 0, mPadding, 0);
                viewHolder.btnUse.setGravity(Gravity.CENTER);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows while no list is held.
            return mData == null ? 0 : mData.size();
        }

        final class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvTime;
            final TextView tvPrice;
            final ImageView ivIcon;
            final Button btnUse;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adapter position 0 is the header view
                        GiftCertificateBean gift = mData.get(ViewHolder.this.getAdapterPosition() - 1);
                        // Opens the certificate's own URL in the shared web screen, using the item
                        // found after the header offset.
                        WebCommonActivity.openWeb(MyGiftCertificateActivity.this, gift.getUrl());
                    }
                });
                tvTitle = (TextView) itemView.findViewById(R.id.tv_list_item_my_gift_certificate_title);
                tvTime = (TextView) itemView.findViewById(R.id.tv_list_item_my_gift_certificate_time);
                tvPrice = (TextView) itemView.findViewById(R.id.tv_list_item_my_gift_certificate_price);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_list_item_my_gift_certificate);
                btnUse = (Button) itemView.findViewById(R.id.btn_list_item_my_gift_certificate_use);
            }
        }

        private class OnViewClickListener implements View.OnClickListener {
            private int position;
            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                v.getId();
            }
        }
    }
}
