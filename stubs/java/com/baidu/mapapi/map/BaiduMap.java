// Stand-in for the Baidu map SDK (a renderer): the map model behind a MapView. It keeps its
// overlays, status (centre, zoom), location layer data and listeners; it draws nothing.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    static final int MAP_TYPE_SATELLITE = 2;
    static final float DEFAULT_ZOOM = 12;

    final List<Overlay> overlays = new ArrayList<Overlay>();
    boolean clickEnabled = true;
    boolean traffic;
    OnMapClickListener mapClickListener;
    OnMapTouchListener touchListener;
    OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mLoadedCallback;
    private boolean mLoaded;
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
    private float mMaxZoom = 21;
    private float mMinZoom = 3;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /**
     * The centre changes at once and the zoom is kept. The Baidu SDK animates the move over time
     * instead.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setStatus(update.target, mStatus.zoom);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        setStatus(mStatus.target, mStatus.zoom);
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    void setStatus(LatLng target, float zoom) {
        mStatus = new MapStatus(target, Math.max(mMinZoom, Math.min(mMaxZoom, zoom)));
    }

    void loaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    void release() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        mapClickListener = null;
        touchListener = null;
        markerClickListener = null;
        mLoadedCallback = null;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface OnMapTouchListener {

        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }
}
