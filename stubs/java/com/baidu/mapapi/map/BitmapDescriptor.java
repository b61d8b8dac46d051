// Stand-in for the Baidu map SDK (a renderer): a marker icon, kept as a bitmap or a drawable
// resource decoded when the map first needs its size.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    private final int mResId;
    private Bitmap mBitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        mResId = resId;
        mBitmap = bitmap;
    }

    Bitmap getBitmap(Resources res) {
        if (mBitmap == null && mResId != 0) {
            mBitmap = BitmapFactory.decodeResource(res, mResId);
        }
        return mBitmap;
    }
}
