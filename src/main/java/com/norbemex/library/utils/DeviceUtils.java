/*
 * Every value is read fresh from the display metrics or the Build fields; nothing is cached.
 */
package com.norbemex.library.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes, unit conversion and device names. "Fit" sizes are pixels of the 720 x 1280
 * design scaled to the real screen.
 */
public class DeviceUtils {

    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    /**
     * Resources.getSystem() needs no Context, so these helpers can be called from anywhere.
     */
    private static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Scales a length from the 720-wide design: 100 design pixels on a 1080-pixel-wide screen give
     * round(100 * 1080 / 720) = 150.
     */
    public static int getFitWidth(int designPx) {
        return Math.round(designPx * getScreenWidth() / DESIGN_WIDTH);
    }

    /**
     * Same for heights: 64 on a 1920-pixel-high screen gives 96.
     */
    public static int getFitHeight(int designPx) {
        return Math.round(designPx * getScreenHeight() / DESIGN_HEIGHT);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getDeviceVersionoRelease() {
        return Build.VERSION.RELEASE;
    }
}
