/*
 * Lists the coupons in a shopping-cart coupon bean and lets the user pick one whose base_price
 * does not exceed the order cost. A caller starts it with startActivityForResult, passing the bean
 * and the cost as extras. A valid pick updates the isChecked flags on the bean's detail list and
 * returns the whole bean with RESULT_OK. Pull-to-refresh and load-more are switched off once the
 * adapter is set, and the paging callbacks only move a page number and forward it to initdata.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.MathUtils;
import com.telralin.Adapter.mine.MyCouponAdapter;
import com.telralin.Bean.ShoppingCartCouponBean;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.util.ToastUtil;
import com.telralin.widget.XListView;

public class ChoiceCouponActivity extends BaseActivity implements XListView.IXListViewListener {
    private int mIndexPage;
    private MyCouponAdapter mAdapter;
    private XListView mXListView;
    private ShoppingCartCouponBean mCoupon;
    private float mCost;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    static void startActivityForResult(Activity activity, ShoppingCartCouponBean coupon, float cost,
                                       int requestCode) {
        Intent intent = new Intent(activity, ChoiceCouponActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", coupon);
        intent.putExtra("INTENT_EXTRA_MESSAGE", cost);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCoupon = (ShoppingCartCouponBean) intent.getSerializableExtra("INTENT_EXTRA_DATA");
        // A missing cost falls back to 0, so any coupon with a positive base_price would then be
        // refused.
        mCost = intent.getFloatExtra("INTENT_EXTRA_MESSAGE", 0);
        setContentView(R.layout.activity_preferential_coupon_view);
        initview();
    }

    private void initview() {
        getTitleBar().setTitle(R.string.choice_coupon);
        getTitleBar().setDisplayHomeAsUp(true);
        mXListView = (XListView) this.findViewById(R.id.preferential_coupoon_list_view);
        mXListView.setCacheColorHint(0);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });

        // The adapter gets the bean's own detail list, the same list that itemClick indexes and
        // onCheckChange edits.
        mAdapter = new MyCouponAdapter(this, mCoupon.detail, MyCouponAdapter.MyCouponPageType.CHOICE_COUPON);
        mXListView.setAdapter(mAdapter);
        // Both pull gestures were enabled above and are disabled here, after the adapter is
        // attached.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);
    }

    private void itemClick(int position) {
        // The click position is moved back by one before indexing detail; for example, a click at
        // position 1 reads detail index 0.
        position--;
        ShoppingCartCouponDetail couponDetail = mCoupon.detail.get(position);

        // Example: with base_price 100 and cost 80, a toast shows the formatted limit and nothing
        // is returned; with cost 120, the coupon is accepted.
        if (couponDetail.base_price > mCost) {
            ToastUtil.showToast(getString(R.string.coupon_use_limit_format,
                    MathUtils.getDecimalPlaces(couponDetail.base_price)));
        } else {
            // This toggles the clicked entry, so clicking a coupon that is already checked
            // unchecks it and still returns RESULT_OK.
            onCheckChange(position);
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_DATA", mCoupon);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 切换所选项的选中状态，其它项全部取消选中
     *
     * @param position 所选项的位置
     */
    private void onCheckChange(int position) {
        // The index moves in step with the loop. For position 2 of three items, items 0 and 1 are
        // set false and item 2 is flipped.
        int index = 0;
        for (ShoppingCartCouponDetail detail : mCoupon.detail) {
            if (index == position) {
                detail.isChecked = !detail.isChecked;
            } else {
                detail.isChecked = false;
            }
            index++;
        }
    }

    private void load() {
        mIndexPage = 1;
        initdata(mIndexPage, 0);
    }

    private void initdata(int index, final int loadtype) {
    }

    @Override
    public void onRefresh() {
        mIndexPage = 1;
        initdata(mIndexPage, 1);
    }

    @Override
    public void onLoadMore() {
        mIndexPage += 1;
        // The second argument to initdata is 0 from load, 1 from onRefresh and 2 from onLoadMore.
        // Load-more raises the page by one each time, while load and refresh reset it to 1.
        initdata(mIndexPage, 2);
    }

}
