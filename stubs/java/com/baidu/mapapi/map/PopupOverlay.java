// Stand-in for the Baidu map SDK 2.x (a renderer): shows a bitmap as a child view of the map
// above a point; a click on it calls the listener with index 0.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

    private final MapView mMapView;
    private final ImageView mView;

    public PopupOverlay(MapView mapView, final PopupClickListener listener) {
        mMapView = mapView;
        mView = new ImageView(mapView.getContext());
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickedPopup(0);
                }
            }
        });
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        mView.setImageBitmap(bitmap);
        Point p = mMapView.toScreen(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.leftMargin = p.x - bitmap.getWidth() / 2;
        lp.topMargin = p.y - bitmap.getHeight() - yOffset;
        if (mView.getParent() == null) {
            mMapView.addView(mView, lp);
        } else {
            mView.setLayoutParams(lp);
        }
    }
}
