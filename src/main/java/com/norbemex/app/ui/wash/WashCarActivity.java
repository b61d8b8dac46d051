/*
 * Shows car-wash shops near the user on a Baidu map and in a list pinned under that map. A
 * one-shot location fix stores the user's coordinates, moves the map there and triggers loadData.
 * loadData fetches a WashCarBean for those coordinates; the result is split into filter lists,
 * bound to the banner and map markers, and handed to the list. Two toggle buttons (not busy, free
 * of charge) filter both the markers and the list together. mCurLat and mCurLng are shared by
 * loading, marker clicks, routing and navigation, so they must be set by a fix first.
 */
package com.norbemex.app.ui.wash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.ShopAPI;
import com.norbemex.app.bean.washcar.WashCarBean;
import com.norbemex.app.bean.washcar.WashCarMapBean;
import com.norbemex.app.bean.washcar.WashCarShopBean;
import com.norbemex.app.ui.BaseRecyclerActivity;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.ui.RecyclerMode;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.wash.WashCarShopActivity;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.utils.map.MapManager;
import com.norbemex.app.utils.map.MapUtils;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.WashCarShopNumView;
import com.norbemex.app.widget.recyclerview.HorizontalDividerItemDecoration;
import com.norbemex.library.utils.Collections;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;
import com.telralin.common.UserSet;
import com.telralin.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 洗车主页
 */
public class WashCarActivity extends BaseRecyclerActivity implements View.OnClickListener {

    /**
     * Obtained from mMapView in initBaiduMap and set to null in onDestroy; every marker, overlay
     * and camera move goes through it.
     */
    private BaiduMap mBaiduMap;

    private MapView mMapView;

    /**
     * Created once and reused by each call to location(); it is stopped and released in onDestroy.
     */
    private LocationClient mClient;

    private MapManager mMapManager;

    /**
     * Latitude of the last valid fix, set only in setLocationMarker; it stays 0.0 until the first
     * fix arrives.
     */
    private double mCurLat;

    private double mCurLng;

    /**
     * Marker for the user's own position; it is replaced on each fix so only one is on the map.
     */
    private Marker mCurrentMarker;

    private RelativeLayout rlPop;

    /**
     * Set once the user closes the certification prompt, so later bindData calls keep the prompt
     * hidden for the rest of this activity's life.
     */
    private boolean hasCloseNotification = false;

    private WashCarBean mData;

    /**
     * Shop markers now on the map, keyed by their bean; setPOIMarker skips beans already present,
     * and filterMarker removes entries as it hides them.
     */
    private Map<WashCarMapBean, Marker> mMarkers;

    /**
     * Shops that are not busy, rebuilt by handleShops on each successful load.
     */
    private List<WashCarShopBean> mFreeTimeShops;

    /**
     * Shops flagged as free of charge, rebuilt by handleShops alongside mFreeTimeShops; a shop can
     * be in both lists.
     */
    private List<WashCarShopBean> mFreeOfChargeShops;

    private WashCarShopNumView wcsnvShop;

    private ImageView ivLocation;

    private ImageView ivBusyFilter;

    private ImageView ivFreeFilter;

    /**
     * Maps a coordinate key from MapUtils.getLatAddLng to its shop bean, so a tapped marker can be
     * traced back to its shop; the user's own position is stored with a null bean.
     */
    private Map<String, WashCarMapBean> mLatlngMap;

    private FrameLayout flBanner;

    /**
     * Screen x for the map's zoom controls, computed after layout by calculateZoomPosition and
     * applied when the map finishes loading.
     */
    private float mOrcX;

    private float mOrcY;

