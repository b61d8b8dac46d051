/*
 * Places an order that uses a coupon. It fetches the coupon's projects, pre-selects every
 * sub-project with its first part set to quantity 1, shows them in a fully expanded list, and on
 * commit checks the selection, contact, reservation time and invoice before posting the order. The
 * top controller supplies contact, location and time, and the bottom controller supplies invoice
 * and remark; both are bound to the same inflated content view. A PartsView panel edits a
 * sub-project's parts and writes the result back into the adapter's bean. After a successful post,
 * it opens the order detail and returns the coupon id with RESULT_OK.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.MaintainAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.CouponDetailBean;
import com.norbemex.app.bean.ShoppingCartProjectCouponBean;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.Bean.ShoppingCartPartsBean;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;
import com.telralin.common.UserSet;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.FullHeightExpandableListView;
import com.telralin.widget.PartsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类：优惠券下单
 */
public class CouponOrderActivity extends BaseActivity implements View.OnClickListener {
    private String mCouponId;
    /**
     * Stays -1 when the launching intent carries no car id.
     */
    private int mCarId;
    private TextView tvTitle;
    private PartsView pvParts;
    private FullHeightExpandableListView lvProject;
    private ShoppingCarAdapter mAdapter;

    private ShoppingCarOrderTopController mTopController;
    private ShoppingCarOrderBottomController mBottomController;

