/*
 * Shows a swipeable guide built from the children of a scroll layout. On create it makes sure the
 * account table and the projectcash table exist, which also sets the manager's project table name.
 * Page changes reported by the layout update the tracked page index. Pressing the start button
 * stores the installed version code and a first-run flag in user config, opens the main screen and
 * finishes the guide.
 */
package com.telralin.UI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.TitleBar;
import com.telralin.DB.PPDbManager;
import com.telralin.util.OnViewChangeListener;
import com.telralin.util.StringUtils;
import com.telralin.widget.MyScrollLayout;

public class GuideActivity extends BaseActivity implements OnViewChangeListener {
	
    private MyScrollLayout mScrollLayout;// 滚动控件
	private int count;
	private int currentItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.Mode.NO_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initView();
		PPDbManager mPPDbManager = applicationCtx.getPPDbManager();
		mPPDbManager.create();
		mPPDbManager.createtable("projectcash");
	}
	
    private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);

		RelativeLayout layout_button = (RelativeLayout) findViewById(R.id.startBtn);
		layout_button.setOnClickListener(onClick);
		count = mScrollLayout.getChildCount();
		currentItem = 0;
		mScrollLayout.SetOnViewChangeListener(this);
	}
	
	
	 public void setJump() {
	     mScrollLayout.setVisibility(View.GONE);
		String juid = applicationCtx.getUserConfig("uid");
		int iuid= StringUtils.toInt(juid, 0);
		// The stored version code falls back to 0, versioncode also stays 0 if the package lookup
		// fails, and the config is rewritten only when the two differ.
		int currenversioncode  =StringUtils.toInt(applicationCtx.getUserConfig("versioncode"), 0);
		int versioncode = 0;
		 try {
             versioncode = getPackageManager().getPackageInfo("com.norbemex" , 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
        }
		if(currenversioncode!= versioncode)
		{
			applicationCtx.setUserConfig("versioncode",StringUtils.toString(versioncode)) ;
		}
	     
	     startActivity(new Intent(GuideActivity.this, MainActivity.class));
	     applicationCtx.setUserConfig("isfirst","1");
	     this.finish();
	 }

	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}
	

    private void setcurrentPoint(int currentpoint) {
		// Ignores indexes outside 0..count-1 and repeats of the current page; with three pages, 3
		// or -1 is dropped and only 0 to 2 are stored.
		if (currentpoint < 0 || currentpoint > count - 1 || currentItem == currentpoint) 
		{
			return;
		}
		currentItem = currentpoint;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.startBtn)
				setJump();
		}
	};

}