    private TextView tvPrice;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WashCarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Makes the base activity pin the map header from getPinHeaderResourceId above the shop list.
     */
    @Override
    protected RecyclerMode initRecyclerMode() {
        return RecyclerMode.WITH_PIN_HEADER;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        getTitleBar().setDisplayHomeAsUp(true);
        getTitleBar().setDisplayMenuAsIcon(R.drawable.ic_wash_share);
        getTitleBar().setTitle("洗车");
        setFinishOnLoginCancel(false);
        // The first load is not started here; the location listener calls refresh(true) once a fix
        // is known, so the request always carries real coordinates.
        setRefreshInOnCreate(false);
        setRecyclerViewMargin(0);
        setLoadingMoreEnabled(false);
        setEmptyView(ViewUtils.getDefaultEmptyView(this, 0, R.string.wash_car_empty_view, 0, null));
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.color_e6e6e6_line_gray))
                .size(1)
                .build());
        generateFindViewById(R.id.mrl_common).setBackgroundColor(Color.WHITE);
        mMapView = generateFindViewById(R.id.mv_wash_car);
        generateFindViewById(R.id.btn_wash_car_map_pop_close).setOnClickListener(this);
        tvPrice = generateFindViewById(R.id.tv_wash_car_banner_price);
        rlPop = generateFindViewById(R.id.rl_wash_car_map_pop);
        rlPop.setOnClickListener(this);
        wcsnvShop = generateFindViewById(R.id.wcsnv_wash_car_prompt_shop_count);
        ivLocation = generateFindViewById(R.id.iv_wash_car_location);
        ivBusyFilter = generateFindViewById(R.id.iv_wash_car_busy);
        ivFreeFilter = generateFindViewById(R.id.iv_wash_car_free);
        flBanner = generateFindViewById(R.id.fl_wash_car_banner);
        generateFindViewById(R.id.ibtn_wash_car_close_banner).setOnClickListener(this);
        flBanner.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_wash_banner);
        // Sizes the banner to the background drawable's own height so the image is not stretched
        // or cropped vertically.
        flBanner.getLayoutParams().height = drawable.getIntrinsicHeight();
        flBanner.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivFreeFilter.setOnClickListener(this);
        ivBusyFilter.setOnClickListener(this);
        // Must be registered before the map loads, because the onMapLoaded callback reads the
        // position values it computes.
        calculateZoomPosition();
        initBaiduMap();
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // Share data comes from the loaded WashCarBean, so the menu does nothing until the first
        // load has succeeded.
        if (mData == null) {
            return;
        }
        ShareDialog.build(this).setShare(mData.getShare_info())
                .setSharePlatformListener(new ShareDialog.SharePanelPlatformListener() {
                    @Override
                    public void onPlatformChoose(String name) {
                        // Each share platform is mapped to a readable label that goes with the
                        // share event; platforms not listed send no event.
                        if (WechatMoments.NAME.equalsIgnoreCase(name)) {
                            umengShare("朋友圈");
                        } else if (Wechat.NAME.equalsIgnoreCase(name)) {
                            umengShare("微信");
                        } else if (QQ.NAME.equalsIgnoreCase(name)) {
                            umengShare("手机QQ");
                        } else if (QZone.NAME.equalsIgnoreCase(name)) {
                            umengShare("QQ空间");
                        }
                    }
                }).show();
    }

    private void umengShare(String type) {
        UmengEventUtils.onEvent(this, "331_CARWASH_HOME_SHARE", type);
    }

    private void calculateZoomPosition() {
        // The filter button and zoom controls only have real sizes after layout, so the position
        // is computed in a one-shot global layout listener that removes itself on first call.
        ivFreeFilter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivFreeFilter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int childCount = mMapView.getChildCount();
                View zoom = null;
                // Finds the first ZoomControls child the MapView added; if none is found, a width
                // of 160 dp is assumed.
                for (int i = 0; i < childCount; i++) {
                    View child = mMapView.getChildAt(i);
                    if (child instanceof ZoomControls) {
                        zoom = child;
                        break;
                    }
                }
                float margin = DeviceUtils.dipToPx(10.0F);
                int zoomWidth = zoom != null ? zoom.getWidth() : (int) DeviceUtils.dipToPx(160);
                // Places the controls 10 dp from the right edge and 10 dp below the free filter
                // button; e.g. on a 1080 px screen at 3x density, margin 30 and zoom width 480
                // give x = 1080 - 30 - 480 = 570.
                mOrcX = DeviceUtils.getScreenWidth() - margin - zoomWidth;
                mOrcY = ivFreeFilter.getBottom() + margin;
            }
        });
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mMapManager = new MapManager();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If the map loads before the layout pass has run, mOrcX and mOrcY still hold 0.
                mMapView.setZoomControlsPosition(new Point((int) mOrcX,
                        (int) mOrcY));
            }
        });
        // The marker click listener needs mLatlngMap, which is only filled after a successful
        // load; until then taps fall through to the map.
        mBaiduMap.setOnMarkerClickListener(listener);
        location();
    }

    private void initAllLatLng() {
        // Rebuilt from scratch on each bind so keys from shops that are no longer returned do not
        // linger.
        if (mLatlngMap == null) {
            mLatlngMap = new HashMap<>();
        } else {
            mLatlngMap.clear();
        }
        // The user's own position is added first with a null value, so tapping that marker finds
        // the key but opens no shop.
        mLatlngMap.put(MapUtils.getLatAddLng(mCurLat, mCurLng), null);
        if (mData == null) {
            return;
        }
        List<WashCarMapBean> list = mData.getMap();
        if (list != null && list.size() > 0) {
            for (WashCarMapBean washCarMapBean : list) {
                // Two shops with the same coordinate key keep only the later bean, because put
                // overwrites the earlier entry.
                mLatlngMap.put(MapUtils.getLatAddLng(washCarMapBean.getLat(), washCarMapBean.getLng()), washCarMapBean);
            }
        }
    }

    /**
     * Called on each bind: the first call creates the map, later calls clear the old markers so
     * the new data is drawn fresh.
     */
    private void initPOIMarker() {
        if (mMarkers == null) {
            mMarkers = new HashMap<>();
        } else {
            removeAllMarker();
        }
        setPOIMarker();
    }

    private void releaseAllMarker() {
        if (mMarkers == null) {
            return;
        }
        // An empty map is dropped to null, after which removeAllMarker returns at once; a
        // non-empty map keeps its object and only loses its entries.
        if (mMarkers.size() <= 0) {
            mMarkers.clear();
            mMarkers = null;
        }
        removeAllMarker();
    }

    private void removeAllMarker() {
        if (mMarkers == null) {
            return;
        }
        // Removing through the iterator takes each marker off the map and out of mMarkers in one
        // pass without a concurrent modification error.
        Iterator<Map.Entry<WashCarMapBean, Marker>> iterator = mMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WashCarMapBean, Marker> entry = iterator.next();
            Marker marker = entry.getValue();
            if (marker != null) {
                marker.remove();
            }
            iterator.remove();
        }
        mMarkers.clear();
    }

    private void setPOIMarker() {
        if (mData == null) {
            return;
        }
        List<WashCarMapBean> list = mData.getMap();
        if (list != null && list.size() > 0) {
            for (WashCarMapBean bean : list) {
                // Beans already drawn are skipped, so calling this after a filter is turned off
                // only adds the markers that filter removed, while still honouring any filter
                // still active: an active busy filter hides busy shops and an active free filter
                // hides shops that are not free.
                if (bean == null || mMarkers.containsKey(bean) || (bean.isBusy() && ivBusyFilter.isActivated()) || (!bean.isFree() && ivFreeFilter.isActivated())) {
                    continue;
                }
                makeMarker(bean);
            }
        }
    }

    /**
     * Called at startup and from the location button; each call restarts the client with fresh
     * options and a new one-shot listener.
     */
    private void location() {
        mBaiduMap.setMyLocationEnabled(true);
        if (mClient == null) {
            mClient = new LocationClient(this);
        }
        // A running client is stopped first so the new options take effect on the restart below.
        if (mClient.isStarted()) {
            mClient.stop();
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); //设置坐标类型
        // Requests a fix every 1000 ms until a valid one arrives.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mClient.setLocOption(option);
        // The listener removes itself on the first valid fix, so with a one-second scan span only
        // the first valid location moves the map and triggers a refresh; each press of the location
        // button registers a new one-shot listener.
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only GPS, network and offline fixes count; any other type is ignored and the
                // listener stays registered for the next scan.
                if (bdLocation == null
                        || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                        && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                        && bdLocation.getLocType() != BDLocation.TypeOffLineLocation)) {
                    return;
                }
                if (mClient != null) {
                    mClient.unRegisterLocationListener(this);
                }
                setLocationMarker(bdLocation);
                // Runs after setLocationMarker so loadData sends the new coordinates rather than
                // the previous ones.
                refresh(true);
            }
        });
        mClient.start();
    }

    private void setLocationMarker(BDLocation location) {
        if (location == null || mBaiduMap == null || mMapView == null) {
            return;
        }
        mCurLat = location.getLatitude();
        mCurLng = location.getLongitude();
        // Direction is a fixed 100 and accuracy comes from the fix radius; this data only feeds
        // the built-in location layer, which is turned off again at the end of this method.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(mCurLat)
                .longitude(mCurLng).build();
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_wash_location);
        LatLng p = new LatLng(mCurLat, mCurLng);
        MarkerOptions options = new MarkerOptions().position(p).icon(bitmap);
        // The previous own-position marker is removed so repeated fixes do not pile up markers.
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
            mCurrentMarker = null;
        }
        mCurrentMarker = (Marker) mBaiduMap.addOverlay(options);
        updateMapStatus(p);
        // The custom marker added above stands for the user's position, so the built-in location
        // layer enabled in location() is switched off once the fix is drawn.
        mBaiduMap.setMyLocationEnabled(false);
    }

    private void updateMapStatus(double lat, double lng) {
        updateMapStatus(new LatLng(lat, lng));
    }

    private void updateMapStatus(LatLng latLng) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(update);
    }

    private void makeMarker(WashCarMapBean bean) {
        // The marker icon is a full inflated layout rendered into a bitmap, so its busy badge, pin
        // image and shop name are fixed when the marker is made.
        View view = View.inflate(this, R.layout.view_wash_car_map_mark_shop, null);
        TextView busy = (TextView) view.findViewById(R.id.tv_view_wash_car_map_mark_busy);
        TextView title = (TextView) view.findViewById(R.id.tv_view_wash_car_map_mark_shop_name);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_view_wash_car_map_mark);
        // Busy shops get the busy badge and pin; every other shop gets the idle badge and pin.
        if (bean.isBusy()) {
            busy.setBackgroundResource(R.drawable.bg_busy);
            busy.setText("忙");
            iv.setImageResource(R.drawable.ic_map_mark_busy);
        } else {
            busy.setBackgroundResource(R.drawable.bg_not_busy);
            busy.setText("闲");
            iv.setImageResource(R.drawable.ic_map_mark_not_busy);
        }
        title.setText(bean.getShop_name());
        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        // Recording the marker here is what lets setPOIMarker skip it and filterMarker or
        // removeAllMarker remove it later.
        mMarkers.put(bean, marker);
    }

    /**
     * Resolves a tapped marker to its shop by turning the marker's position back into the same key
     * used in initAllLatLng.
     */
    private BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (mLatlngMap == null) {
                return false;
            }
            LatLng target = marker.getPosition();
            String key = MapUtils.getLatAddLng(target.latitude, target.longitude);
            // Returning false leaves the tap to the map's default handling; true is returned only
            // when a shop was found and its page opened.
            if (!mLatlngMap.containsKey(key)) {
                return false;
            }
            WashCarMapBean bean = mLatlngMap.get(key);
            if (bean != null) {
                UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_MAP_ANNOTATION");
                // Passes the user's current coordinates with the shop id to the shop page.
                WashCarShopActivity.startActivity(WashCarActivity.this, mCurLat, mCurLng, bean.getId());
                return true;
            }
            return false;
        }
    };

    private void bindData() {
        if (mData == null)
            return;
        // The price is cut to an int before display, e.g. 19.9 shows as 19.
        tvPrice.setText(String.valueOf((int) mData.getPrice()));
        // The certification prompt shows when the user has not closed it and is either logged out
        // or logged in without a certified car; it is hidden otherwise.
        if (hasCloseNotification) {
            rlPop.setVisibility(View.GONE);
        } else {
            if (!UserSet.isLogin()) {
                rlPop.setVisibility(View.VISIBLE);
            } else {
                if (CarCertificationJudge.isAuth(mData.getCertificate())) {
                    rlPop.setVisibility(View.GONE);
                } else {
                    rlPop.setVisibility(View.VISIBLE);
                }
            }
        }
        // Coordinate keys must be rebuilt before markers are drawn so every new marker can be
        // resolved on tap.
        initAllLatLng();
        initPOIMarker();
        // Any pending animation from an earlier bind is cancelled before reposting, so
        // back-to-back loads animate the count only once, 100 ms after the last bind.
        PPApplication.removeCallbacks(animateShopNumRunnable);
        PPApplication.postDelayed(animateShopNumRunnable, 100);
    }

    private Runnable animateShopNumRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads mData when it runs, so it shows the shop count of the latest load; onDestroy
            // cancels it before clearing mData.
            wcsnvShop.withNumber(mData.getShop_num());
            wcsnvShop.start();
        }
    };

    @Override
    protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> pData) {
        return new WashCarAdapter(pData);
    }

    private List<WashCarShopBean> getFilterList() {
        // Both filters active gives shops that are both not busy and free of charge; one filter
        // gives its own list; none gives the full list from the last load, or null before any
        // load.
        if (ivBusyFilter.isActivated() && ivFreeFilter.isActivated()) {
            return Collections.intersectionWithList(mFreeTimeShops, mFreeOfChargeShops);
        } else if (ivBusyFilter.isActivated()) {
            // The busy button shows the not-busy shops, matching the markers it leaves on the map.
            return mFreeTimeShops;
        } else if (ivFreeFilter.isActivated()) {
            return mFreeOfChargeShops;
        } else {
            return mData == null ? null : mData.getList();
        }
    }

    private void handleShops(List<WashCarShopBean> data) {
        // An empty or null list leaves the filter lists empty.
        if (mFreeOfChargeShops == null) {
            mFreeOfChargeShops = new ArrayList<>();
        } else {
            mFreeOfChargeShops.clear();
        }
        if (mFreeTimeShops == null) {
            mFreeTimeShops = new ArrayList<>();
        } else {
            mFreeTimeShops.clear();
        }
        // Both lists are cleared before this check, so an empty or null input leaves no stale
        // shops behind.
        if (data == null || data.size() == 0)
            return;
        for (WashCarShopBean bean : data) {
            if (bean.isFree()) {
                mFreeOfChargeShops.add(bean);
            }
            if (!bean.isBusy()) {
                mFreeTimeShops.add(bean);
            }
        }
    }

    /**
     * The page argument is not used: each call fetches the whole result for the current
     * coordinates, which is why loading more is disabled in onInitView.
     */
    @Override
    protected void loadData(int page) {
        ShopAPI.getWashCarIndex(mCurLat, mCurLng, new ObjectHttpCallback<WashCarBean>() {
            @Override
            protected void onSuccess(WashCarBean result) {
                super.onSuccess(result);
                // A response arriving after the activity started finishing is dropped so views are
                // not touched.
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // mData must be set before handleShops and bindData, and the filter lists rebuilt
                // before getFilterList, so the list reflects the new result and any active
                // filters.
                mData = result;
                handleShops(mData.getList());
                bindData();
                List<WashCarShopBean> filter = getFilterList();
                loadSuccess(filter);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the base activity's loading state always ends.
                loadFinish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wash_car_map_pop_close:
                rlPop.setVisibility(View.GONE);
                // Keeps the prompt hidden across later loads, because bindData checks this flag
                // first.
                hasCloseNotification = true;
                break;
            case R.id.rl_wash_car_map_pop:
                UmengEventUtils.onEvent(this, "331_CARWASH_HOME_MAP_VERIFY_BANNER");
                showNotAuthDialog();
                break;
            case R.id.iv_wash_car_location:
                umengMap("定位");
                location();
                break;
            case R.id.iv_wash_car_free:
                umengMap("免费洗");
                // Toggles the filter and updates markers first, then rebuilds the list from
                // getFilterList so markers and list agree.
                onFilterClick(view, 2);
                List<WashCarShopBean> freeData = getFilterList();
                if (freeData != null && freeData.size() > 0) {
                    setData(freeData);
                } else {
                    // An empty result clears the list only when the adapter already holds data,
                    // rather than passing an empty list to setData.
                    if (mAdapter != null && mAdapter.getData() != null) {
                        clearData();
                    }
                }
                break;
            case R.id.iv_wash_car_busy:
                umengMap("空闲");
                onFilterClick(view, 1);
                List<WashCarShopBean> busyData = getFilterList();
                if (busyData != null && busyData.size() > 0) {
                    setData(busyData);
                } else {
                    if (mAdapter != null && mAdapter.getData() != null) {
                        clearData();
                    }
                }
                break;
            case R.id.ibtn_wash_car_close_banner:
                flBanner.setVisibility(View.GONE);
                break;
            case R.id.fl_wash_car_banner:
                UmengEventUtils.onEvent(this, "331_CARWASH_AD_BANNER");
                // Tapping the banner opens the purchase screen, while its close button only hides
                // the banner for this activity's life.
                WashCarBuyQRCodeActivity.buyQRCode(this);
                break;
        }
    }

    private void umengMap(String type) {
        UmengEventUtils.onEvent(this, "331_CARWASH_HOME_MAP_BUTTON", type);
    }

    /**
     * 提示用户没有认证车辆
     */
    private void showNotAuthDialog() {
        AlertDialog dialog = new AlertDialog(this);
        // The positive button sends the user to car certification; the negative button has no
        // listener and only closes the dialog.
        dialog.setMessage("上传行驶证后通过车辆认证审核\n即可享受免费洗车服务\n每日免单店不同哦~");
        dialog.setNegativeButton("放弃享受", null);
        dialog.setPositiveButton("去认证车辆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyCarsActivity.certificationCar(WashCarActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Binds shops from the last filtered list to rows showing busy state, name, distance, address,
     * free badge and rating, with call, navigation and wash actions.
     */
    private class WashCarAdapter extends BaseRecyclerAdapter<WashCarAdapter.WashCarHolder> {

        public WashCarAdapter(List<?> pData) {
            super(pData);
        }

        @Override
        protected void onBindChildViewHolder(WashCarHolder holder, int position) {
            WashCarShopBean bean = (WashCarShopBean) getItem(position);
            if (bean.isBusy()) {
                holder.ivState.setImageResource(R.drawable.ic_wash_busy);
            } else {
                holder.ivState.setImageResource(R.drawable.ic_wash_not_busy);
            }
            holder.tvShopName.setText(bean.getShop_name());
            // The raw distance value is formatted by MapUtils.getDistance after a fixed prefix.
            holder.tvDistance.setText("距您" + MapUtils.getDistance(bean.getDistance()));
            holder.tvAddress.setText(bean.getAddress());
            // INVISIBLE rather than GONE keeps row layout the same whether or not a shop is free.
            holder.ivFree.setVisibility(bean.isFree() ? View.VISIBLE : View.INVISIBLE);
            holder.star.setRating(bean.getStar());
            // New listeners are created on each bind so they carry the row position for the bean
            // they serve.
            holder.star.setOnTouchListener(new OnViewTouchListener(position));
            holder.ibtnCall.setOnClickListener(new OnViewClickListener(position));
            holder.ibtnNavigation.setOnClickListener(new OnViewClickListener(position));
            holder.btnAction.setOnClickListener(new OnViewClickListener(position));
        }

        @Override
        protected BaseRecyclerViewHolder onCreateChildViewHolder(View pView, int viewType) {
            return new WashCarHolder(pView, viewType);
        }

        @Override
        protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
            return R.layout.list_item_wash_car;
        }

        final class WashCarHolder extends BaseRecyclerViewHolder {

            private ImageView ivFree;

            private ImageView ivState;

            private TextView tvShopName;

            private TextView tvDistance;

            private TextView tvAddress;

            private ImageButton ibtnCall;

            private ImageButton ibtnNavigation;

            private Button btnAction;

            private RatingBar star;

            public WashCarHolder(View pView, int viewType) {
                super(pView, viewType);
            }

            @Override
            protected void findViewByItem(View pView, int viewType) {
                ivFree = (ImageView) pView.findViewById(R.id.iv_list_item_wash_car_free);
                ivState = (ImageView) pView.findViewById(R.id.iv_list_item_wash_car_state);
                tvShopName = (TextView) pView.findViewById(R.id.tv_list_item_wash_car_shop_name);
                tvDistance = (TextView) pView.findViewById(R.id.tv_list_item_wash_car_distance);
                tvAddress = (TextView) pView.findViewById(R.id.tv_lite_item_wash_car_address);
                ibtnCall = (ImageButton) pView.findViewById(R.id.ibtn_list_item_wash_car_call);
                ibtnNavigation = (ImageButton) pView.findViewById(R.id.ibtn_list_item_wash_car_navigation);
                btnAction = (Button) pView.findViewById(R.id.btn_list_item_wash_car_action);
                star = (RatingBar) pView.findViewById(R.id.start_list_item_wash_car);
            }

            /**
             * A row tap draws a driving route on the map from the stored user coordinates to the
             * shop, instead of opening a new screen.
             */
            @Override
            protected void onItemClick(View pView, int position) {
                super.onItemClick(pView, position);
                UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_SHOPLIST_TAP");
                WashCarShopBean bean = (WashCarShopBean) getItem(position);
                if (bean == null) {
                    return;
                }
                mMapManager.drivingRoadPlan(mBaiduMap, mCurLat, mCurLng, bean.getLat(), bean.getLng());
            }
        }

        /**
         * Consumes every touch on the rating bar, which keeps the stars read-only; lifting the
         * finger opens the shop's evaluation page instead.
         */
        private class OnViewTouchListener implements View.OnTouchListener {

            private int position;

            OnViewTouchListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_SHOPLIST_RATE");
                    WashCarShopBean bean = (WashCarShopBean) getItem(position);
                    WashCarShopEvaluateActivity.startAction(WashCarActivity.this, bean.getId());
                }
                return true;
            }
        }

        /**
         * One listener class serves three buttons, choosing the action by the clicked view's id
         * against the bean at the stored position.
         */
        private class OnViewClickListener implements View.OnClickListener {

            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                WashCarShopBean bean = (WashCarShopBean) getItem(position);
                if (bean == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.ibtn_list_item_wash_car_call:
                        UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_SHOPLIST_TEL");
                        // The phone number goes through a confirmation step before any call is
                        // placed.
                        SystemUtils.confirmBeforeCall(WashCarActivity.this, bean.getTel());
                        break;
                    case R.id.ibtn_list_item_wash_car_navigation:
                        UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_SHOPLIST_NAV");
                        MapUtils.navigation(WashCarActivity.this, mCurLat, mCurLng, bean.getLat(), bean.getLng());
                        break;
                    case R.id.btn_list_item_wash_car_action:
                        UmengEventUtils.onEvent(WashCarActivity.this, "331_CARWASH_HOME_SHOPLIST_WASH");
                        WashCarShopActivity.startActivity(WashCarActivity.this, mCurLat, mCurLng, bean.getId());
                        break;
                }
            }
        }
    }

    /**
     * Type 1 is the busy filter and type 2 the free filter, matching the cases in filterMarker.
     */
    private void onFilterClick(View view, int type) {
        view.setActivated(!view.isActivated());
        if (view.isActivated()) {
            filterMarker(type);
        } else {
            // Turning a filter off re-adds only missing markers, and setPOIMarker still hides
            // those the other active filter excludes.
            setPOIMarker();
        }
    }

    private void filterMarker(int checkType) {
        if (mMarkers == null || mMarkers.size() == 0) {
            return;
        }
        Iterator<Map.Entry<WashCarMapBean, Marker>> iterator = mMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WashCarMapBean, Marker> entry = iterator.next();
            WashCarMapBean bean = entry.getKey();
            Marker marker = entry.getValue();
            // Type 1 removes busy shops and type 2 removes shops that are not free; any other
            // value removes nothing.
            switch (checkType) {
                case 1:
                    if (bean.isBusy()) {
                        if (marker != null) {
                            marker.remove();
                        }
                        iterator.remove();
                    }
                    break;
                case 2:
                    if (!bean.isFree()) {
                        if (marker != null) {
                            marker.remove();
                        }
                        iterator.remove();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending animation is cancelled first so it cannot run against the mData and
        // wcsnvShop that are cleared next.
        PPApplication.removeCallbacks(animateShopNumRunnable);
        mData = null;
        wcsnvShop = null;
        flBanner = null;
        // The location client is stopped so no more fixes arrive, and later calls to location or
        // refresh cannot reuse it.
        if (mClient != null) {
            if (mClient.isStarted()) {
                mClient.stop();
            }
            mClient = null;
        }
        if (mMapManager != null) {
            mMapManager.onDestroy();
        }
        releaseAllMarker();
        if (mLatlngMap != null) {
            mLatlngMap.clear();
            mLatlngMap = null;
        }
        if (mMapView != null) {
            // Exceptions from destroying the map view are logged and swallowed so the rest of
            // teardown has already run and the activity can still finish.
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        mBaiduMap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has its own lifecycle, so it is resumed and paused together with the
        // activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected int getPinHeaderResourceId() {
        // The pinned header holds the map, filter buttons, prompt and banner found in onInitView.
        return R.layout.view_header_wash_car_map;
    }
}
