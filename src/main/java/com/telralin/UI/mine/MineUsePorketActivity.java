/*
 * Shows the redemption code of one pocket item. onCreate reads the "Id" extra, turns it into an
 * int and calls getchangecode. getchangecode builds the URL through ApiClient.getUsePorkPlanUrl
 * with the base code, shows a loading dialog and fills three text views from the reply. Each of
 * the four callbacks stops the dialog, and onfail also toasts the server's message.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;

import org.json.JSONObject;

/**
 * Use an item of the pocket: the item handed in as "Id" (a String or an int) is used through
 * order.getChangeCode, and the code to show at the shop is shown with the item's title and last day.
 */
public class MineUsePorketActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_use_porket);
		mContext = this;
		setTopCenterTitle("使用");
		findViewById(R.id.top_back).setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// String.valueOf accepts the extra whether it was put as a String or an int, so 12 and
		// "12" both become "12" before parseInt.
		String id = extras == null ? null : String.valueOf(extras.get("Id"));
		getchangecode(Integer.parseInt(id));
	}

	private void getchangecode(int orderid) {
		String url = ApiClient.getUsePorkPlanUrl(getBaseCode(), orderid);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				// json is the reply's "info" object as commenthttputil passes it. optString gives
				// "" for a missing key, so a missing title leaves that view empty and the other
				// two show only their labels.
				if (json != null) {
					((TextView) findViewById(R.id.mine_use_porket_title_tv)).setText(json.optString("title"));
					((TextView) findViewById(R.id.mine_use_porket_code_tv)).setText("兑换码：" + json.optString("code"));
					((TextView) findViewById(R.id.mine_use_porket_time_tv)).setText("有效期至：" + json.optString("use_end_time"));
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				AnimationLoadingDialog.stopdialog();
			}

			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				AnimationLoadingDialog.stopdialog();
				toast(errmsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		}
	}
}
