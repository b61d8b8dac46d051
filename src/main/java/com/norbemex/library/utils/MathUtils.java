package com.norbemex.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts for prices and discounts, and the scale that fits a picture to the screen.
 */
public class MathUtils {

    /** Number of decimal places a price text keeps. */
    public enum DecimalPlaces {
        ONE_DECIMAL_PLACES(1);

        private final int scale;

        DecimalPlaces(int scale) {
            this.scale = scale;
        }
    }

    private static final int DEFAULT_SCALE = 2;

    /** The value as written, without trailing zeros: 9.0 gives "9", 8.5 gives "8.5". */
    public static String formatFloat(float value) {
        // Float.toString gives the shortest decimal of the float, so 0.1f becomes "0.1" rather
        // than its long binary expansion. toPlainString keeps 100 as "100", not "1E+2".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /** Rounded half up to two places, without trailing zeros: 37.5 gives "37.5", 12.345 gives "12.35". */
    public static String getDecimalPlaces(float value) {
        return round(value, DEFAULT_SCALE);
    }

    public static String getDecimalPlaces(float value, DecimalPlaces places) {
        return round(value, places.scale);
    }

    private static String round(float value, int scale) {
        // Rounding starts from that decimal text: 12.345f is "12.345" and rounds half up to
        // "12.35".
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * The scale that makes a picture of the given size fit the screen: wholly inside it when
     * shouldContains, else covering it.
     */
    public static float getScaleValueFittingScreen(float screenWidth, float screenHeight, float width, float height,
                                                   boolean shouldContains) {
        // For example, a 1080 x 1920 screen and a 540 x 1280 picture give 2 and 1.5: contain takes
        // 1.5 and cover takes 2. A zero width or height gives an infinite scale.
        float scaleX = screenWidth / width;
        float scaleY = screenHeight / height;
        return shouldContains ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
    }
}
