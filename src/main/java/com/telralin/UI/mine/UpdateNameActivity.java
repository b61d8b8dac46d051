/*
 * Lets the user change their nickname: the field is prefilled from the "defaultname" extra, and
 * the button checks the input, hides the keyboard and sends the name through AQuery. The callback
 * turns the response into a Message for a Handler, which hides the progress dialog, shows a toast
 * and, on success, sets RESULT_OK and finishes. mIsRunning is set when the dialog opens and
 * cleared when it closes or back is pressed, and updatename refuses to start while it is set.
 */
package com.telralin.UI.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.Result;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.NetUtils;
import com.telralin.util.StringUtils;
import com.telralin.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称界面
 * 
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {
	private Button pass_register_button;

	private EditText editTextcode;
	private AQuery aq;
	private CustomProgressDialog customProgressDialog;
	/** 是否正在请求网络中 */
	private boolean mIsRunning = false;
	/**
	 * Set by onClick just before updatename reads it to build the URL.
	 */
	private String name;
	private String defaultname;
	protected static final String TAG = "UpdateNameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatename);

		// Extras must be present, but the value may be absent; a null value skips the prefill.
		defaultname = (String) getIntent().getExtras().get("defaultname");

		initView();
	}

	/* 初始化界面控件 */
	private void initView() {
		pass_register_button = (Button) findViewById(R.id.updatename_button);
		editTextcode = (EditText) findViewById(R.id.updatename_et_name);
		pass_register_button.setOnClickListener(this); 
		getTitleBar().setTitle("修改昵称");
		getTitleBar().setDisplayHomeAsUp(true);

		if (defaultname != null) {
			editTextcode.setText(defaultname);
			CharSequence text = editTextcode.getText();
			if (text instanceof Spannable) {
				// Puts the cursor after the prefilled name.
				Selection.setSelection((Spannable) text, text.length());
			}
		}

		aq = new AQuery(this);
		customProgressDialog = UIHelper.customProgressDialog(this, "正在修改昵称...");

		customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Clears the flag so a new request can start. Returning false leaves the key
					// to the dialog's own handling.
					mIsRunning = false;
				}
				return false;
			}
		});
	}

	/**
	 * 进度框刷新<br>
	 * iType 为1时显示进度框，否则隐藏<br>
	 * msg 显示的String
	 */
	private void progressView(int iType, String msg) {
		// Any value other than 1 hides the dialog.
		if (iType == 1) {
			mIsRunning = true;
			customProgressDialog.setMessage(msg);
			customProgressDialog.show();
		} else {
			mIsRunning = false;
			customProgressDialog.dismiss();
		}
	}

	private void updatename() {
		if (!NetUtils.checkNet(this, true)) {
			return;
		}

		// Ignores further taps while a request is running.
		if (mIsRunning) {
			return;
		}

		String urlstr = ApiClient.changeUsernameUrl(name, getBaseCode());
		Logger.i(TAG, "UpdateCardUrl==" + urlstr);

		progressView(1, "正在修改昵称...");

		aq.ajax(urlstr, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Logger.i(TAG, "UpdateCardUrl==" + String.valueOf(object));
				Message msg = new Message();
				if (object != null) {
					try {
						msg.what = 1;
						// Both parse exceptions below also produce what = -1, with the exception
						// stored as obj.
						msg.obj = ApiClient.getResult(object, 4);

					} catch (ForumException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
				} else {
					// A null response is also treated as a failure.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}

			@SuppressLint("HandlerLeak")
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// Hides the dialog and clears mIsRunning first, whatever the outcome.
					progressView(2, null);
					if (msg.what == 1) {
						Result res = (Result) msg.obj;
						// Success requires both errCode 1000 and status 1. Any other combination
						// shows the server's own message.
						if (res.getErrCode() == 1000 && res.getStatus() == 1) {
							UIHelper.ToastMessage(UpdateNameActivity.this, "昵称修改成功");
							Intent in = new Intent(UpdateNameActivity.this, MineInfoActivity.class);
							UpdateNameActivity.this.setResult(RESULT_OK, in);
							UpdateNameActivity.this.finish();
						} else {
							UIHelper.ToastMessage(UpdateNameActivity.this, res.getErrMessage());
						}
					} else {
						// A null response or parse failure shows a generic error and leaves the
						// screen open.
						UIHelper.ToastMessage(UpdateNameActivity.this, R.string.http_exception_error);
					}
				}

			};

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatename_button:
			name = ((EditText) findViewById(R.id.updatename_et_name)).getText().toString();
			// An empty name, or one equal to defaultname, only shows a toast; no request is sent.
			if (StringUtils.isEmpty(name)) {
				UIHelper.ToastMessage(UpdateNameActivity.this, R.string.pass_register_nickname_empty);
				return;
			} else if (name.equals(defaultname)) {
				UIHelper.ToastMessage(UpdateNameActivity.this, "请输入与之前不一样的昵称~");
				return;
			} else {

				// Guards against no focused view before hiding the keyboard.
				if (getCurrentFocus() != null) {
					UIHelper.hideSoftInputMode(getCurrentFocus().getWindowToken(), this);
				}
				updatename();
			}

			break;
		}
	}

	private void hideImm() {
		UIHelper.hideSoftInputMode(editTextcode, this, true);
	}

	@Override
	public void onBackPressed() {

		// Finishes without calling super or setting a result, so the caller gets no RESULT_OK.
		hideImm();
		this.finish();
	}
}
