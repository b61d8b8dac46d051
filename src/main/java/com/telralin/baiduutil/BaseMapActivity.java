/*
 * Shows a shop on a Baidu map with a marker and an address bubble, then listens for the device
 * location. Tapping the bubble opens a chooser that starts navigation in one of two ways. The
 * first passes GeoPoints to NavimapUtil; the second passes BNaviPoints to the navigation engine.
 * Both routes take their start from the Session location and their end from the shop coordinates
 * in the launching intent. initView must run before initData, because the map controller, popup
 * overlay and popup layout it creates are used there.
 */
package com.telralin.baiduutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.common.Session;
import com.telralin.util.AppUtil;
import com.telralin.util.DialogUtil;
import com.telralin.util.LocationUtil;
import com.telralin.util.LogTag;
import com.telralin.util.NavimapUtil;
import com.telralin.widget.SelectPopupWindow;

/*
 * 基本地图导航,有两个小蓝点的界面(我的位置，商家位置)
 */
public class BaseMapActivity extends BaseActivity implements View.OnClickListener {

    protected String TAG = "BaseMapActivity";
    
    private Context mContext;
    /**
     * Set by each location fix; the navigation methods read their start point from Session
     * instead.
     */
    private double mylatitude, mylongitude;
    /**
     * Shop coordinates in degrees from the launching intent; these are the end point of every
     * navigation.
     */
    private double latitude, longitude;
    /**
     * Read from the no_location extra, false when absent; when true, each location fix re-centres
     * the map on the Session location.
     */
    private boolean isLocation;
    private String shopname, shopaddress;
    private SelectPopupWindow mselectpop;
    private boolean ishavemimi;
    /**
     * Labels for the navigation chooser; their count picks the types array in showdiglog, and the
     * tapped index picks the branch.
     */
    private String[] popitemstr;

    private MapView mMapView;
    private MapController mMapController;

    private LinearLayout testtitlell;
    private Button gpsmapbtn, simulatebtn, realbtn;

    private PopupOverlay popOverlay;

