/*
 * Shows the signed-in user's name on the personal-centre screen and routes taps from its menu
 * rows. onCreate records a click event and calls initData, which finds the views, fills in the
 * name and makes this activity the click listener for eight rows. onClick acts on the settings
 * row, which records an event and opens MineSettingActivity, and on the share row, which opens the
 * share panel. onResume reads the name again, so a name changed on another screen shows on return.
 */
package com.telralin.UI.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.common.UIHelper;
import com.telralin.util.ShareUtil;

import java.util.HashMap;

public class MineActivity extends BaseActivity implements View.OnClickListener {

	private TextView userName;
	private ImageView avatar;
	private AQuery aq;
	private Bitmap preset;
	private int fallbackId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		onUmengClicEvent("click_mime");
		initData();
	}

	private void initData() {
		aq = new AQuery(this);
		preset = UIHelper.getBitmapId(this,R.drawable.avatar);
		fallbackId = R.drawable.avatar;
		userName = (TextView) findViewById(R.id.mine_name);
		avatar = (ImageView) findViewById(R.id.mine_avatar);
		// The name is read from the application-wide user config under the key "username".
		userName.setText(applicationCtx.getUserConfig("username"));
		findViewById(R.id.mine_my_rl).setOnClickListener(this);
		findViewById(R.id.mine_car_rl).setOnClickListener(this);
		findViewById(R.id.mine_collect_rl).setOnClickListener(this);
		findViewById(R.id.mine_setting_rl).setOnClickListener(this);
		findViewById(R.id.mine_threads_rl).setOnClickListener(this);
		findViewById(R.id.mine_message_rl).setOnClickListener(this);
		findViewById(R.id.mine_service_rl).setOnClickListener(this);
		findViewById(R.id.mine_share_rl).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The intent is only assigned in the settings branch, so it stays null when the share row
		// is tapped.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mine_setting_rl://设置
			onUmengClicEvent("mine_setting");
			intent = new Intent(this, MineSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_share_rl://分享
			// Share results go to callback. All three of its handlers are empty, so success, error
			// and cancel all leave this screen unchanged.
			ShareUtil.showShareInSetting(getApplicationContext(), true, null, callback);
			break;
		default:
			break;
		}

	}
	PlatformActionListener callback = new PlatformActionListener() {
		
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first show the name is set twice. This
		// lookup returns the same view held in userName.
		TextView tname=(TextView)findViewById(R.id.mine_name);
		tname.setText(applicationCtx.getUserConfig("username"));
	}

}
