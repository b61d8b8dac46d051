/*
 * Builds the home screen, which shows a banner, a pager of the user's cars, entry menus and
 * per-car cards. onViewCreated shows progress, measures the banner after layout, reads the cached
 * MainCarBean from disk in the background and renders it, then fetches the homepage from HomeAPI,
 * rewrites the cache and renders again. On the first network load it also starts location and may
 * offer a city switch. A scroll listener fades the centred car and a collapsed top entry bar, and
 * snaps the scroll view to 0 or to mScrollTop when scrolling stops. Coupon dialogs lead into a
 * one-time VIP prompt when they are dismissed.
 */
package com.norbemex.app.ui.car;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.CityBean;
import com.norbemex.app.bean.CouponBean;
import com.norbemex.app.bean.MainCarBannerBean;
import com.norbemex.app.bean.MainCarBean;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.bean.MainCarEntryItemBean;
import com.norbemex.app.bean.MainCarItemBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.MainCarType;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.maintain.ViolateActivity;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.UseCertificationJudge;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.CouponDialog;
import com.norbemex.app.widget.CouponListDialog;
import com.norbemex.app.widget.ViewPagerIndicator;
import com.norbemex.app.widget.VipDialog;
import com.norbemex.library.task.AsyncTaskHandler;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.library.utils.logger.Logger;
import com.norbemex.library.view.GetYScrollViewExt;
import com.norbemex.library.view.LinearListView;
import com.telralin.UI.PPApplication;
import com.telralin.UI.Visit.HomeChangeCityActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.MessageActivity;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.CommonHorizontalScrollView;
import com.telralin.widget.FullHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the home data in mData, which each cache or network load replaces. The static measurements
 * below are shared by every instance and are also written to and read from the saved-instance
 * Bundle.
 */
public class MainCarFragment extends BaseFragment implements View.OnClickListener {
    private ConvenientBanner<MainCarBannerBean> cbvpBanner;
    private GetYScrollViewExt gsvContainer;
    private LinearLayout llBanner;
    private LinearListView fhlvCard;
    private FullHeightGridView fhgvEntryMenu;
    private CommonHorizontalScrollView chsvEntryMenu;
    private View solid;
    
    private BadgeView bvShoppingCar;
    
    /**
     * The 48dp action-bar height in pixels; calculate subtracts it from the banner height to get
     * mScrollTop. mHeight20 is a 20dp tolerance band used by the fade and snap rules.
     */
    private int mActionBarHeight = (int)DeviceUtils.dipToPx(48.f);
    private int mHeight20 = (int)DeviceUtils.dipToPx(20.f);
    /**
     * Static scroll metrics. calculate fills mBannerHeight, mScrollBottom and mCollapseChsvHeight
     * only while they are still zero or less, so values restored from the Bundle are kept rather
     * than measured again.
     */
    private static int mScrollBottom, mScrollTop;
    private static int mBannerHeight, mCollapseChsvHeight;

    private MainCarEntryExpandAdapter mExpandAdapter;
    private MainCarEntryCollapseAdapter mCollapseAdapter;
    private MainCarCardItemAdapter mCardAdapter;

    private MainCarBean mData;
    private BannerViewHolder mBannerViewHolder;
    private AQuery mAQuery;
    private String mLocationCityName;
    /**
     * Static counter that limits the VIP dialog to a single showing; only onLogin sets it back to
     * zero.
     */
    private static int mVipDialogCount;
    /**
     * Start timestamp that the cache read, cache write and render steps share for their timing
     * logs.
     */
    private long time;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registers this fragment with the dispatcher, so onReceiveData gets red-dot and car
        // add/edit/delete/reload events.
        addToDispatcher();
        setFinishOnLoginCancel(false);
        mAQuery = new AQuery(getActivity());
        // Restoring the metrics here, before onViewCreated runs calculate, means the layout
        // listener keeps these values instead of re-measuring.
        if (savedInstanceState != null) {
            mScrollBottom = savedInstanceState.getInt("mScrollBottom");
            mScrollTop = savedInstanceState.getInt("mScrollTop");
            mBannerHeight = savedInstanceState.getInt("mBannerHeight");
            mCollapseChsvHeight = savedInstanceState.getInt("mCollapseChsvHeight");
            mCarTypeBottom = savedInstanceState.getInt("mCarTypeBottom");
            mVipDialogCount = savedInstanceState.getInt("mVipDialogCount");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mScrollBottom", mScrollBottom);
        outState.putInt("mScrollTop", mScrollTop);
        outState.putInt("mBannerHeight", mBannerHeight);
        outState.putInt("mCollapseChsvHeight", mCollapseChsvHeight);
        outState.putInt("mCarTypeBottom", mCarTypeBottom);
        outState.putInt("mVipDialogCount", mVipDialogCount);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.main_car_activity;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner stays up until handleMainCarBean's task finishes, or until a network load
        // fails.
        showProgress();
        initView(view);
        setListener(view);
        // Only registers a one-shot layout listener, so the measurements happen after the first
        // layout pass and not at this point.
        calculate();
        // Cached data is rendered first, and its task's onFinish then starts the network load.
        loadCacheData();
    }
    
