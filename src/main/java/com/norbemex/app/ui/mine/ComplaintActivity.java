/*
 * Sends a complaint about one order. The caller passes a JSON string with the order ID, a type
 * code and a type name. The type name is shown on screen, and the typed text is sent through
 * MineAPI.feedback together with the type and order ID. On success the screen shows a toast and
 * closes.
 */
package com.norbemex.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norbemex.R;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.util.ToastUtil;

import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The data string must be JSON whose keys match the DataHolder fields orderID, type and
	 * typeName.
	 */
	public static void startActivity(Context context, String data) {
		Intent intent = new Intent(context, ComplaintActivity.class);
		intent.putExtra("INTENT_EXTRA_DATA", data);
		context.startActivity(intent);
	}

	private EditText etCompaint;
	private TextView tvProject;
	private DataHolder mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		getTitleBar().setTitle("投诉维权");
		getTitleBar().setDisplayHomeAsUp(true);

		etCompaint = (EditText) findViewById(R.id.et_complaint);
		tvProject = (TextView) findViewById(R.id.tv_complaint_project);
		findViewById(R.id.btn_complaint_commit).setOnClickListener(this);

		initData();
		// This must run after initData, because it reads mData.
		bindData2View();
	}

	private void initData() {
		String json = getIntent().getStringExtra("INTENT_EXTRA_DATA");
		// Gson fills DataHolder fields by matching field names; a key missing from the JSON leaves
		// its field at 0 or null.
		mData = new Gson().fromJson(json, DataHolder.class);
	}

	private void bindData2View() {
		tvProject.setText(mData.typeName);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_complaint_commit) {
			String content = etCompaint.getText().toString();
			// Empty text stops the request and shows a prompt toast instead.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(R.string.compaint_prompt);
				return;
			}
			MineAPI.feedback(mData.type, mData.orderID, content, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject json) {
					super.onSuccess(json);
					// The response can arrive after the user has already left, so nothing runs
					// once the activity is finishing.
					if (isFinishing())
						return;
					ToastUtil.showToast("提交成功！");
					finish();
				}
			});
		}
	}

	/**
	 * These field names act as the JSON keys, so renaming one breaks parsing of the caller's data.
	 */
	private class DataHolder {
		int orderID;
		int type;
		String typeName;
	}
}
