/*
 * Builds a membership page that shows the user's level progress, cash-back figures, discount and
 * privilege prompts, welfare coupons, a fixed grid of six services, the user's car and an
 * exclusive mechanic. One VippAPI.getVipIndex request feeds all of it. The request starts when the
 * view is created, on pull-to-refresh, after login, after a car is added, and after result code 3.
 * bindData stores the response in mVip and sets every view from it, so click handlers and the
 * welfare list later act on whatever the last successful load returned. All views are looked up
 * once in onViewCreated and its init helpers, and that has to happen before any load can bind.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.VippAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.privilege.PrivilegeCouponBean;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.bean.vip.VipBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UseCertificationJudge;
import com.norbemex.app.widget.FullHeightGridView;
import com.norbemex.app.widget.FullHeightListView;
import com.norbemex.app.widget.VipProgressBar;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.norbemex.library.utils.MathUtils;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;

import java.util.ArrayList;
import java.util.List;

public class MainVipFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the last non-null response passed to bindData and stays null until the first load
     * succeeds. getNextRecharge, the welfare item click, onClick and onActivityResult all read it
     * instead of issuing a new request.
     */
    private VipBean mVip;

    private LinearLayout llMec;
    private LinearLayout llCashBack;

    private ImageView ivCashBack;
    private ImageView ivCarLogo;
    private ImageView ivSex;
    private ImageView ivVip;
    private ImageView ivMecAvatar;

    private TextView tvMecName;
    private TextView tvMecOrder;
    private TextView tvUserName;
    private TextView tvDriveAge;
    private TextView tvCashBackPrompt;
    private TextView tvDiscount;
    private TextView tvPrivilege;
    private TextView tvCashBack;
    private TextView tvCashBackCycle;
    private TextView tvPrivilegePrompt;
    private TextView tvPlateNumber;
    private TextView tvCarType;
    private TextView tvCarDetail;
    private TextView tvCarAuth;

    private ImageButton ibtnMecPhone;

    private RelativeLayout rlHasCar;
    private RelativeLayout rlNoCar;

    private Button btnGoAuth;
    private Button btnGoOrder;
    private Button btnWelfare;
    private Button btnMecChange;

    private FullHeightGridView fhgvService;
    private FullHeightListView fhlvWelfare;

    private VipProgressBar vpbLevel;

    private MaterialRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        setFinishOnLoginCancel(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_vip;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        tvPrivilegePrompt = (TextView) view.findViewById(R.id.tv_main_vip_privilege_prompt);
        // The help button does nothing until mVip exists, because the help url comes from the
        // loaded data.
        view.findViewById(R.id.ibtn_main_vip_question).setOnClickListener(this);

        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_main_vip);
        // Pull-to-refresh calls loadData(false) so that no progress dialog is stacked on the pull
        // indicator. The request's onFinish then calls finishRefresh to end the pull state.
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData(false);
            }
        });

        tvUserName = (TextView) view.findViewById(R.id.tv_main_vip_name);
        tvDriveAge = (TextView) view.findViewById(R.id.tv_main_vip_drive_age);
        tvCashBackPrompt = (TextView) view.findViewById(R.id.tv_main_vip_cash_back_prompt);

        fhgvService = (FullHeightGridView) view.findViewById(R.id.fhgv_main_vip_service);

        btnGoAuth = (Button) view.findViewById(R.id.btn_main_vip_commit_license);
        btnGoAuth.setOnClickListener(this);

        tvDiscount = (TextView) view.findViewById(R.id.tv_main_vip_discount_prompt);
        tvPrivilege = (TextView) view.findViewById(R.id.tv_main_vip_recharge_privilege_prompt);

        btnWelfare = (Button) view.findViewById(R.id.btn_main_vip_welfare);
        btnWelfare.setOnClickListener(this);

        llCashBack = (LinearLayout) view.findViewById(R.id.ll_main_vip_cash_back);

        ivCashBack = (ImageView) view.findViewById(R.id.iv_main_vip_cash_back);

        tvCashBack = (TextView) view.findViewById(R.id.tv_main_vip_cash_back);
        tvCashBackCycle = (TextView) view.findViewById(R.id.tv_main_vip_cash_back_cycle);

        ivSex = (ImageView) view.findViewById(R.id.iv_main_vip_sex);
        ivVip = (ImageView) view.findViewById(R.id.iv_main_vip_vip);

        vpbLevel = (VipProgressBar) view.findViewById(R.id.vpb_main_vip);

        btnGoOrder = (Button) view.findViewById(R.id.btn_main_vip_go_order);
        btnGoOrder.setOnClickListener(this);

        fhlvWelfare = (FullHeightListView) view.findViewById(R.id.fhlv_main_vip_welfare);
        // Position indexes the same cert_gift list that bindData handed to the adapter. The size
        // check stops a tap from reading past the end when mVip has been replaced by a shorter
        // list. The coupon's url is routed through PPCarScheme rather than opened directly.
        fhlvWelfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mVip == null) {
                    return;
                }

                List<PrivilegeCouponBean> privilegeCouponBeanList = mVip.getCert_gift();

                if (privilegeCouponBeanList == null || privilegeCouponBeanList.size() <= position) {
                    return;
                }

                PrivilegeCouponBean privilegeCouponBean = privilegeCouponBeanList.get(position);

                PPCarScheme.startScheme(getActivity(), privilegeCouponBean.getUrl());
            }
        });
        fhlvWelfare.showDivider(false);

        // The car and mechanic views must be found before loadData, because bindData writes into
        // all of them as soon as the response arrives.
        initCarView(view);
        initMecView(view);

        loadData(true);
    }

    private void initMecView(View view) {
        tvMecName = (TextView) view.findViewById(R.id.tv_main_vip_mec_top);
        tvMecOrder = (TextView) view.findViewById(R.id.tv_main_vip_mec_bottom);

        llMec = (LinearLayout) view.findViewById(R.id.ll_main_vip_mec);

        ivMecAvatar = (ImageView) view.findViewById(R.id.iv_main_vip_mec_avatar);

        ibtnMecPhone = (ImageButton) view.findViewById(R.id.ibtn_main_vip_mec_call);
        ibtnMecPhone.setOnClickListener(this);

        btnMecChange = (Button) view.findViewById(R.id.btn_main_vip_mec);
    }

    /**
     * The whole mechanic block is shown only to logged-in users; bindData passes the login state
     * here on every bind.
     */
    private void toggleMecView(boolean isLogin) {
        llMec.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * The car section has two layouts that are never both visible; toggleHasCarOrNotView chooses
     * between them after data is bound.
     */
    private void initCarView(View view) {
        initHasCarView(view);
        initNoCarView(view);
    }

    private void initHasCarView(View view) {
        rlHasCar = (RelativeLayout) view.findViewById(R.id.rl_main_vip_has_car);

        ivCarLogo = (ImageView) view.findViewById(R.id.iv_main_vip_car_logo);

        tvPlateNumber = (TextView) view.findViewById(R.id.tv_main_vip_car_number);
        tvCarType = (TextView) view.findViewById(R.id.tv_main_vip_car_type);
        tvCarDetail = (TextView) view.findViewById(R.id.tv_main_vip_car_detail);
        tvCarAuth = (TextView) view.findViewById(R.id.tv_main_vip_car_auth);
        tvCarAuth.setOnClickListener(this);

    }

    /**
     * The add button in the no-car layout is the only view here with a listener; the onClick
     * handler decides between login, adding a car, or nothing.
     */
    private void initNoCarView(View view) {
        rlNoCar = (RelativeLayout) view.findViewById(R.id.rl_main_vip_no_car);

        view.findViewById(R.id.ibtn_main_vip_no_car_add).setOnClickListener(this);
    }

    private void loadData(boolean isShowProgress) {

        if (isShowProgress) {
            showProgress();
        }

        // The callback checks isFinishing before touching any view, because the response can
        // arrive after the fragment is leaving. onFinish clears both the progress dialog and the
        // refresh state whichever flag started the load, so hideProgress also runs after a
        // pull-to-refresh.
        VippAPI.getVipIndex(new ObjectHttpCallback<VipBean>() {

            @Override
            protected void onSuccess(VipBean obj) {
                super.onSuccess(obj);

                if (isFinishing()) {
                    return;
                }

                bindData(obj);
            }

            @Override
            protected void onFinish() {
                super.onFinish();

                if (isFinishing()) {
                    return;
                }

                hideProgress();
                mRefreshLayout.finishRefresh();
            }
        });
    }


    /**
     * A null response returns early, which keeps the previous mVip and everything already shown.
     * Otherwise mVip is replaced first, because getNextRecharge and the cash-back division below
     * read it rather than the parameter.
     */
    private void bindData(VipBean data) {
        if (data == null) {
            return;
        }

        mVip = data;

        // The service grid is static, yet it is rebuilt with a new adapter on every bind.
        setService();

        vpbLevel.setData(data.getCurrent_vip(), data.getLevels());

        ivSex.setVisibility(View.VISIBLE);
        // A sexuality of 1 shows the male icon and 2 the female icon. Any other value hides the
        // icon that was made visible just above.
        if (data.getSexuality() == 1) {
            ivSex.setImageResource(R.drawable.ic_sex_man);
        } else if (data.getSexuality() == 2) {
            ivSex.setImageResource(R.drawable.ic_sex_women);
        } else {
            ivSex.setVisibility(View.GONE);
        }

        // These defaults are overwritten at once by the certification branch below. The prompt
        // puts both thresholds into the text; for example, meet_consume_money 100 and
        // meet_return_money 5 read as spend 100, get 5 back, each formatted by
        // MathUtils.getDecimalPlaces.
        llCashBack.setVisibility(View.GONE);
        ivCashBack.setVisibility(View.VISIBLE);
        tvCashBackPrompt.setText("每消费" + MathUtils.getDecimalPlaces(data.getMeet_consume_money()) + "元就能拿到" + MathUtils.getDecimalPlaces(data.getMeet_return_money()) + "元的返现哦~");

        // A certified user sees the cash-back totals instead of the promotional image and loses
        // the license button. The current_vip branch further down sets btnGoAuth again, so its
        // final visibility is decided there, not here.
        if (UseCertificationJudge.isVip(data.getCertification())) {
            btnGoAuth.setVisibility(View.GONE);
            tvPrivilegePrompt.setVisibility(View.GONE);
            ivCashBack.setVisibility(View.GONE);
            llCashBack.setVisibility(View.VISIBLE);
        } else {
            btnGoAuth.setVisibility(View.VISIBLE);
            tvPrivilegePrompt.setVisibility(View.VISIBLE);
            ivCashBack.setVisibility(View.VISIBLE);
            llCashBack.setVisibility(View.GONE);
        }

        if (UserSet.isLogin()) {
            tvUserName.setText(data.getUsername());

            // A car age of zero or below hides the label instead of showing zero years.
            if (data.getCaryear() > 0) {
                tvDriveAge.setVisibility(View.VISIBLE);
                tvDriveAge.setText("车龄" + data.getCaryear() + "年");
            } else {
                tvDriveAge.setVisibility(View.GONE);
            }

            AutoBean autoBean = data.getAutoinfo();
            if (autoBean != null) {

                // The cash-back figure is total spending divided by the spend needed per unit of
                // return. With a total of 250, consume 100 and return 5, the ratio is 20 and the
                // result is 250 / 20 = 12.5. A negative total skips both labels, so they keep
                // their previous text.
                if (autoBean.getAll_consume_money() >= 0) {
                    tvCashBackCycle.setText("累计消费(元)\n" + MathUtils.getDecimalPlaces(autoBean.getAll_consume_money()));
                    tvCashBack.setText(MathUtils.getDecimalPlaces(autoBean.getAll_consume_money() / (this.mVip.getMeet_consume_money() / this.mVip.getMeet_return_money())));
                }

                ImageManager.loadBitmap("http://www.autoservice.example/auto/" + autoBean.getBrand_id(), ivCarLogo);
                tvPlateNumber.setText(autoBean.getPlate_numbers());
                // The label is first set to the brand, then replaced by brand and type joined with
                // no separator, or by whichever of the two is non-empty. When both are empty, the
                // brand text from this first line stays.
                tvCarType.setText(autoBean.getBrand());

                if (!TextUtils.isEmpty(autoBean.getBrand()) && !TextUtils.isEmpty(autoBean.getType())) {
                    tvCarType.setText(autoBean.getBrand() + autoBean.getType());
                } else if (!TextUtils.isEmpty(autoBean.getBrand())) {
                    tvCarType.setText(autoBean.getBrand());
                } else if (!TextUtils.isEmpty(autoBean.getType())) {
                    tvCarType.setText(autoBean.getType());
                }

                tvCarDetail.setText(autoBean.getCarStyleName());
            }

        } else {
            tvUserName.setText("未登录");
        }

        // A current_vip above 0 counts as having a level. If that level is valid and below the
        // number of levels, the discount prompt asks for the next recharge amount. For example,
        // with three levels, current_vip 3 hides the prompt and current_vip 1 shows the amount
        // from getNextRecharge.
        if (data.getCurrent_vip() > 0) {
            tvPrivilege.setVisibility(View.GONE);
            ivVip.setVisibility(View.VISIBLE);

            if (data.getCurrent_valid() > 0) {
                if (data.getCurrent_vip() >= data.getLevels().size()) {
                    tvDiscount.setVisibility(View.GONE);
                } else {
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText("再充值" + getNextRecharge() + "元即可开启下一级优惠");
                }
            } else {
                tvDiscount.setText("订单打折优惠已过期，充值后开启");
            }

            // These visibilities run after the certification branch, so a levelled user never sees
            // the license button and a user at level 0 always does.
            btnGoOrder.setVisibility(View.VISIBLE);
            btnGoAuth.setVisibility(View.GONE);
            btnWelfare.setVisibility(View.GONE);
        } else {
            tvPrivilege.setVisibility(View.VISIBLE);
            ivVip.setVisibility(View.GONE);

            btnGoOrder.setVisibility(View.GONE);
            btnGoAuth.setVisibility(View.VISIBLE);
            btnWelfare.setVisibility(View.VISIBLE);

            tvDiscount.setText("您还没有开启订单打折优惠");
        }

        // A new adapter is created and attached for each non-empty welfare list; the item click
        // above reads the same list back from mVip.
        List<PrivilegeCouponBean> welfareList = data.getCert_gift();
        if (welfareList != null && welfareList.size() > 0) {

            VipWelfareAdapter adapter = new VipWelfareAdapter(getActivity());
            fhlvWelfare.setAdapter(adapter);
            adapter.setData(welfareList);

        }

        // The car layout choice depends on both login state and the presence of car info, so it is
        // kept in its own method.
        bindHasCarOrNot(data);

        if (UserSet.isLogin()) {

            toggleMecView(true);

            ExclusiveMechanicBean mecBean = data.getExclusive_mechanic();

            // Without an assigned mechanic, the name and call button are hidden and the prompt and
            // button label invite the user to choose one. With a mechanic, they show the order
            // count and offer a change instead.
            if (mecBean == null) {

                tvMecName.setVisibility(View.GONE);
                ibtnMecPhone.setVisibility(View.GONE);

                tvMecOrder.setText("选择一个专业技师\n作为您的汽车管家\n替您解决一切问题");

                btnMecChange.setText("选择技师");

            } else {

                tvMecName.setVisibility(View.VISIBLE);
                ibtnMecPhone.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(mecBean.getMec_avatar())) {
                    ImageManager.loadBitmap(mecBean.getMec_avatar(), ivMecAvatar);
                }

                tvMecName.setText(mecBean.getMec_name());
                tvMecOrder.setText("为您服务过 " + mecBean.getMec_foryou_order() + " 个订单");

                btnMecChange.setText("更换技师");
            }

            // The change button only gets its listener during a logged-in bind, so it does nothing
            // until that has happened once.
            btnMecChange.setOnClickListener(this);
        } else {
            toggleMecView(false);
        }
    }

    /**
     * Finds the entry whose level equals current_vip and returns the count of the entry after it.
     * For example, with levels [1:500, 2:1000, 3:2000] and current_vip 1, the match is at index 0
     * and 1000 is returned. It returns 0 when there is no data, the list is empty, the level is
     * not found, or the level is the last entry.
     */
    private float getNextRecharge() {
        if (mVip == null) {
            return 0;
        }

        int currentVip = mVip.getCurrent_vip();

        List<PrivilegeRechargeLevelBean> levelBeanList = mVip.getLevels();
        if (levelBeanList == null || levelBeanList.size() <= 0) {
            return 0;
        }

        int index = 0;
        for (PrivilegeRechargeLevelBean levelBean : levelBeanList) {
            if (levelBean.getLevel() == currentVip && levelBeanList.size() > (index + 1)) {
                return levelBeanList.get(index + 1).getCount();
            }

            index++;
        }

        return 0;
    }

    /**
     * Logged-out users always get the no-car layout. Logged-in users get it only when autoinfo is
     * null. bindCarAuth runs first, and for a null car it makes the same no-car choice.
     */
    private void bindHasCarOrNot(VipBean data) {
        if (data == null) {
            return;
        }

        if (UserSet.isLogin()) {
            AutoBean autoBean = data.getAutoinfo();

            bindCarAuth(autoBean);

            if (autoBean == null) {
                toggleHasCarOrNotView(false);
            } else {
                toggleHasCarOrNotView(true);
            }
        } else {
            toggleHasCarOrNotView(false);
        }
    }

    private void toggleHasCarOrNotView(boolean hasCar) {
        rlHasCar.setVisibility(hasCar ? View.VISIBLE : View.GONE);
        rlNoCar.setVisibility(hasCar ? View.GONE : View.VISIBLE);
    }

    /**
     * Statuses -1, 0 and 2 all show the not-certified label in white, and 1 shows the certified
     * label in gold with its icon. Any other status leaves the label as it was.
     */
    private void bindCarAuth(AutoBean data) {
        if (data != null) {
            switch (CarCertificationJudge.getStatus(data.getCertification())) {
                case -1:
                case 0:
                case 2:
                    tvCarAuth.setText("未认证");
                    tvCarAuth.setTextColor(getResources().getColor(R.color.white));
                    tvCarAuth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_not_auth_selector, 0, 0);
                    break;
                case 1:
                    tvCarAuth.setText("已认证");
                    tvCarAuth.setTextColor(getResources().getColor(R.color.main_tyrant_gold_aa8e68));
                    tvCarAuth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_auth, 0, 0);
                    break;
            }
        } else {
            toggleHasCarOrNotView(false);
        }
    }

    private void setService() {

        // The three arrays are read in parallel by index, and the loop runs a fixed six times.
        // Each array therefore needs at least six entries in matching order, or a cell pairs the
        // wrong title, text and icon.
        String[] title = {"免费检测", "免费上门", "免费洗车", "免费代办", "车险专享", "理赔专享"};
        String[] content = {"车辆安全深度服务", "车辆故障排查", "全城多店通用", "6年内车辆年检", "1对1理车秘书服务", "免费代办3%慰问金"};
        int[] icon = {R.drawable.ic_service_detection, R.drawable.ic_service_visit, R.drawable.ic_service_wash, R.drawable.ic_service_inspection, R.drawable.ic_service_insurance, R.drawable.ic_service_claims};

        List<ServiceDataHolder> mDatas = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ServiceDataHolder holder = new ServiceDataHolder();
            holder.title = title[i];
            holder.content = content[i];
            holder.icon = icon[i];

            mDatas.add(holder);
        }

        ServiceAdapter mAdapter = new ServiceAdapter(getActivity());
        fhgvService.setAdapter(mAdapter);
        mAdapter.setData(mDatas);
    }

    /**
     * Logging in changes the name, car and mechanic sections, so the page reloads with the
     * progress dialog.
     */
    @Override
    protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);

        loadData(true);
    }

    /**
     * A newly added car must replace the no-car layout, and that needs the server's autoinfo, so
     * the page reloads.
     */
    @Override
    protected void onAddCarSuccess(AutoBean autoBean) {
        super.onAddCarSuccess(autoBean);
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The license button and the welfare button share a target, the car certification flow
            // in MyCarsActivity.
            case R.id.btn_main_vip_commit_license:
            case R.id.btn_main_vip_welfare:
                MyCarsActivity.certificationCar(this);
                break;
            case R.id.ibtn_main_vip_no_car_add:

                // A logged-out tap starts login for a result instead of adding a car; onLogin then
                // reloads the page.
                if (!UserSet.isLogin()) {
                    LoginActivity.startActivityForResult(this);
                    break;
                }

                // Before the first successful load mVip is null and the car is treated as missing;
                // the car auth and call clicks below still rely on data having loaded at least once.
                AutoBean autoBean = mVip == null ? null : mVip.getAutoinfo();
                // A car that is already certified makes the add button do nothing.
                if (autoBean != null && CarCertificationJudge.isAuth(autoBean.getCertification())) {
                    break;
                }

                AddEditCarActivity.addCar(this);
                break;
            case R.id.tv_main_vip_car_auth:

                // The auth label only opens certification for an existing car that is not yet
                // certified; otherwise the tap is ignored.
                if (mVip.getAutoinfo() == null || CarCertificationJudge.isAuth(mVip.getAutoinfo().getCertification())) {
                    break;
                }

                AddEditCarActivity.certification(this, mVip.getAutoinfo());
                break;
            case R.id.ibtn_main_vip_mec_call:
                // The mechanic's number comes from the loaded data, and SystemUtils asks for
                // confirmation before dialling.
                SystemUtils.confirmBeforeCall(getActivity(), mVip.getExclusive_mechanic().getMec_tel());
                break;
            case R.id.btn_main_vip_go_order:
                ServiceProjectActivity.startActivity(getActivity());
                break;
            case R.id.btn_main_vip_mec:
                MyExclusiveMechanicActivity.choiceMechanic(this);
                break;
            case R.id.ibtn_main_vip_question:
                if (mVip == null) {
                    break;
                }
                WebCommonActivity.openWeb(getActivity(), mVip.getHelp_url());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so nothing is reloaded after the user backs
        // out.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Result code 3 triggers a full reload with the progress dialog.
            case 3:
                loadData(true);
                break;
            case 19:
                // the car was just submitted for certification; show it as not yet certified
                if (mVip == null) {
                    loadData(true);
                } else {
                    // When data is cached, only the car's status is changed locally and the auth
                    // label redrawn, which avoids a network round trip. A reload happens only when
                    // nothing has been loaded yet.
                    AutoBean autoBean = mVip.getAutoinfo();
                    autoBean.setCert_status(0);
                    bindCarAuth(autoBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One cell of the service grid: a title, a line of description and a drawable resource id.
     * setService fills one per service and hands the list to ServiceAdapter.
     */
    protected static class ServiceDataHolder {
        String title;
        String content;
        int icon;
    }
}
