package com.norbemex.library.utils;

import android.content.res.Resources;

import com.norbemex.library.BaseApplication;

/**
 * The application's resources, for helpers that have no Context of their own.
 */
public class ResourcesUtils {

    public static Resources getResources() {
        // These are the application's resources, so no activity theme applies to them.
        return BaseApplication.getInstance().getResources();
    }
}
