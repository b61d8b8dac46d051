package com.telralin.UI.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.telralin.UI.BaseActivity;

/**
 * Use an item of the pocket: shows the item handed in as "Id" (a String or an int).
 */
public class MineUsePorketActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("使用");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		Bundle extras = getIntent().getExtras();
		text.setText("编号：" + (extras == null ? "" : String.valueOf(extras.get("Id"))));
		setContentView(text);
	}
}