    private void initView(View view) {
        cbvpBanner = (ConvenientBanner<MainCarBannerBean>)view.findViewById(R.id.cbvp_main_car_banner);
        gsvContainer = (GetYScrollViewExt)view.findViewById(R.id.gsv_main_car_container);
        llBanner = (LinearLayout)view.findViewById(R.id.ll_main_car_banner);
        fhlvCard = (LinearListView)view.findViewById(R.id.fhlv_main_car_card_item);
        fhgvEntryMenu = (FullHeightGridView)view.findViewById(R.id.fhgv_main_car_entry_item);
        chsvEntryMenu = (CommonHorizontalScrollView)view.findViewById(R.id.chsv_main_car_banner_entrt_item);
        mExpandAdapter = new MainCarEntryExpandAdapter(getActivity(), mAQuery);
        mCollapseAdapter = new MainCarEntryCollapseAdapter(getActivity(), mAQuery);
        solid = view.findViewById(R.id.solid_main_car);
        mBannerViewHolder = new BannerViewHolder();
        mBannerViewHolder.initView(view);
    }
    
    private void setListener(View view) {
        view.findViewById(R.id.iv_main_car_about_us).setOnClickListener(this);
        fhgvEntryMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the bean from the grid's own adapter at the clicked position, then logs
                // the title and routes it through onItemClicked.
                MainCarEntryItemBean itemBean = (MainCarEntryItemBean)parent.getAdapter().getItem(position);
                onEvent("321_HOME_MAIN_ENTRY", itemBean.getTitle());
                onItemClicked(itemBean);
            }
        });
        chsvEntryMenu.setOnItemClickListener(new CommonHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The horizontal bar's listener passes only a view and a position, so the bean
                // comes from mCollapseAdapter directly.
                MainCarEntryItemBean itemBean = (MainCarEntryItemBean)mCollapseAdapter.getItem(position);
                onEvent("321_HOME_TOP_ENTRY", itemBean.getTitle());
                onItemClicked(itemBean);
            }
        });
        
        fhlvCard.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                MainCarCardItemBean cardItemBean = (MainCarCardItemBean)parent.getAdapter().getItem(position);
                // Only VIOLATE cards react to a click; every other card type falls through to the
                // default branch and does nothing.
                MainCarType cardItemType = mCardAdapter.getType(position);
                switch (cardItemType) {
                    case VIOLATE: {
                        // Inside a violation card, the creator chooses the row's view subtype, and
                        // only the VIOLATE subtype opens the violation screen.
                        ViolateViewType itemViewType = ((ViolateCardViewCreator)mCardAdapter.getCreator(cardItemType)).getItemViewType(cardItemBean);
                        switch (itemViewType) {
                            case VIOLATE:
                                onEvent("321_HOME_VIOLATION_AREA");
                                if (mData.getCars() != null) {
                                    // Uses mCurViewPagerIndex so that the opened screen matches
                                    // the car currently shown in the pager.
                                    ViolateActivity.startActivity(getActivity(), mData.getCars().get(mCurViewPagerIndex).getAuto(), 3);
                                }
                                break;
                        }
                        break;
                    }
                    
                    default:
                        break;
                }
            }
        });
        
        gsvContainer.setOnScrollListener(new GetYScrollViewExt.OnScrollListener() {
            // Per-listener state: the last scroll direction, the previous scrollY, and a car alpha
            // that accumulates across calls.
            private ScrollState mLastState;
            private int mLastY = 0;
            private float mCarAlpha = 1.0f;
            
            @Override
            public void onScroll(int scrollY) {
                float alpha;
                // The first event seeds mLastY. Direction compares against the previous value:
                // going from 300 to 250 gives DOWN, going from 250 to 300 gives UP.
                if (mLastY == 0) mLastY = scrollY;
                if (mLastY != scrollY) mLastState = mLastY > scrollY ? ScrollState.DOWN : ScrollState.UP;
                
                //初始化居中车型上下位置
                if (mCarTypeBottom == 0) {
                    // Fills the value lazily if the layout pass returned 0 because the current car
                    // fragment did not exist yet.
                    mCarTypeBottom = mBannerViewHolder.getCarTypeBottom();
                }
                
                //该View专门用来占位
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)solid.getLayoutParams();
                // Sizes the spacer to mScrollTop if layout has not sized it yet, keeping the
                // content below it in place for the snap targets.
                if (lps.height <= 0) {
                    lps.height = mScrollTop;
                    solid.setLayoutParams(lps);
                }
                // Inside the band from (banner height − car-type bottom) to (mScrollTop − 20dp),
                // alpha moves by the scroll delta divided by 100. Scrolling 50px further down
                // subtracts 0.5. mCarAlpha keeps accumulating past 0..1, but only values inside
                // that range are applied.
                if ((scrollY > (mBannerHeight - mCarTypeBottom)) && scrollY < mScrollTop - mHeight20) {
                    //中间车型背景渐变
                    float deltaY = mLastY - scrollY;
                    mCarAlpha += (deltaY / 100);
                    if (mCarAlpha >= 0f && mCarAlpha <= 1) {
                        mBannerViewHolder.setCarAlpha(true, mCarAlpha);
                        mBannerViewHolder.vpIndicator.setAlpha(mCarAlpha);
                    }
                } else if (scrollY <= mBannerHeight - mCarTypeBottom) {
                    mCarAlpha = 1.0f;
                    mBannerViewHolder.setCarAlpha(true, mCarAlpha);
                    mBannerViewHolder.vpIndicator.setAlpha(mCarAlpha);
                } else if (scrollY >= mScrollTop - mHeight20) {
                    mCarAlpha = 0f;
                    mBannerViewHolder.setCarAlpha(true, mCarAlpha);
                    mBannerViewHolder.vpIndicator.setAlpha(mCarAlpha);
                }
                
                //上方入口栏的渐变
                if (scrollY >= mScrollTop && scrollY <= mScrollTop + mCollapseChsvHeight) {
                    alpha = chsvEntryMenu.getAlpha() + ((scrollY - mLastY) / 100f);
                    if (alpha >= 0f && alpha <= 1f) {
                        chsvEntryMenu.setVisibility(View.VISIBLE);
                        chsvEntryMenu.setAlpha(alpha);
                    }
                } else if (scrollY < mScrollTop) {
                    chsvEntryMenu.setVisibility(View.GONE);
                    chsvEntryMenu.setAlpha(0f);
                } else if (scrollY > (mScrollTop + mCollapseChsvHeight)) {
                    chsvEntryMenu.setVisibility(View.VISIBLE);
                    chsvEntryMenu.setAlpha(1f);
                }
                // Updated only after both fades, because each of them needs the delta from the
                // previous position.
                mLastY = scrollY;
                // Passes the scroll position to the current car fragment so it can animate its
                // title against the banner height.
                mBannerViewHolder.animateTitle(scrollY, mBannerHeight);
            }
            @Override
            public void onScrollStop(int scrollY) {
                // The current car fragment is told about the stop before any snapping starts.
                mBannerViewHolder.onScrollStop();
                //scrollY小于mScrollTop，交由该类处理显示逻辑
                if (scrollY > 0 && scrollY < mScrollTop && mLastState != null) {
                    switch (mLastState) {
                        case UP:
                            // Moving up, the view collapses only once it has passed mScrollBottom
                            // plus 20dp. With mScrollBottom at 100 and 20dp at 60px, a stop at 170
                            // goes to mScrollTop and a stop at 150 goes back to 0.
                            if (scrollY > mScrollBottom + mHeight20) {
                                gsvContainer.smoothScrollTo(0, mScrollTop);
                            } else {
                                //隐藏
                                gsvContainer.smoothScrollTo(0, 0);
                            }
                            break;

                        case DOWN:
                            // Moving down, the view stays collapsed only within 20dp of
                            // mScrollTop. With mScrollTop at 500 and 60px of tolerance, a stop at
                            // 430 returns to 0 and a stop at 460 goes to mScrollTop.
                            if (scrollY < mScrollTop - mHeight20) {
                                //隐藏
                                gsvContainer.smoothScrollTo(0, 0);
                            } else {
                                gsvContainer.smoothScrollTo(0, mScrollTop);
                            }
                            break;
                    }
                }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    private void calculate() {
        // The listener removes itself on its first call, so the measuring below runs once per view
        // creation.
        llBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                llBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mBannerHeight <= 0) {
                    mBannerHeight = llBanner.getHeight();
                }
                //该View专门用来占位
                mScrollTop = (mBannerHeight - mActionBarHeight);
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)solid.getLayoutParams();
                lps.height = mScrollTop;
                solid.setLayoutParams(lps);
                if (mScrollBottom <= 0) {
                    //默认距离为mBannerHeight - vpi_main_car_banner.bottom
                    mScrollBottom = mBannerHeight - mBannerViewHolder.vpIndicator.getBottom();
                }
                
                if (mCollapseChsvHeight <= 0) {
                    mCollapseChsvHeight = chsvEntryMenu.getHeight();
                }
                // The bar's height is read before it is hidden, because a GONE view takes no part
                // in later layout passes.
                chsvEntryMenu.setAlpha(0f);
                chsvEntryMenu.setVisibility(View.GONE);
                if (mCarTypeBottom <= 0) {
                    mCarTypeBottom = mBannerViewHolder.getCarTypeBottom();
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_main_car_about_us:
                onEvent("321_HOME_ABOUT");
                WebCommonActivity.openWeb(getActivity(), "http://m.carservice.example/active/app?about");
                break;
        }
    }
    
    /**
     * A status of 0 marks an unavailable entry and shows the server's message instead; any other
     * status opens the item's URL through the app scheme router.
     */
    private void onItemClicked(MainCarEntryItemBean itemBean) {
        int status = itemBean.getStatus();
        if (status == 0) {
            ToastUtil.showToast(itemBean.getMsg());
        } else {
            PPCarScheme.startScheme(getActivity(), itemBean.getUrl());
        }
    }
    
    /**
     * The one cache location, in the app's internal files directory, that both the cache read and
     * the cache write use.
     */
    private File getHomeCacheFile() {
        return new File(getActivity().getFilesDir(), "home.dat");
    }
    
    private void loadCacheData() {
        // Runs the read in the background. onSuccess renders the cached bean with isLoadOnline
        // false, so no coupon or VIP prompt appears. onFinish then triggers the first network load
        // with isInitialize true.
        PPApplication.submitAsyncTask(new AsyncTaskHandler<MainCarBean>() {
            @Override
            public MainCarBean doInBackground(String jobId) {
                time = System.currentTimeMillis();
                MainCarBean bean = StorageUtils.readObject(getHomeCacheFile(), MainCarBean.class);
                Logger.e("read used time:", System.currentTimeMillis() - time);
                return bean;
            }
            
            @Override
           public void onSuccess(String jobId, MainCarBean data) {
                super.onSuccess(jobId, data);
                if (isFinishing()) return;
                mData = data;
                time = System.currentTimeMillis();
                handleMainCarBean(false);
                Logger.e("handle used time:", System.currentTimeMillis() - time);
            }
            
            public void onFinish(String jobId) {
                super.onFinish(jobId);
                if (isFinishing()) return;
                loadData(true);
            }
        });
    }
    
    /**
     * isInitialize is true only for the load that follows the cache read. It skips a second
     * spinner, since onViewCreated already showed one, and starts location after rendering.
     */
    private void loadData(final boolean isInitialize) {
        if (!isInitialize) {
            showProgress();
        }
        
        HomeAPI.getHomepage(new ObjectHttpCallback<MainCarBean>() {
            @Override
            protected void onSuccess(final MainCarBean bean) {
                super.onSuccess(bean);
                if (isFinishing()) return;
                if (bean == null) return;
                // Makes sure the cars list exists, because handleMainCarBean appends a placeholder
                // car to it.
                if (bean.getCars() == null) {
                    bean.setCars(new ArrayList<MainCarItemBean>());
                }
                PPApplication.submitAsyncTask(new AsyncTaskHandler<Void>() {
                    @Override
                    public Void doInBackground(String jobId) {
                        time = System.currentTimeMillis();
                        // The coupon list is detached before serialising and put back afterwards,
                        // so the disk copy never carries coupons but the in-memory bean still
                        // shows them.
                        List<CouponBean> couponWindow = bean.getCouponWindow();
                        //优惠券弹窗数据不写入缓存
                        bean.setCouponWindow(null);
                        File file = getHomeCacheFile();
                        // Any previous cache file is deleted before the new bean is written to the
                        // same path.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        StorageUtils.writeObject(file, bean);
                        
                        bean.setCouponWindow(couponWindow);
                        Logger.e("write used time:", System.currentTimeMillis() - time);
                        return null;
                    }   

                    @Override
                    public void onFinish(String jobId) {
                        super.onFinish(jobId);
                        if (isFinishing()) return;
                        // mData is replaced only after the cache write, on the callback side, and
                        // is then rendered with isLoadOnline true, so coupons or the VIP check
                        // follow.
                        mData = bean;
                        time = System.currentTimeMillis();
                        handleMainCarBean(true);
                        Logger.e("remote handle time:", System.currentTimeMillis() - time);
                        // Location runs only after the initial load, so later reloads do not
                        // trigger city prompts.
                        if (isInitialize) {
                            initLocation();
                        }
                    }
                });
            }
            
            @Override
            protected void onFailure(int errorNo, String errorMessage) {
                super.onFailure(errorNo, errorMessage);
                // A failed load only removes the spinner, and whatever mData already holds stays
                // on screen.
                hideProgress();
            }
        });
    }
    
    /**
     * Dismissing either coupon dialog leads into the VIP check, which chains the two prompts.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            checkVip();
        }
    };
    
    //未登录或非VIP时提示VipDialog
    private void checkVip() {
        // Logged-out users always get the prompt; logged-in users get it only when their
        // certification is not VIP.
        if (!UserSet.isLogin()) {
            showVipDialog();
        } else {
            // mData must be loaded here. Callers reach this point only after data exists, except
            // for the login request code in onActivityResult.
            if (!UseCertificationJudge.isVip(mData.getCertification())) {
                showVipDialog();
            }
        }
    }
    
    private void showVipDialog() {
        // Returns at once once the dialog has been shown. Because the counter is static, this also
        // holds across fragment instances until onLogin resets it.
        if (mVipDialogCount > 0) return;
        mVipDialogCount++;
        VipDialog dialog = new VipDialog(getActivity());
        dialog.setOwnerActivity(getActivity());
        dialog.show();
    }
    
    /**
     * One coupon gets a single-coupon dialog and several get a list dialog. With none, the VIP
     * check runs directly, but only for network data.
     */
    private void couponWindow(boolean isLoadOnline, List<CouponBean> couponWindow) {
        if (couponWindow != null && couponWindow.size() > 0) {
            if (couponWindow.size() == 1) {
                CouponDialog dialog = new CouponDialog(getActivity());
                dialog.setCoupon(couponWindow.get(0));
                dialog.setOnDismissListener(mDismissListener);
                dialog.show();
            } else {
                CouponListDialog dialog = new CouponListDialog(getActivity());
                dialog.setCoupons(couponWindow);
                dialog.setOnDismissListener(mDismissListener);
                dialog.show();
            }
        } else {
            if (isLoadOnline) {
                checkVip();
            }
        }
    }
    
    private void handleMainCarBean(final boolean isLoadOnline) {
        // Does nothing when there is no data yet, for example when the cache read returned
        // nothing.
        if (mData == null) return;
        List<MainCarBannerBean> banners = mData.getTop_banner();
        if (banners != null && banners.size() > 0) {
            // Looping is enabled only when there is more than one banner, so a single banner does
            // not cycle onto itself.
            if (banners.size() > 1) {
                cbvpBanner.setCanLoop(true);
            } else {
                cbvpBanner.setCanLoop(false);
            }
            cbvpBanner.setPages(new CBViewHolderCreator<CBVPHolderView>() {
                @Override
                public CBVPHolderView createHolder() {
                    return new CBVPHolderView();
                }
            }, banners).setPageIndicator(new int[]{R.drawable.btn_xuanzhong_nor, R.drawable.btn_xuanzhong_sel});
            cbvpBanner.setVisibility(View.VISIBLE);
        } else {
            cbvpBanner.setVisibility(View.GONE);
        }
        // The expanded grid and the collapsed top bar are filled from two separate lists in the
        // bean.
        mExpandAdapter.setData(mData.getEntryItems());
        mCollapseAdapter.setData(mData.getTopBarEntryItems());
        
        fhgvEntryMenu.setAdapter(mExpandAdapter);
        chsvEntryMenu.setAdapter(mCollapseAdapter);
        
        // Stores the question count in the shared red-dot keeper first, then has the grid adapter
        // refresh its badge from it.
        RedKeeper.getInstance().setMyQuestionRedCount(mData.getQuestion());
        checkMyQuestionRed();
        
        // UserSet gets the real cars before the placeholder card item is appended, so the
        // placeholder never reaches it. An empty or missing list clears the stored cars.
        PPApplication.submitAsyncTask(new AsyncTaskHandler<Void>() {
            @Override
            public Void doInBackground(String jobId) {
                List<MainCarItemBean> list = mData.getCars();
                if (list == null || list.size() == 0) {
                    UserSet.setCars(null);
                } else {
                    List<AutoBean> autos = new ArrayList<AutoBean>();
                    for (MainCarItemBean mainCarItemBean : list) {
                        autos.add(mainCarItemBean.getAuto());
                    }
                    UserSet.setCars(autos);
                }
                if (list == null) list = new ArrayList<MainCarItemBean>();
                // Adds the placeholder after the real cars, so the pager and the indicator count
                // show one extra final page.
                list.add(structureDefaultCardItem());
                //没有建议，就移除建议
                removeSuggestionIfNeed(mData);
                return null;
            }
            
            public void onSuccess(String jobId, Void data) {
                super.onSuccess(jobId, data);
                // Each render starts on the first car, and onCarChanged(0) rebuilds the card
                // adapter for it.
                mCurViewPagerIndex = 0;
                onCarChanged(0);
                if (mData.getCars() != null) {
                    mBannerViewHolder.vpIndicator.setIndicator(mData.getCars().size());
                }
                mBannerViewHolder.bindData2View(mData);
                // The coupon and VIP flow runs last, after the pager and labels are bound.
                couponWindow(isLoadOnline, mData.getCouponWindow());
            }
            
            public void onFinish(String jobId) {
                super.onFinish(jobId);
                hideProgress();
                // The scroll container is made visible after the first render, whether the data
                // came from the cache or the network.
                if (gsvContainer.getVisibility() != View.VISIBLE) {
                    gsvContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Owns the top bar (city label, message and shopping-cart buttons), the car ViewPager and its
     * indicator. It forwards scroll and alpha calls to the current car's page fragment.
     */
    private class BannerViewHolder implements View.OnClickListener {
        MainCarViewPagerAdapter mAdapter;
        View shoppingCarView;
        
        TextView tvCity;
        ViewPager vpCar;
        ViewPagerIndicator vpIndicator;
        
        void initView(View view) {
            tvCity = (TextView)view.findViewById(R.id.tv_main_car_banner_topbar_city);
            tvCity.setOnClickListener(this);
            shoppingCarView = view.findViewById(R.id.ibtn_main_car_banner_topbar_shoppingcar);
            shoppingCarView.setOnClickListener(this);
            view.findViewById(R.id.ibtn_main_car_banner_topbar_message).setOnClickListener(this);
            view.findViewById(R.id.iv_main_car_banner_topbar_arrows).setOnClickListener(this);
            vpCar = (ViewPager)view.findViewById(R.id.vp_main_car_banner_topbar_car);
            vpCar.setOffscreenPageLimit(0);
            vpIndicator = (ViewPagerIndicator)view.findViewById(R.id.vpi_main_car_banner);
            // The pager reports page changes to the indicator, and the indicator passes them on to
            // the listener set below.
            vpCar.setOnPageChangeListener(vpIndicator);
            vpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageSelected(int index) {
                    onEvent("321_HOME_TOP_TAP");
                    // The selected page becomes the current car index, which the violation click
                    // and the card list then use.
                    mCurViewPagerIndex = index;
                    onCarChanged(index);
                }
            });
        }
        
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.ibtn_main_car_banner_topbar_message:
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    break;
                    
                case R.id.ibtn_main_car_banner_topbar_shoppingcar:
                    onEvent("313_HOME_NAV_SHOPCART");
                    ShoppingCarActivity.startActivity(getActivity());
                    break;
                    
                // The arrow and the city label both open the city picker.
                case R.id.iv_main_car_banner_topbar_arrows:
                case R.id.tv_main_car_banner_topbar_city:
                    redirect2City();
                    break;
            }
        }
        
        /**
         * A no-op until a page fragment exists.
         */
        void animateTitle(int scrollY, int totalHeight) {
            MainCarInfoFragment fragment = getFragment();
            if (fragment == null) return;
            fragment.animateCarNum(scrollY, totalHeight);
        }
        
        void setCarAlpha(boolean isVisible, float alpha) {
            MainCarInfoFragment fragment = getFragment();
            if (fragment == null) return;
            fragment.setCarVisible(isVisible);
            fragment.setCarAlpha(alpha);
        }
        
        /**
         * Returns 0 when no page fragment exists; the scroll listener keeps retrying while the
         * stored value is 0.
         */
        int getCarTypeBottom() {
            MainCarInfoFragment fragment = getFragment();
            if (fragment != null) {
                return fragment.getCarTypeBottom();
            }
            return 0;
        }

        /**
         * Returns null before bindData2View has set an adapter. Otherwise it asks the adapter for
         * the fragment of the current item inside a startUpdate/finishUpdate pair, the calls a
         * pager adapter expects around instantiateItem.
         */
        private MainCarInfoFragment getFragment() {
            int currentItem = vpCar.getCurrentItem();
            if (mAdapter == null) return null;
            mAdapter.startUpdate(vpCar);
            MainCarInfoFragment fragment = (MainCarInfoFragment)mAdapter.instantiateItem(vpCar, currentItem);
            mAdapter.finishUpdate(vpCar);
            return fragment;
        }
        
        void onScrollStop() {
            MainCarInfoFragment fragment = getFragment();
            if (fragment == null) return;
            fragment.onScrollStop();
        }
        
        void bindData2View(MainCarBean data) {
            PPApplication application = PPApplication.getInstance();
            tvCity.setText(application.getCityname());
            // A new adapter is built on every bind from the cars list, which by now includes the
            // placeholder page.
            mAdapter = new MainCarViewPagerAdapter(getChildFragmentManager(), vpCar, data.getCars());
            vpCar.setAdapter(mAdapter);
        }
    }
    
    private void onCarChanged(int index) {
        // Ignores indexes past the end of the cars list, and calls made while no data is loaded.
        if (mData == null || mData.getCars() == null || mData.getCars().size() <= index) {
            return;
        }
        MainCarItemBean carItemBean = mData.getCars().get(index);
        // Records the selected car's auto as the current car in UserSet.
        UserSet.setCurrentCar(carItemBean.getAuto());
        // Any other index keeps the existing adapter and only replaces its suggestions and items.
        if (mCardAdapter == null || index == 0) {//首次绑定或回到第一辆车时重建适配器
            mCardAdapter = new MainCarCardItemAdapter(this, mAQuery);
            fhlvCard.setAdapter(mCardAdapter);
        }
        mCardAdapter.setSuggestions(mData.getSuggestion());
        mCardAdapter.setData(carItemBean.getItems());
    }
    
    /**
     * Builds the placeholder car with one card per MainCarType, in enum order; only the INSURANCE
     * card gets an image.
     */
    private MainCarItemBean structureDefaultCardItem() {
        MainCarItemBean bean = new MainCarItemBean();
        List<MainCarCardItemBean> items = new ArrayList<MainCarCardItemBean>();
        for (MainCarType type : MainCarType.values()) {
            MainCarCardItemBean cardBean = new MainCarCardItemBean();
            cardBean.setType(type.getName());
            if (type == MainCarType.INSURANCE) {
                cardBean.setImg("http://m.carservice.example/imgs/insure/pic-ins.png");
            }
            items.add(cardBean);
        }
        bean.setItems(items);
        return bean;
    }
    
    /**
     * Runs only when the bean has no suggestions. The case-insensitive match on the type name and
     * the break after the first hit remove at most one suggestion card per car.
     */
    private void removeSuggestionIfNeed(MainCarBean data) {
        if (data.getSuggestion() != null && data.getSuggestion().size() > 0) return;
        List<MainCarItemBean> cars = data.getCars();
        if (cars == null || cars.size() <= 0) return;
        for (MainCarItemBean car : cars) {
            List<MainCarCardItemBean> items = car.getItems();
            if (items == null || items.size() == 0) continue;
            Iterator<MainCarCardItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                MainCarCardItemBean item = iterator.next();
                if (item != null && MainCarType.SUGGESTION.getName().equalsIgnoreCase(item.getType())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
    
    /**
     * Index of the car shown in the pager; it is set on page selection and reset to 0 by each
     * render.
     */
    private int mCurViewPagerIndex = 0;
    /**
     * Static like the other metrics, and saved and restored with the Bundle; the scroll listener
     * refills it while it is 0.
     */
    private static int mCarTypeBottom;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        MainCarCardItemBean cardItemBean = null;
        switch (requestCode) {
            // Request codes 6 and 7 update the matching card's remaining days, with −1 when the
            // extra is missing, and its end time, then refresh the list in place without a reload.
            case 6://年检日期
                cardItemBean = mCardAdapter.getItem(mCardAdapter.getPositionByType(MainCarType.INSPECTION));
                cardItemBean.setNeed_day(data.getIntExtra("INTENT_EXTRA_DATA", -1));
                cardItemBean.setEnd_time(data.getStringExtra("INTENT_EXTRA_TIME"));
                mCardAdapter.notifyDataSetChanged();
                break;
            case 7://保险日期
                cardItemBean = mCardAdapter.getItem(mCardAdapter.getPositionByType(MainCarType.INSURANCE));
                cardItemBean.setNeed_day(data.getIntExtra("INTENT_EXTRA_DATA", -1));
                cardItemBean.setEnd_time(data.getStringExtra("INTENT_EXTRA_TIME"));
                mCardAdapter.notifyDataSetChanged();
                break;
            // Request code 8 comes from redirect2City. The app city is set and the data reloaded
            // only when the chosen name differs, ignoring case, from the label.
            case 8://切换城市
                String newcityname = data.getExtras().getString("cityname");
                int newcityid = data.getExtras().getInt("cityid");
                if (!newcityname.equalsIgnoreCase(mBannerViewHolder.tvCity.getText().toString())) {
                    setCity(newcityid, newcityname);
                    loadData(false);
                }
                break;
            // After a login result, the VIP check runs against the current mData.
            case Constant.REQUEST_CODE_LOGIN:
                checkVip();
                break;
        }
    }
    
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding clears the located flag, so the next location result can prompt again.
            isLocation = false;
        }
    }
    
    @Override
    protected void onLogin(final AutoBean auto) {
        super.onLogin(auto);
        // A new login allows the VIP dialog to show again, then reloads without starting location.
        mVipDialogCount = 0;
        loadData(false);
    }
    
    @Override
    protected void onLogout() {
        super.onLogout();
        loadData(false);
    }
    
    private void getShoppingCarCount() {
        // Needs loaded data and a default car, and skips the request otherwise.
        if (mData == null) return;
        AutoBean curAutoBean = UserSet.getDefaultCar();
        if (curAutoBean == null) return;
        UserAPI.getShoppingCarCount(curAutoBean.getId(), new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (isFinishing()) return;
                int count = json.optInt("count");
                // The badge is created once, attached to the shopping-cart button, and reused for
                // later counts; its margins are scaled for the screen.
                if (bvShoppingCar == null) {
                    bvShoppingCar = new BadgeView(getActivity());
                    bvShoppingCar.setTargetView(mBannerViewHolder.shoppingCarView);
                    bvShoppingCar.setBackgroundResource(R.drawable.icon_indicate_message_new);
                    bvShoppingCar.setGravity(Gravity.CENTER);
                    int topMargin = DeviceUtils.getFitHeight(6);
                    int rightMargin = DeviceUtils.getFitHeight(8);
                    bvShoppingCar.setBadgeMargin(0, topMargin, rightMargin, 0);
                }
                bvShoppingCar.setBadgeCount(count);
            }
            @Override
            protected boolean handleRelogin() {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the cart badge and the question red dot.
        getShoppingCarCount();
        checkMyQuestionRed();
    }
    
    private void checkMyQuestionRed() {
        mExpandAdapter.checkMyQuestionRed();
    }
    
    @Override
    protected void onReceiveData(DataType type, Object data) {
        switch (type) {
            case RED_DOT:
                // Only shopping-cart red-dot events refresh the cart count.
                if ((RedType)data == RedType.SHOPPING_CAR) {
                    getShoppingCarCount();
                }
                break;
                
            case HOME_UPDATE_CARD_VIEW:
                mCardAdapter.notifyDataSetChanged();
                break;
                
            // Any car change, or an explicit reload event, refetches the homepage without the
            // initial-load location step.
            case EDIT_CAR:
            case ADD_CAR:
            case DELETE_CAR:
            case MAIN_CAR_RELOAD:
                loadData(false);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Set to true only in showChageCityDialog when the located city is in the city list;
     * cancelListener reads it.
     */
    private boolean isSupport = false;
    
    /**
     * Becomes true once a non-empty located city has been handled, which blocks repeated prompts
     * until the fragment is hidden.
     */
    private boolean isLocation = false;
    
    private void initLocation(){
        PPApplication.getInstance().initEngineManager(getActivity(), new LocationResultCallBack() {
            
            @Override
            public void onSuccess(BDLocation currentLocation) {
                // A location with an empty city still reaches the dialog, where it takes the
                // no-location branch, but leaves the flag false so a later result can prompt
                // again.
                if (currentLocation != null&&!isLocation) {
                    mLocationCityName = currentLocation.getCity();
                    if (!TextUtils.isEmpty(mLocationCityName)) {
                        isLocation = true;
                    }
                    showChageCityDialog();
                    
                }
            }
            
            @Override
            public void onfail(String message) {
            }
        });
    }
    
    /**
     * Returns the first city in the list whose name contains the fixed default city name, or null
     * when none matches.
     */
    private CityBean getDefaultCity() {
        CityBean defBean = null;
        for (CityBean bean : mData.getCity()) {
            if (bean.getName().contains("厦门")) {
                defBean = bean;
                break;
            }
        }
        return defBean;
    }
    
    /**
     * Captures a city when it is created, then applies that city and reloads the homepage when the
     * dialog button is pressed.
     */
    private class ChangeCityConfirmListener implements android.content.DialogInterface.OnClickListener {
        
        private int cityId;
        private String cityName;
        ChangeCityConfirmListener(int cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setCity(cityId, cityName);
            loadData(false);
        }
    }
    
    /**
     * No located name gives a GPS-settings dialog, shown only if the default city exists. A
     * supported city is applied silently when no city is set yet, or offered in a dialog when it
     * differs. An unsupported city gets a dialog offering another city and, when it exists, the
     * default city.
     */
    private void showChageCityDialog() {
        if (TextUtils.isEmpty(mLocationCityName)) {
            CityBean defBean = getDefaultCity();
            if (defBean != null) {
                AlertDialog dialog = new AlertDialog(getActivity());
                dialog.setTitle("很抱歉，系统无法定位到您的位置~");
                dialog.setNegativeButton("设置GPS", new android.content.DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsIntent);
                    }
                });
                dialog.setPositiveButton("进入厦门站", new ChangeCityConfirmListener(
                        defBean.getCity_id(), defBean.getName()));
                dialog.show();
            }
            return;
        }
        // The app's current city; when it equals the located name, ignoring case, no dialog
        // appears.
        String cityname = PPApplication.getInstance().getCityname();
        int cityid = 0;
        for (CityBean bean : mData.getCity()) {
            if (bean.getName().equals(mLocationCityName)) {
                isSupport = true;
                cityid = bean.getCity_id();
                break;
            }
        }
        if (isSupport) {
            if (TextUtils.isEmpty(cityname)) {
                setCity(cityid, mLocationCityName);
            } else if (!cityname.equalsIgnoreCase(mLocationCityName)) {
                String msg = "系统定位到您在" + mLocationCityName + ",是否切换城市";
                AlertDialog dialog = new AlertDialog(getActivity());
                dialog.setTitle(Html.fromHtml(getString(R.string.change_city_dialog_title, mLocationCityName)));
                dialog.setMessage(msg);
                dialog.setNegativeButton(R.string.cancel, cancelListener);
                dialog.setPositiveButton("切换", new ChangeCityConfirmListener(cityid, mLocationCityName));
                dialog.show();
            }
        } else {
            CityBean defBean = getDefaultCity();
            AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setTitle(Html.fromHtml(getString(R.string.change_city_dialog_title, mLocationCityName)));
            dialog.setMessage("悦途暂时还未入驻您所在的城市。\n我们正在快马加鞭火速开通中，请您耐心等待");
            dialog.setNegativeButton("切换其他城市", cancelListener);
            // The default-city button is offered only when the default city is present in the list.
            if (defBean != null) {
                dialog.setPositiveButton("进入厦门站", new ChangeCityConfirmListener(defBean.getCity_id(), defBean.getName()));
            }
            dialog.show();
        }
    }
    
    /**
     * The cancel button opens the city picker only when the located city is not supported;
     * otherwise it just closes.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(!isSupport){
                redirect2City();
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void setCity(int cityId, String cityName) {
        if (!StringUtils.isEmpty(cityName)) {
            mBannerViewHolder.tvCity.setText(cityName);
        }
        PPApplication application = PPApplication.getInstance();
        application.setCityname(cityName);
        application.setCityid(cityId);
        
    }
    
    /**
     * Opens the picker only when the holder, the label and its text all exist. It passes the
     * located city, the current label and the city list, and the picker's result comes back as
     * request code 8.
     */
    private void redirect2City() {
        if (mBannerViewHolder == null) return;
        if (mBannerViewHolder.tvCity == null) return;

        CharSequence cityName = mBannerViewHolder.tvCity.getText();
        if (TextUtils.isEmpty(cityName)) return;

        String currentCity = cityName.toString();
        Intent intent = new Intent(getActivity(),HomeChangeCityActivity.class);
        intent.putExtra("locationcity", mLocationCityName);
        intent.putExtra("currentcity", currentCity);
        intent.putExtra("citylist", (ArrayList<CityBean>)mData.getCity());
        startActivityForResult(intent, 8);
    }
}
