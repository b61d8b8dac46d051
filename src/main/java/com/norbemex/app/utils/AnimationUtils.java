/*
 * Animates a view's alpha, rotation or horizontal offset to a target over DURATION milliseconds;
 * the two setters apply alpha and offset at once instead.
 */
package com.norbemex.app.utils;

import android.view.View;

/**
 * Short view animations, and the matching values set at once.
 */
public class AnimationUtils {

    /**
     * Length of every animation here, in milliseconds.
     */
    private static final long DURATION = 300;

    public static void fadeIn(View view) {
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(DURATION).start();
    }

    public static void rotation(View view, int degrees) {
        view.animate().rotation(degrees).setDuration(DURATION).start();
    }

    public static void translationX(View view, int x) {
        view.animate().translationX(x).setDuration(DURATION).start();
    }

    /**
     * @param alpha 0 (transparent) to 255 (opaque)
     */
    public static void setAlpha(View view, int alpha) {
        // View alpha runs from 0 to 1, so 255 becomes 1 and 128 about 0.5.
        view.setAlpha(alpha / 255f);
    }

    public static void setTranslationX(View view, int x) {
        view.setTranslationX(x);
    }
}
