/*
 * Resolves image sources from Html-parsed text to drawable resources by name. It searches the
 * app's own package first, then the platform's. Each drawable found is sized to the width held in
 * displayMetrics.
 */
package com.norbemex.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

public class LocalImageGetter implements Html.ImageGetter {

    Context context;
    /**
     * Target width for every drawable. The two-argument constructor lets a caller pass metrics
     * other than the context's.
     */
    DisplayMetrics displayMetrics;

    /**
     * Uses the display metrics of the given context's resources.
     */
    public LocalImageGetter(Context context) {
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    public LocalImageGetter(Context context, DisplayMetrics displayMetrics) {
        this.context = context;
        this.displayMetrics = displayMetrics;

    }


    @Override
    public Drawable getDrawable(String source) {
        int id;

        // getIdentifier returns 0 when no resource matches, which is what the two checks below
        // test for.
        id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

        if (id == 0) {
            // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
            id = context.getResources().getIdentifier(source, "drawable", "android");
        }

        if (id == 0) {
            // prevent a crash if the resource still can't be found
            Log.e("HtmlTextView", "source could not be found: " + source);
            return null;
        } else {
            Drawable d = null;
            d = context.getResources().getDrawable(id);
            if (d == null) return null;
            //适应宽度
            if (d.getIntrinsicWidth() > displayMetrics.widthPixels) {
                float scale = (float) displayMetrics.widthPixels / d.getIntrinsicWidth();
                d.setBounds(0, 0, Math.round(d.getIntrinsicWidth() * scale), Math.round(d.getIntrinsicHeight() * scale));
            } else {
                float scale = (float) displayMetrics.widthPixels / d.getIntrinsicWidth();
                d.setBounds(0, 0, Math.round(d.getIntrinsicWidth() * scale), Math.round(d.getIntrinsicHeight() * scale));
            }
            return d;
        }
    }

};
