/*
 * Shows a two-tab privilege screen, with certification on tab 0 and recharge on tab 1, under a
 * header holding the plate number, a consume-progress ring, cashback totals, the user's name and
 * avatar, and an optional ad banner. Each fetch through VippAPI caches its bean in mAuth or
 * mRecharge, binds the shared header from it and hands it to the child tab fragment found by its
 * VIPPTab tag. Tab switches reuse a cached bean and rebind only the header, while login, logout
 * and pull-to-refresh fetch again for the current tab. onCreateView must build the tab host before
 * onViewCreated runs, because handleArguments may switch tabs. Only the certification response
 * carries the banner, whose visibility is decided after its image loads.
 */
package com.norbemex.app.ui.vipp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.VippAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.privilege.PrivilegeAuthBean;
import com.norbemex.app.bean.privilege.PrivilegeBannerBean;
import com.norbemex.app.bean.privilege.PrivilegeBaseBean;
import com.norbemex.app.bean.privilege.PrivilegeCertificationBean;
import com.norbemex.app.bean.privilege.PrivilegeRechargeBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.VIPPTab;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.common.GuideKeeper;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.widget.CircularSeekBar;
import com.norbemex.app.widget.FragmentTabHost;
import com.norbemex.app.widget.NumBgView;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.MineInfoActivity;
import com.telralin.common.UserSet;

import java.util.List;

/**
 * Serves as the click listener for the header and banner widgets and as the tab-change listener of
 * its own tab host.
 */
public class VIPPBaseFragment extends BaseFragment implements View.OnClickListener, TabHost.OnTabChangeListener {
    protected final static String TAG = VIPPBaseFragment.class.getSimpleName();

    private AQuery mAQuery;

    private MaterialRefreshLayout refreshLayout;

    private RelativeLayout rlSeek;
    private FrameLayout flAd;
    private ImageView ivBanner;

    private ImageView ivAvatar;
    private TextView tvCarNum;
    private Button btnCashBack;
    private TextView tvName;
    private Button btnConsumeCount;
    private View btnViewPrivilege;
    private TextView tv2AuthPrompt;
    private View btnGoAuth;

    private LinearLayout llCosume;
    private CircularSeekBar sbConsume;
    private NumBgView nbvNum;
    private TextView tvCashBack;
    private FragmentTabHost mTabHost;
    private PrivilegeAuthBean mAuth;
    private PrivilegeRechargeBean mRecharge;

    private String mBannerEvent;
    /**
     * Read once when the fragment is constructed; handleBanner compares it with the 600 and 900
     * thresholds to pick an image size.
     */
    private int mScreenWidth = DeviceUtils.getScreenWidth();


    /**
     * These three arrays run in parallel by tab position: index 0 is certification and index 1 is
     * recharge, matching the VIPPTab ordinals that handleArguments uses and the tab-0 test in
     * refresh.
     */
    private final Class<?> mTabClass[] = {VIPPAuthFragment.class, VIPPRechargeFragment.class};
    private final String[] mTabTitles = {"认证特权", "充值特权"};
    private final int[] mTabIcons = {R.drawable.btn_left_corners_right_line_selector, R.drawable.btn_left_line_right_corners_selector};

    /**
     * The arguments may carry "INTENT_EXTRA_INDEX", which handleArguments reads to choose the
     * starting tab.
     */
    protected static VIPPBaseFragment newInstance(Bundle args) {
        VIPPBaseFragment fragment = new VIPPBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        mAQuery = new AQuery(getActivity());

        // onReceiveData below acts on dispatched MAIN_VIPP_PAGE_REDIRECT events to switch tabs.
        this.addToDispatcher();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_vipp;
    }

