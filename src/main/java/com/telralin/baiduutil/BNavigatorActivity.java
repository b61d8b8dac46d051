package com.telralin.baiduutil;

import android.os.Bundle;
import android.widget.TextView;

import com.telralin.UI.BaseActivity;

/**
 * In-app navigation screen: shows the route data the navigator handed in, one entry a line.
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("导航");
		TextView text = new TextView(this);
		// 16 dp in pixels. For example, density 3.0 gives 48 px on every side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		StringBuilder sb = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Each extra is shown as "key：value" in the Bundle's own key order. A null value
				// shows as "null".
				sb.append(key).append("：").append(extras.get(key)).append('\n');
			}
		}
		text.setText(sb);
		setContentView(text);
	}
}