    /**
     * The car id is added only when a current car exists; otherwise onCreate reads the default -1.
     */
    public static void startActivity(Context context, String title, String couponId) {
        Intent intent = new Intent(context, CouponOrderActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", couponId);
        if (UserSet.getCurrentCar() != null)
            intent.putExtra("INTENT_EXTRA_CAR_ID", UserSet.getCurrentCar().getId());
        intent.putExtra("INTENT_EXTRA_TITLE", title);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String title, String couponId, int carId,
                                              int requestCode) {
        Intent intent = new Intent(activity, CouponOrderActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", couponId);
        intent.putExtra("INTENT_EXTRA_CAR_ID", carId);
        intent.putExtra("INTENT_EXTRA_TITLE", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCouponId = intent.getStringExtra("INTENT_EXTRA_ID");
        mCarId = intent.getIntExtra("INTENT_EXTRA_CAR_ID", -1);
        String title = intent.getStringExtra("INTENT_EXTRA_TITLE");
        // The layout is inflated once so that the same view can be given to both controllers to
        // find their widgets in.
        View contentView = getLayoutInflater().inflate(R.layout.activity_coupon_order, null);
        setContentView(contentView);

        getTitleBar().setTitle(R.string.coupon_order);
        getTitleBar().setDisplayHomeAsUp(true);

        mBottomController = new ShoppingCarOrderBottomController(this);
        mTopController = new ShoppingCarOrderTopController(this);

        mBottomController.initView(contentView);
        mTopController.initView(contentView);

        tvTitle = (TextView) findViewById(R.id.tv_coupon_order_title);
        // The coupon title is shown wrapped in a quotation mark on each side, followed by 包含.
        tvTitle.setText("”" + title + "”包含");

        lvProject = (FullHeightExpandableListView) findViewById(R.id.felv_coupon_order_detail);
        lvProject.setDividerHeight(0);
        mAdapter = new ShoppingCarAdapter(this, ShoppingCarAdapter.ShoppingCarType.COUPON_ORDER);
        lvProject.setAdapter(mAdapter);
        lvProject.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                childClick(groupPosition, childPosition);
                // Returning true marks the child click as handled.
                return true;
            }
        });

        lvProject.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so the default expand or collapse does not
                // happen and the groups stay as expandListView left them.
                return true;
            }
        });

        // Clicks reported by the adapter's own item views go to the same childClick as list row
        // clicks, so both open the parts panel the same way.
        mAdapter.setOnChildClickListener(new ShoppingCarAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                childClick(groupPosition, childPosition);
            }
        });

        findViewById(R.id.btn_shopping_car_order_commit).setOnClickListener(this);
        // The detail request is asynchronous and only starts here; pvParts is assigned by
        // initPartsView right after.
        loadCouponDetail(mCouponId);
        initPartsView();
    }

    private void initPartsView() {
        pvParts = (PartsView) findViewById(R.id.pv_coupon_order_parts);
        pvParts.init(PartsView.PartsPageType.COUPON_ORDER);
        pvParts.setOnPartsConfirmListener(new PartsView.OnPartsConfirmListener() {
            @Override
            public void onConfirm(int groupPosition, int childPosition, List<ShoppingCartPartsBean> parts) {
                onEditPartsResult(groupPosition, childPosition, parts);
            }
        });
    }

    /**
     * 当项目被点击的时候
     *
     * @param groupPosition 项目组号
     * @param childPosition 项目子号
     */
    private void childClick(int groupPosition, int childPosition) {
        ShoppingCartSubprojectBean bean = mAdapter.getChild(groupPosition, childPosition);
        List<ShoppingCartPartsBean> parts = bean.getItems();
        // The parts panel opens only for a sub-project with more than one part; with zero or one
        // part, the click does nothing.
        if (parts != null && parts.size() > 1) {
            pvParts.setData(bean.getItems(), groupPosition, childPosition);
            pvParts.showPratsView();
        }
    }

    /**
     * 修改配件成功的回传事件处理
     *
     * @param groupPosition 项目组号
     * @param childPosition 项目子号
     * @param parts         配件数据
     */
    private void onEditPartsResult(int groupPosition, int childPosition, List<ShoppingCartPartsBean> parts) {
        ShoppingCartSubprojectBean bean = mAdapter.getChild(groupPosition, childPosition);
        // The confirmed parts list replaces the bean's list, and the adapter is told to redraw.
        bean.setItems(parts);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The panel counts as hidden when it is shifted by a full screen width; otherwise Back
        // closes the panel instead of leaving the activity.
        if (pvParts.getTranslationX() == pvParts.getScreenWidth()) {
            super.onBackPressed();
        } else {
            pvParts.hidePartsView();
        }
    }

    /**
     * 展开所有项目
     */
    private void expandListView() {
        // Every group is expanded, from the last down to the first, so all sub-projects are
        // visible.
        for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
            lvProject.expandGroup(i);
        }
    }

    private void loadCouponDetail(String couponId) {
        showProgress();
        MaintainAPI.getCouponDetail(couponId, new ObjectHttpCallback<CouponDetailBean>() {
            @Override
            protected void onSuccess(CouponDetailBean bean) {
                super.onSuccess(bean);
                // A response that arrives after the activity started finishing is ignored.
                if (isFinishing())
                    return;
                List<ShoppingCartProjectCouponBean> data;

                data = bean.getProject();
                // Defaults are applied to the response beans before they are copied into the
                // adapter list, so the list starts with every sub-project chosen.
                defaultAddNumber(data);
                if (data != null && data.size() > 0) {
                    List<ShoppingCartProjectBean> beans = new ArrayList<>();
                    for (ShoppingCartProjectCouponBean bean1 : data) {
                        // Each coupon project's sub-project list is passed to setItem before the
                        // bean is added as a ShoppingCartProjectBean.
                        bean1.setItem(bean1.getItems());
                        beans.add(bean1);
                    }
                    // With a null or empty project list, the adapter keeps its current data, but
                    // the top controller is still set from the adapter's data and the groups are
                    // still expanded.
                    mAdapter.setData(beans);
                }
                // The top controller receives the projects of the adapter's data after this
                // response is put into the adapter.
                mTopController.setData(bean.getContact(), bean.getLocationList(),
                        ShoppingCartProjectCouponBean.getProjects(mAdapter.getData()));
                expandListView();
            }

            @Override
            protected void onFinish() {
                // Progress is hidden in onFinish, which covers both success and failure of the
                // request.
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * 默认选中所有子项目，并把每个子项目的第一个配件数量设为1
     */
    private void defaultAddNumber(List<ShoppingCartProjectCouponBean> data) {
        // Null project lists, empty sub-project lists, null sub-projects and empty part lists are
        // skipped. Every non-null sub-project is marked chosen even when it has no parts.
        if (data == null) {
            return;
        }
        for (ShoppingCartProjectCouponBean projectBean : data) {
            List<ShoppingCartSubprojectBean> subProjects = projectBean.getItems();
            if (subProjects == null || subProjects.size() == 0) {
                continue;
            }
            for (ShoppingCartSubprojectBean bean : subProjects) {
                if (bean == null)
                    continue;
                bean.setChoice(true);
                List<ShoppingCartPartsBean> parts = bean.getItems();
                if (parts == null || parts.size() == 0)
                    continue;
                // The loop breaks after its first pass, so only the first part is set. With parts
                // A, B and C, A gets number 1 and B and C keep their values.
                for (ShoppingCartPartsBean part : parts) {
                    part.setNumber(1);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shopping_car_order_commit:
                // Checks run in this order: something chosen, a contact id above 0, non-empty
                // project params, a reservation time, then a well-formed invoice. The first
                // failing check stops the commit.
                if (!mAdapter.hasChecked()) {
                    ToastUtil.showToast("请先选择项目~");
                    return;
                }
                String m_coupon_id = mCouponId;
                int m_car_id = mCarId;
                int contact_id = mTopController.getContactId();
                if (contact_id <= 0) {
                    ToastUtil.showToast(R.string.input_contact);
                    return;
                }
                String projects = ShoppingCartProjectCouponBean.getProjectParams(mAdapter.getData(), false);
                if (TextUtils.isEmpty(projects)) {
                    ToastUtil.showToast("请先选择项目~");
                    return;
                }
                String reserve_time = mTopController.getTime();
                if (TextUtils.isEmpty(reserve_time)) {
                    ToastUtil.showToast(R.string.choice_reserve_time);
                    return;
                }
                // No toast is shown here when the invoice check fails.
                if (!mBottomController.isInvoiceWellForm()) {
                    return;
                }
                String invoice_payload = mBottomController.getInvoiceJson();
                String m_customer_remark = mBottomController.getRemark();

                Map<String, Object> request = ApiClient.getCouponOrderUrl(getBaseCode(), m_coupon_id,
                        m_car_id, contact_id, projects, reserve_time, invoice_payload, m_customer_remark);
                showProgress();
                CommonHttpUtils.getInstance().sendHttpPost(this, request, new CommonHttpUtils.CommonCallback() {
                    @Override
                    public void onsuess(JSONObject json) {
                        super.onsuess(json);
                        // optInt yields 0 when the response has no id.
                        int orderId = json.optInt("id");
                        // The order detail opens before this activity finishes and returns the
                        // coupon id to its caller.
                        OrderDetailActivity.startActivity(CouponOrderActivity.this, orderId, true);
                        ToastUtil.showToast("下单成功!");
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_ID", mCouponId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the top controller; the null check covers a result that
        // arrives before onCreate has created it.
        if (mTopController != null) {
            mTopController.onActivityResult(requestCode, resultCode, data);
        }
    }

}
