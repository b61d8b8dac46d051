package com.telralin.UI;

import android.app.TabActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the old tab main screen: sends click events to Umeng analytics.
 */
public class BaseTabActivity extends TabActivity {

	public void onUmengClicEvent(String key) {
		// The key is passed unchanged as the Umeng event id.
		MobclickAgent.onEvent(this, key);
	}
}