    @Override
    protected void onCreateView(View root) {
        super.onCreateView(root);

        // The recharge child fragment can be created after this method runs, so each back stack
        // change looks it up by tag and attaches the reload listener if it has none; without this,
        // reloadRecharge calls would never reach this fragment.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                VIPPRechargeFragment fragment = (VIPPRechargeFragment) getChildFragmentManager().findFragmentByTag(VIPPTab.RECHARGE.name());
                if (fragment != null && fragment.getListener() == null) {
                    fragment.setListener(listener);
                }
            }
        });

        //初始化tab
        mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        // setup has to come before addTab, since it gives the host the child manager and the
        // R.id.realtabcontent container that the tab fragments are placed in.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // The tab tags are the VIPPTab names, the same strings that findFragmentByTag and
        // onTabChanged rely on.
        mTabHost.addTab(mTabHost.newTabSpec(VIPPTab.AUTH.name()).setIndicator(getTabView(0)), mTabClass[0], null);
        mTabHost.addTab(mTabHost.newTabSpec(VIPPTab.RECHARGE.name()).setIndicator(getTabView(1)), mTabClass[1], null);

        TabWidget widget = mTabHost.getTabWidget();
        // Fixes the tab strip at 48dp high with 30dp side padding and 8dp vertical padding on a
        // white background.
        widget.getLayoutParams().height = (int) DeviceUtils.dipToPx(48);
        widget.setBackgroundColor(getResources().getColor(R.color.white));
        int padding = (int) DeviceUtils.dipToPx(30);
        int paddingTopBottomPadding = (int) DeviceUtils.dipToPx(8);
        widget.setPadding(padding, paddingTopBottomPadding, padding, paddingTopBottomPadding);

    }

    /**
     * Takes the title and background selector from the parallel arrays at the same index; an index
     * outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    private View getTabView(int index) {
        View view = View.inflate(getActivity(), R.layout.view_tab_vipp, null);
        TextView textView = (TextView) view.findViewById(R.id.rbtn_vipp_tab);
        textView.setText(mTabTitles[index]);
        textView.setBackgroundResource(mTabIcons[index]);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_base_vipp);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Passing false skips the progress indicator, since the pull-to-refresh spinner
                // already shows activity and onFinish stops it.
                refresh(false);
            }
        });

        //初始化消费区域
        rlSeek = (RelativeLayout) view.findViewById(R.id.rl_vipp_seek);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_vipp_consume);
        // Gives the seek area the background drawable's intrinsic height, so the area matches the
        // image's natural height.
        rlSeek.getLayoutParams().height = drawable.getIntrinsicHeight();

        //广告栏
        flAd = (FrameLayout) view.findViewById(R.id.fl_vipp_ad);
        ivBanner = (ImageView) view.findViewById(R.id.iv_vipp_banner);
        ivBanner.setOnClickListener(this);

        //头像区域
        ivAvatar = (ImageView) view.findViewById(R.id.iv_vipp_avatar);
        ivAvatar.setOnClickListener(this);
        tvCarNum = (TextView) view.findViewById(R.id.tv_vipp_car_num);
        btnCashBack = (Button) view.findViewById(R.id.btn_vipp_add_up_cashback);
        tvName = (TextView) view.findViewById(R.id.tv_vipp_name);
        btnConsumeCount = (Button) view.findViewById(R.id.btn_vipp_add_up_consume);
        tvCarNum = (TextView) view.findViewById(R.id.tv_vipp_car_num);
        tvCarNum.setOnClickListener(this);

        //特权按钮
        btnViewPrivilege = view.findViewById(R.id.ibtn_vipp_view_privilege);
        btnGoAuth = view.findViewById(R.id.ibtn_vipp_go_auth);
        nbvNum = (NumBgView) view.findViewById(R.id.nbv_vipp_money);
        tvCashBack = (TextView) view.findViewById(R.id.tv_vipp_cashback);
        sbConsume = (CircularSeekBar) view.findViewById(R.id.sb_vipp_consume);
        // The ring only displays progress; bindCertification sets its value from the consume
        // figures.
        sbConsume.setIsTouchEnabled(false);

        view.findViewById(R.id.btn_vipp_close).setOnClickListener(this);
        btnViewPrivilege.setOnClickListener(this);
        tv2AuthPrompt = (TextView) view.findViewById(R.id.tv_vipp_2_auth);
        tv2AuthPrompt.setOnClickListener(this);
        llCosume = (LinearLayout) view.findViewById(R.id.ll_vipp_continue_consume);
        btnGoAuth.setOnClickListener(this);

        //圆圈参数调整
        final LinearLayout llUserInfo = (LinearLayout) view.findViewById(R.id.ll_vipp_consume_user);
        final View llHeader = view.findViewById(R.id.ll_vipp_header);
        // Sizes can only be read after layout, so this waits for the first global layout and
        // removes itself at once so the sizing runs a single time.
        llUserInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llUserInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The ring's top margin is the user-info height minus a fitted 15 and the ring's
                // pop-label height; its minimum width and height both equal the header width plus
                // 80dp, so at density 3.0 a 200px header gives 200 + 240 = 440px, a square ring.
                int height = llUserInfo.getHeight() - DeviceUtils.getFitHeight(15) - sbConsume.getPopHeight();
                int width = llHeader.getWidth() + (int) DeviceUtils.dipToPx(80);
                sbConsume.setMinimumWidth(width);
                sbConsume.setMinimumHeight(width);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sbConsume.getLayoutParams();
                layoutParams.setMargins(0, height, 0, 0);
            }
        });

        /**
         * 初始化数据
         */
        int pageIndex = handleArguments();
        if (pageIndex == VIPPTab.AUTH.ordinal()) {
            loadAuthData(true);
        } else if (pageIndex == VIPPTab.AUTH.ordinal()) {
            loadRechargeData(true);
        }
    }

    /**
     * Falls back to the AUTH ordinal when there are no arguments or no key, and only calls
     * setCurrentTab for a positive index, so an index of 0 leaves the tab host as it is; for
     * example, index 1 switches to recharge and returns 1.
     */
    private int handleArguments() {
        int pageIndex;
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = bundle.getInt("INTENT_EXTRA_INDEX", VIPPTab.AUTH.ordinal());
            if (pageIndex > 0) {
                mTabHost.setCurrentTab(pageIndex);
            }
        } else {
            pageIndex = VIPPTab.AUTH.ordinal();
        }
        return pageIndex;
    }

    /**
     * isInit controls only whether a progress indicator is shown. A null bean leaves every cached
     * value and view as it was.
     */
    private void loadAuthData(boolean isInit) {
        if (isInit) {
            this.showProgress();
        }

        // onFinish hides the progress and ends the pull-to-refresh animation
        // whether the request succeeds or not.
        VippAPI.getVIPPCertification(new ObjectHttpCallback<PrivilegeAuthBean>() {
            @Override
            protected void onSuccess(PrivilegeAuthBean bean) {
                super.onSuccess(bean);

                if (bean != null) {
                    mAuth = bean;
                    // The banner is handled before bindCommonData; only this response path updates
                    // the banner.
                    handleBanner(bean.getBanner());
                    bindCommonData(bean);
                    // If the auth tab fragment has not been created yet, the lookup returns null
                    // and it gets no data from this response.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(VIPPTab.AUTH.name());
                    if (fragment != null) {
                        ((VIPPAuthFragment) fragment).setAdapter(bean);
                    }
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Mirrors loadAuthData but caches mRecharge and feeds the recharge tab, and it touches no
     * banner.
     */
    private void loadRechargeData(boolean isInit) {
        if (isInit) {
            showProgress();
        }
        VippAPI.getVIPPRecharge(new ObjectHttpCallback<PrivilegeRechargeBean>() {
            @Override
            protected void onSuccess(PrivilegeRechargeBean bean) {
                super.onSuccess(bean);

                if (bean != null) {
                    mRecharge = bean;
                    bindCommonData(bean);
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(VIPPTab.RECHARGE.name());
                    if (fragment != null) {
                        ((VIPPRechargeFragment) fragment).setAdapter(bean);
                    }
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Both response types extend PrivilegeBaseBean, so the header is bound the same way whichever
     * tab fetched.
     */
    private void bindCommonData(PrivilegeBaseBean base) {
        bindCertification(base.getCertification());
        bindUserInfo(base.getUsername(), base.getAvatar());
    }

    /**
     * A null certification leaves every header view unchanged. A logged-in, certified user sees
     * the consume section instead of the auth prompt, and the ad is recorded as closed in
     * GuideKeeper, so banner callbacks that run after this hide the ad for that user.
     */
    private void bindCertification(PrivilegeCertificationBean certification) {
        if (certification != null) {

            if (UserSet.isLogin()) {
                tvCarNum.setText(certification.getCer_auto_plate_number());
                if (certification.isAuth()) {
                    tv2AuthPrompt.setVisibility(View.GONE);
                    llCosume.setVisibility(View.VISIBLE);
                    if (!GuideKeeper.getInstance().isVIPPADClosed()) {
                        GuideKeeper.getInstance().closeVIPPAD();
                    }
                } else {
                    tv2AuthPrompt.setVisibility(View.VISIBLE);
                    llCosume.setVisibility(View.GONE);
                }
            } else {
                tvCarNum.setText("未登录");
                tv2AuthPrompt.setVisibility(View.VISIBLE);
                llCosume.setVisibility(View.GONE);
            }
            if (!certification.isAuth()) {
                btnGoAuth.setVisibility(View.VISIBLE);
            } else {
                btnGoAuth.setVisibility(View.GONE);
            }
            // The amount still to spend is truncated to an int: a target of 500.0 with 320.5 spent
            // gives 179.
            int left = (int) (certification.getMeet_consume_money() - certification.getConsume_money());
            nbvNum.setNum(left);
            tvCashBack.setText("返现" + (int) certification.getMeet_return_money());
            btnConsumeCount.setText("累计消费￥" + MathUtils.getDecimalPlaces(certification.getAll_consume_money()));
            btnCashBack.setText("累计返现￥" + MathUtils.getDecimalPlaces(certification.getAll_return_money()));

            //圆圈转动
            float consume = certification.getConsume_money();
            sbConsume.setPopText("消费￥" + (int) consume);
            // The progress is the fraction spent times 100, truncated and capped at 100: 320.5 /
            // 500 gives 64. A zero target with positive spending gives Infinity, which casts to
            // Integer.MAX_VALUE and is capped to 100, while 0 / 0 gives NaN, which casts to 0.
            float pro = consume / certification.getMeet_consume_money();
            int progress = (int) (pro * 100);
            sbConsume.setProgress(progress > 100 ? 100 : progress);
        }
    }

    /**
     * A null or empty name or avatar keeps what is already shown; only setLogoutView clears them.
     */
    private void bindUserInfo(String username, String avatar) {
        if (!TextUtils.isEmpty(username)) {
            tvName.setText(username);
        }
        if (!TextUtils.isEmpty(avatar)) {
            mAQuery.id(ivAvatar).image(avatar);
        }
    }

    /**
     * Picks the image variant by screen width: under 600 uses the 640 image, under 900 the 750
     * image, and anything wider the 1242 image, so a width of 720 loads ad_750. The click event is
     * stored even when the chosen URL is empty, in which case no image loads.
     */
    private void handleBanner(PrivilegeBannerBean banner) {
        if (banner != null) {
            mBannerEvent = banner.getEvent();
            String url;
            if (mScreenWidth < 600) {
                url = banner.getAd_640();
            } else if (mScreenWidth < 900) {
                url = banner.getAd_750();
            } else {
                url = banner.getAd_1242();
            }

            if (!TextUtils.isEmpty(url)) {
                // Loads the image with memory and file caching enabled; the visibility decision is
                // made in the callback, after the image has been handled.
                this.mAQuery.id(ivBanner).image(url, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        super.callback(url, iv, bm, status);

                        // The banner stays hidden only for a logged-in, certified user who has the
                        // ad marked closed; logged-out users, uncertified users and a null mAuth
                        // all see it.
                        if (!UserSet.isLogin()) { //没有登录
                            showAD();
                        } else { //已经登录
                            if (mAuth != null && mAuth.getCertification().isAuth()) {
                                if (!GuideKeeper.getInstance().isVIPPADClosed()) { //没有关闭过广告
                                    showAD();
                                } else { //关闭过广告
                                    hideAD();
                                }
                            } else { //没有认证
                                showAD();
                            }
                        }
                    }
                });
            }
        }
    }

    private void showAD() {
        // The check skips a setVisibility call when the ad is already visible, and does nothing
        // before the view has been found.
        if (flAd != null && flAd.getVisibility() != View.VISIBLE) {
            this.flAd.setVisibility(View.VISIBLE);
        }
    }

    private void hideAD() {
        if (flAd != null && flAd.getVisibility() != View.GONE) {
            this.flAd.setVisibility(View.GONE);
        }
    }

    /**
     * 登录成功
     *
     * @param car 车辆信息
     */
    @Override
    protected void onLogin(AutoBean car) {
        // Only the current tab is fetched again; a cached bean for the other tab stays and is
        // rebound when that tab is selected.
        super.onLogin(car);
        //重新拉取数据
        refresh(true);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Clearing both caches makes the next switch to either tab fetch fresh data, and
        // setLogoutView resets the header right away rather than waiting for the response.
        mAuth = null;
        mRecharge = null;
        setLogoutView();
        refresh(true);
    }

    /**
     * Resets the header to its logged-out state; the remaining-amount number, the cashback label
     * and the banner are left as they were.
     */
    private void setLogoutView() {
        tvCarNum.setText("未登录");
        tv2AuthPrompt.setVisibility(View.VISIBLE);
        llCosume.setVisibility(View.GONE);
        btnGoAuth.setVisibility(View.VISIBLE);
        btnConsumeCount.setText("累计消费￥0.00");
        btnCashBack.setText("累计返现￥0.00");
        sbConsume.setPopText("消费￥0");
        sbConsume.setProgress(0);
        ivAvatar.setImageBitmap(null);
        tvName.setText("");
    }

    /**
     * Tab 0 loads certification data and any other index loads recharge data.
     */
    private void refresh(boolean isInit) {
        if (mTabHost.getCurrentTab() == 0) {
            loadAuthData(isInit);
        } else {
            loadRechargeData(isInit);
        }
    }

    /**
     * The recharge child calls this to fetch recharge data again, with a progress indicator; it is
     * attached in the back stack listener.
     */
    private VIPPRechargeFragment.VIPPRechargeListener listener = new VIPPRechargeFragment.VIPPRechargeListener() {
        @Override
        public void reloadRecharge() {
            loadRechargeData(true);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_vipp_banner:
                // The tap is logged every time, but navigation happens only when the banner
                // supplied a non-empty event.
                this.onEvent("330_VIP_VERIFY_AD_TAP");
                if (!TextUtils.isEmpty(mBannerEvent)) {
                    PPCarScheme.startScheme(getActivity(), mBannerEvent);
                }
                break;

            case R.id.btn_vipp_close:
                flAd.setVisibility(View.GONE);
                // The closed state is saved only for a certified user, so an uncertified user's ad
                // appears again on the next banner callback.
                if (mAuth != null && mAuth.getCertification().isAuth()) {
                    GuideKeeper.getInstance().closeVIPPAD();
                }
                break;
            case R.id.iv_vipp_avatar:
                if (MainCarHelper.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MineInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_vipp_car_num: //车牌号码点击时登录
            case R.id.tv_vipp_2_auth:
                // The return value is ignored here; the call is made only for what isLogin does.
                MainCarHelper.isLogin(getActivity());
                break;
            case R.id.ibtn_vipp_view_privilege:
                onEvent("330_VIP_VERIFY_SHOW_PRIVILEGE");
                // Both a login and a cached certification bean are required, since the permission
                // URL comes from mAuth.
                if (MainCarHelper.isLogin(getActivity()) && mAuth != null) { //没有登陆跳转到登陆页面
                    String url = mAuth.getCer_permission_url();
                    WebCommonActivity.openWeb(getActivity(), url);
                }
                break;

            case R.id.ibtn_vipp_go_auth:
                onEvent("330_VIP_VERIFY_GO_TO_VERIFY");
                if (MainCarHelper.isLogin(getActivity())) { //没有登陆跳转到登陆页面
                    MyCarsActivity.certificationCar(getActivity());
                }
                break;

        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids are compared, ignoring case, with the VIPPTab names used as tags in addTab. A
        // cached bean only rebinds the header from its certification, with no network call, and
        // the banner and child adapters are not touched.
        if (tabId.equalsIgnoreCase(String.valueOf(VIPPTab.AUTH.name()))) {
            UmengEventUtils.onEvent(getActivity(), "331_VIP_TYPE_SWITCH", "认证特权");
            if (mAuth == null) {
                loadAuthData(true);
            } else {
                bindCertification(mAuth.getCertification());
            }
        } else if (tabId.equalsIgnoreCase(String.valueOf(VIPPTab.RECHARGE.name()))) {
            UmengEventUtils.onEvent(getActivity(), "331_VIP_TYPE_SWITCH", "充值特权");
            if (mRecharge == null) {
                loadRechargeData(true);
            } else {
                bindCertification(mRecharge.getCertification());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getFragments can return null, hence the check; each child then receives the same result.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 接受事件的传递
     */
    @Override
    protected void onReceiveData(DataType type, Object data) {
        super.onReceiveData(type, data);
        if (type == DataType.MAIN_VIPP_PAGE_REDIRECT) {
            // The payload is unboxed from Integer, so a null payload throws NullPointerException
            // and a payload of another type throws ClassCastException.
            int pageIndex = (Integer) data;
            mTabHost.setCurrentTab(pageIndex);
        }
    }
}
