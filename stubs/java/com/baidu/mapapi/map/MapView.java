// Stand-in for the Baidu map SDK (a renderer): a FrameLayout holding a BaiduMap and built-in zoom
// controls. It draws no tiles; it pans the map on drag and turns a tap into a marker click (the
// marker whose icon, standing on its point, is under the finger) or else a map click. Screen
// points map linearly to degrees: 360 / (256 * 2^zoom) degrees per pixel around the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap();
    private final MapController mController = new MapController(mMap);
    private final ZoomControls mZoomControls;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;
    private boolean mPaused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mZoomControls = new ZoomControls(context);
        mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.setStatus(mMap.getMapStatus().target, mMap.getMapStatus().zoom + 1);
            }
        });
        mZoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.setStatus(mMap.getMapStatus().target, mMap.getMapStatus().zoom - 1);
            }
        });
        addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mMap.overlays;
    }

    public void refresh() {
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
        mZoomControls.setVisibility(on ? VISIBLE : GONE);
    }

    public void setZoomControlsPosition(Point position) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp.leftMargin = position.x;
        lp.topMargin = position.y;
        mZoomControls.setLayoutParams(lp);
    }

    public void setSatellite(boolean on) {
        mMap.setMapType(on ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
    }

    public void setTraffic(boolean on) {
        mMap.traffic = on;
    }

    public void onResume() {
        mPaused = false;
    }

    /**
     * Pausing only makes onTouchEvent ignore touches in this stub. The Baidu SDK's MapView pauses
     * its map rendering.
     */
    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mMap.release();
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.loaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPaused) {
            return false;
        }
        if (mMap.touchListener != null) {
            mMap.touchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    double perPixel = degreesPerPixel();
                    LatLng target = mMap.getMapStatus().target;
                    mMap.setStatus(new LatLng(target.latitude + (y - mLastY) * perPixel,
                            target.longitude - (x - mLastX) * perPixel), mMap.getMapStatus().zoom);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mMap.clickEnabled) {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        if (mMap.markerClickListener != null) {
            List<Overlay> overlays = new ArrayList<Overlay>(mMap.overlays);
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = overlays.get(i);
                if (overlay instanceof Marker && hits((Marker) overlay, x, y)
                        && mMap.markerClickListener.onMarkerClick((Marker) overlay)) {
                    return;
                }
            }
        }
        if (mMap.mapClickListener != null) {
            LatLng target = mMap.getMapStatus().target;
            double perPixel = degreesPerPixel();
            mMap.mapClickListener.onMapClick(new LatLng(target.latitude - (y - getHeight() / 2f) * perPixel,
                    target.longitude + (x - getWidth() / 2f) * perPixel));
        }
    }

    private boolean hits(Marker marker, float x, float y) {
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
        if (icon == null) {
            return false;
        }
        Point p = toScreen(marker.getPosition());
        return x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
                && y >= p.y - icon.getHeight() && y <= p.y;
    }

    Point toScreen(LatLng point) {
        LatLng target = mMap.getMapStatus().target;
        double perPixel = degreesPerPixel();
        return new Point((int) Math.round(getWidth() / 2.0 + (point.longitude - target.longitude) / perPixel),
                (int) Math.round(getHeight() / 2.0 - (point.latitude - target.latitude) / perPixel));
    }

    /**
     * One scale serves latitude and longitude at every latitude. The Baidu SDK projects the map
     * with Mercator, so on a real map north-south spacing stretches away from the equator and
     * screen positions there differ from those this stub computes.
     */
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, mMap.getMapStatus().zoom));
    }
}
