/*
 * Builds and attaches placeholder views for empty lists and containers, creates count badges and
 * sets up web views; all methods are static and no state is kept between calls. addEmptyView and
 * removeEmptyView pair up: the first puts a view, for example one built by getDefaultEmptyView,
 * into the layout tree, and the second detaches it from whatever parent it has.
 */
package com.norbemex.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.photoselect.BadgeView;

/**
 * Empty views of lists and pages, badges and web views.
 */
public class ViewUtils {

    /**
     * Adds emptyView next to a list, which then shows it while it has no items, or into a container.
     */
    public static void addEmptyView(View view, View emptyView) {
        // For an AdapterView, the placeholder becomes a sibling of the list in the list's parent,
        // with the list's own width and height, and setEmptyView then lets the list switch between
        // itself and the placeholder. The list must already have a parent, because the parent is
        // cast and used without a check. A view that is neither an AdapterView nor a ViewGroup is
        // left unchanged.
        if (view instanceof AdapterView) {
            ViewGroup parent = (ViewGroup) view.getParent();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Index plus one puts the placeholder right after the list; for example, a list at
            // index 2 gives index 3, and later children move one place on.
            parent.addView(emptyView, parent.indexOfChild(view) + 1, new ViewGroup.LayoutParams(lp.width, lp.height));
            ((AdapterView<?>) view).setEmptyView(emptyView);
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Does nothing when the view has no parent, so a second call after removal has no effect.
     */
    public static void removeEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
    }

    public static View getDefaultEmptyView(Context context, int icon, int title, int action,
                                           View.OnClickListener listener) {
        // Delegates with actionIcon 0, so the button gets no drawable beside its text.
        return getDefaultEmptyView(context, icon, title, action, 0, listener);
    }

    /**
     * An icon, a text and an action button, one under the other in the middle; a 0 resource leaves
     * its part out.
     */
    public static View getDefaultEmptyView(Context context, int icon, int title, int action, int actionIcon,
                                           View.OnClickListener listener) {
        // 16 dp in pixels for this screen's density, cut down to an int; for example, at density
        // 3.0 it is 48 px. It is used as the text's top and side padding and as the button's top
        // margin.
        int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (icon != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(icon);
            layout.addView(image);
        }
        if (title != 0) {
            TextView text = new TextView(context);
            text.setText(title);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp16, dp16, dp16, 0);
            layout.addView(text);
        }
        if (action != 0) {
            Button button = new Button(context);
            button.setText(action);
            // actionIcon goes in the left slot; a 0 resource id puts no drawable there.
            button.setCompoundDrawablesWithIntrinsicBounds(actionIcon, 0, 0, 0);
            button.setOnClickListener(listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp16;
            layout.addView(button, lp);
        }
        return layout;
    }

    /**
     * A count badge on the corner of target.
     */
    public static BadgeView getBadgeView(Context context, View target) {
        BadgeView badge = new BadgeView(context);
        badge.setTargetView(target);
        badge.setBackgroundResource(R.drawable.icon_indicate_message_new);
        badge.setGravity(Gravity.CENTER);
        return badge;
    }

    /**
     * Loads url with JavaScript on, following its links inside the view.
     */
    public static void initWebView(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both switched on, so pages that run scripts or use local
        // storage work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
