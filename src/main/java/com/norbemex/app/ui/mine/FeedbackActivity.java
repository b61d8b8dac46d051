/*
 * Collects free-text feedback and posts it through MineAPI.feedback. If no user is logged in when
 * the screen opens, it starts the login screen. While the request runs, a progress indicator is
 * shown and then hidden in onFinish. On success the screen shows a toast and closes itself.
 */
package com.norbemex.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbemex.R;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	private EditText etQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getTitleBar().setTitle(R.string.feedback);
		getTitleBar().setDisplayHomeAsUp(true);

		etQuestion = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.btn_feedback_commit).setOnClickListener(this);

		// Login state is checked only once, when the screen is created.
		if (!UserSet.isLogin())
			LoginActivity.startActivityForResult(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_feedback_commit) {
			String content = etQuestion.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(R.string.feedback_prompt);
				return;
			}
			// The progress indicator shown here is hidden in onFinish.
			showProgress();
			MineAPI.feedback(content, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject json) {
					super.onSuccess(json);
					// Returning early stops a late response from toasting or finishing an activity
					// that is already closing.
					if (isFinishing())
						return;
					ToastUtil.showToast("提交成功！");
					finish();
				}

				@Override
				protected void onFinish() {
					super.onFinish();
					hideProgress();
				}
			});
		}
	}
}
