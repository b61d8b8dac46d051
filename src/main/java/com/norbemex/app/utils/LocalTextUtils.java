package com.norbemex.app.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Measures text as a TextView would draw it.
 */
public class LocalTextUtils {

    /**
     * Width and height in pixels of text at the given size in sp.
     */
    public static int[] getTextWidthHeight(Context context, String text, int textSizeSp) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The size goes through the display metrics from sp, so it follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so descent - ascent is the full line height without extra leading.
        // Rounding up keeps the text from being cut.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        return new int[]{width, height};
    }
}