    /**
     * Popup layout inflated once; its location_tips text view is reused to render each bubble
     * bitmap.
     */
    private View viewCache;
    private LocationUtil locationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map);
        mContext = this;
        initView();
        initData();
    }

    protected void initView() {
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.mapview_base);
        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();
        mMapController.setZoom(15);
        mMapController.enableClick(true);
        // 地图启用路况
        mMapView.setTraffic(true);

        testtitlell = (LinearLayout) findViewById(R.id.ll_calc_btn);
        testtitlell.setVisibility(View.GONE);
        gpsmapbtn = (Button) findViewById(R.id.gps_map_btn);
        simulatebtn = (Button) findViewById(R.id.simulate_btn);
        realbtn = (Button) findViewById(R.id.real_btn);

        gpsmapbtn.setOnClickListener(this);
        simulatebtn.setOnClickListener(this);
        realbtn.setOnClickListener(this);

        ishavemimi = AppUtil.isInstallByread("com.autonavi.minimap");
        Log.e(TAG, "是否安装高德地图" + ishavemimi);

        popitemstr = new String[2];
        popitemstr[0] = "百度地图";
        popitemstr[1] = "其他";

        viewCache = LayoutInflater.from(this).inflate(R.layout.basemap_pop_layout, null);
        // Tapping the bubble opens the navigation chooser.
        popOverlay = new PopupOverlay(mMapView, new PopupClickListener() {

            @Override
            public void onClickedPopup(int arg0) {
                showdiglog();
            }
        });

    }

    private void showdiglog() {
        int[] types = null;
        // Two labels map to types {5, 3} and three to {5, 5, 5}; any other count passes null.
        if (popitemstr.length == 2) {
            types = new int[] { 5, 3 };
        } else if (popitemstr.length == 3) {
            types = new int[] { 5, 5, 5 };
        }
        DialogUtil.createListDialog(BaseMapActivity.this, "打开导航", popitemstr, types, true, new DialogUtil.OnListDialogItemClickListener() {

            @Override
            public void onListDialogItemClick(int which) {
                // Index 0 routes through NavimapUtil with GeoPoints. Index 1 uses the navigation
                // engine; if the engine is not ready, it shows a toast and starts initialising it
                // so a later tap can succeed.
                switch (which) {
                    case 0:
                        startNavi(mMapView);
                        break;
                    case 1:
                        if (applicationCtx.ismIsEngineInitSuccess()) {
                            startnavi(true);
                        } else {
                            toast("导航初始化失败，请重试!");
                            applicationCtx.initnaviEngine(mContext);
                        }

                        break;
                    case 2:
                        if (applicationCtx.ismIsEngineInitSuccess()) {
                            startnavi(true);
                        } else {
                            toast("导航初始化失败，请重试!");
                            applicationCtx.initnaviEngine(mContext);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void initData() {
        // Shop coordinates are read from the intent whether or not a session location exists.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() must not be null, and lat and lng must be present as Double values; a
        // missing key unboxes null and throws NullPointerException.
        isLocation = bundle.getBoolean("no_location");
        latitude = (Double) bundle.get("lat");
        longitude = (Double) bundle.get("lng");
        shopname = bundle.getString("shopname");
        shopaddress = bundle.getString("address");
        LogTag.showTAG_e(TAG, latitude + "");
        LogTag.showTAG_e(TAG, longitude + "");

        // The map centres on the shop first, then shows its address bubble, and only then asks for
        // the device location.
        showInMapView(latitude, longitude);

        showPopupOverlay(latitude, longitude, shopaddress);
        loadLocation();
    }

    private void loadLocation() {
        locationUtil = LocationUtil.getInstance(this);
        // The listener is set before registering, so the first fix reaches it.
        locationUtil.setRequestLocationListener(new LocationUtil.OnRequestLocationListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(BDLocation bdlocation) {

                // The re-centre runs before the fields are updated and uses the Session location,
                // not bdlocation.
                if (isLocation) {
                    showInMapView();
                }
                mylatitude = bdlocation.getLatitude();
                mylongitude = bdlocation.getLongitude();
                LogTag.showTAG_e(TAG, mylatitude + "");
                LogTag.showTAG_e(TAG, mylongitude + "");
            }
        });
        locationUtil.regeistLoctionLintener();
    }


    /**
     * Centres on the Session location and adds a new marker overlay on every call; earlier
     * overlays are kept.
     */
    protected void showInMapView() {
        Session session = Session.get(BaseMapActivity.this);
        double latitude = session.getLocation().getLatitude();
        double longitude = session.getLocation().getLongitude();

        // GeoPoint takes integer microdegrees, so 31.2304 becomes 31230400, and the cast truncates
        // toward zero.
        GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mMapController.animateTo(geoPoint);

        BaseLocationOverlay mBaseLocationOverlay = new BaseLocationOverlay(mMapView);
        mBaseLocationOverlay.setMarker(this.getResources().getDrawable(R.drawable.map_mark));
        LocationData mLocData = new LocationData();
        mLocData.latitude = latitude;
        mLocData.longitude = longitude;
        mBaseLocationOverlay.setData(mLocData);
        mMapView.getOverlays().add(mBaseLocationOverlay);

        mMapView.refresh();
    }

    protected void showInMapView(double latitude, double longitude) {

        GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mMapController.animateTo(geoPoint);

        BaseLocationOverlay mBaseLocationOverlay = new BaseLocationOverlay(mMapView);
        mBaseLocationOverlay.setMarker(this.getResources().getDrawable(R.drawable.map_mark));
        LocationData mLocData = new LocationData();
        mLocData.latitude = latitude;
        mLocData.longitude = longitude;
        mBaseLocationOverlay.setData(mLocData);
        // The map's child views are cleared before the marker overlay is added, which the
        // Session-based overload does not do.
        mMapView.removeAllViews();
        mMapView.getOverlays().add(mBaseLocationOverlay);

        mMapView.refresh();
    }

    private boolean isgpsmap = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gps_map_btn) {
            // Each press flips the flag, so the label names the next action: with satellite on it
            // shows the close text.
            isgpsmap = !isgpsmap;
            if (isgpsmap) {
                gpsmapbtn.setText("关闭卫星地图");
                mMapView.setSatellite(true);
                mMapView.refresh();
            } else {
                gpsmapbtn.setText("打开卫星地图");
                mMapView.setSatellite(false);
                mMapView.refresh();
            }
        } else if (v.getId() == R.id.simulate_btn) {
            // Same engine check as chooser item 1: if the engine is not ready, a toast is shown
            // and a new init attempt starts.
            if (applicationCtx.ismIsEngineInitSuccess()) {
                startnavi(true);
            } else {
                toast("导航初始化失败，请重试!");
                applicationCtx.initnaviEngine(mContext);
            }
        } else if (v.getId() == R.id.real_btn) {
            startNavi(mMapView);
        }
    }

    public void startNavi(View view) {
        // Start is the Session location and end is the shop, both scaled to microdegrees; for
        // example, 121.4737 becomes 121473700.
        int spa = (int) (Session.get(getApplicationContext()).getLatitude() * 1E6);
        int spn = (int) (Session.get(getApplicationContext()).getLongitude() * 1E6);
        int epa = (int) (latitude * 1E6);
        int epn = (int) (longitude * 1E6);

        GeoPoint pt1 = new GeoPoint(spa, spn);
        GeoPoint pt2 = new GeoPoint(epa, epn);

        LogTag.log("sat=" + spa + " spn=" + spn + " epa=" + epa + " epn=" + epn);

        NavimapUtil.startNavi(view, pt1, pt2, mContext);
    }

    private void startnavi(boolean isrealnavi) {
        LogTag.log("我的：" + Session.get(getApplicationContext()).getLatitude() + " 我的 ：" + Session.get(getApplicationContext()).getLongitude() + " 终点：" + latitude + " 终点:"
                + longitude);
        // Both points pass longitude before latitude and are tagged as BD09_MC coordinates.
        BNaviPoint startPoint = new BNaviPoint(Session.get(getApplicationContext()).getLongitude(), Session.get(getApplicationContext()).getLatitude(), "您当前位置", BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endPoint = new BNaviPoint(longitude, latitude, shopname, BNaviPoint.CoordinateType.BD09_MC);

        NavimapUtil.startnavi(true, startPoint, endPoint, mContext);
    }

    /**
     * Renders a "my location" bubble with the BDLocation's address string at its coordinates.
     */
    private void showPopupOverlay(BDLocation bdlocation) {
        TextView popText = (TextView) viewCache.findViewById(R.id.location_tips);
        popText.setText("[我的位置]\n" + bdlocation.getAddrStr());
        Drawable dw = getResources().getDrawable(R.drawable.icon_navi_tip);
        popText.setCompoundDrawables(null, null, dw, null);
        popOverlay.showPopup(getBitmapFromView(popText), new GeoPoint((int) (bdlocation.getLatitude() * 1E6), (int) (bdlocation.getLongitude() * 1E6)), 10);
    }

    private void showPopupOverlay(double latitude, double longitude, String shopadd) {
        TextView popText = (TextView) viewCache.findViewById(R.id.location_tips);
        popText.setText("[商户位置]\n" + shopadd);
        Drawable dw = getResources().getDrawable(R.drawable.icon_navi_tip);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; otherwise the icon would have no size.
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        popText.setCompoundDrawables(null, null, dw, null);
        // The bubble is rendered to a bitmap and placed at the shop point, with 10 as the last
        // argument.
        popOverlay.showPopup(getBitmapFromView(popText), new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), 10);
    }

    /**
     * 将View转换为Bitmap类型
     */
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED specs let the view measure to its natural content size, and layout gives it
        // that size so the drawing cache has real dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache, not a separate copy.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
}
