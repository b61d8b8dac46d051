package com.norbemex.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;

/**
 * The page shown when loading failed: a text and a retry button (id R.id.button) whose parent is
 * the page, the same parts as layout empty_window_layout.
 */
public class EmptyViewUtils {

    public static View getClickEmptyView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Being clickable, the page takes the touches itself, so views under it get none.
        layout.setClickable(true);

        TextView text = new TextView(context);
        text.setText("加载失败");
        text.setTextColor(Color.GRAY);
        layout.addView(text);

        Button button = new Button(context);
        // Callers find the retry button with findViewById(R.id.button), the same way as with the
        // layout.
        button.setId(R.id.button);
        button.setText("点击重试");
        layout.addView(button);
        return layout;
    }
}
