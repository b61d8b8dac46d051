/*
 * Builds and shows a short, centred toast from views made in code: a tick image above white text
 * on a translucent black panel; nothing is kept between calls.
 */
package com.telralin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbemex.R;

/**
 * Shows a centred toast with a tick image and "操作成功", after a save succeeded.
 */
public class CustomToastImageView {

	public static void createToast(Context context) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		// ARGB with alpha 0xcc, so the panel is about 80% opaque black behind the white text.
		layout.setBackgroundColor(0xcc000000);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.changeity_gou);
		layout.addView(image);
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText("操作成功");
		layout.addView(text);
		// The toast is built on the application context, so it is not tied to the passed context,
		// which may be an activity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
