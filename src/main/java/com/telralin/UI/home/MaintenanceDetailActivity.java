package com.telralin.UI.home;

import android.os.Bundle;
import android.widget.TextView;

import com.telralin.UI.BaseActivity;

/**
 * Maintenance plan detail: shows the plan handed in as "planid".
 */
public class MaintenanceDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("保养详情");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText("保养方案编号：" + getIntent().getStringExtra("planid"));
		setContentView(text);
	}
}
