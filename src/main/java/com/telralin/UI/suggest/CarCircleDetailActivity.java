package com.telralin.UI.suggest;

import android.os.Bundle;
import android.widget.TextView;

import com.telralin.UI.BaseActivity;

/**
 * Car-circle thread detail: shows the thread handed in as "fourmid" (absent when a link had no
 * id).
 */
public class CarCircleDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("帖子详情");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		int fourmid = getIntent().getIntExtra("fourmid", 0);
		text.setText(fourmid > 0 ? "帖子编号：" + fourmid : "帖子编号：无");
		setContentView(text);
	}
}
