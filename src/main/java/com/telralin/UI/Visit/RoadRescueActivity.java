/*
 * Shows a road rescue screen with a free hotline and the user's current address. The address comes
 * from the application's location engine when the screen opens and again each time the address is
 * tapped. Tapping the hotline dials it.
 */
package com.telralin.UI.Visit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.UrlParse;

public class RoadRescueActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView addresstv;
	private TextView toteltv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_road_rescue);
		initview();
		initaddress();
	}
	/**
	 * On success, a non-null location shows its address string and a null location leaves the text
	 * unchanged. Failure shows "未知地址".
	 */
	private void initaddress(){
		applicationCtx.initEngineManager(getApplicationContext(),
				new LocationResultCallBack() {
					
					@Override
					public void onsuscess(BDLocation location) {
						if (location !=null) {
							addresstv.setText(location.getAddrStr());
							
						}
						
					}
					
					@Override
					public void onfail(String errmessage) {
						addresstv.setText("未知地址");
					}
				});
	}
	private void initview(){
		setTopCenterTitle("道路救援");
		findViewById(R.id.top_back).setOnClickListener(this);
		
		addresstv = (TextView) findViewById(R.id.road_rescue_address_tv);
		toteltv = (TextView) findViewById(R.id.road_rescue_tel_tv);
		
		String test = "免费救援电话\n400-123-4567";
		Spannable sb = new SpannableString(test);
		int size = getResources().getDimensionPixelSize(R.dimen.design_size_24);
		// Index 7 skips the six-character label and the newline, so only the phone number is
		// enlarged. The bold span then covers the whole text.
		sb.setSpan(new AbsoluteSizeSpan(size),7,sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toteltv.setText(sb);
        
		addresstv.setOnClickListener(this);
		toteltv.setOnClickListener(this);
	}
	
	
	/**
	 * Prefills an editable field with the location's address when a location is given. Confirming
	 * copies the edited text into the address view, and cancelling leaves the view unchanged.
	 */
	private void showdialog(BDLocation location){
		
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.location_address_dialog,
				  (ViewGroup)findViewById(R.id.location_address_dialog));
		final EditText et = (EditText)view.findViewById(R.id.location_user_address_et);
		if(location !=null){
			et.setText(location.getAddrStr());
		}
		new AlertDialog.Builder(mContext)  
		.setTitle("您的地址：")   
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()  
		{
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
				addresstv.setText(et.getText().toString());
			}  
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()  
		{  
			public void onClick(DialogInterface dialog, int which)  
			{  
				dialog.dismiss();  
			}  
		})  
		.show();
	}
	
	
	@Override
	public void onClick(View view) {
			if(view.getId() == R.id.road_rescue_tel_tv){
				// Dials the displayed hotline number with its hyphens removed.
				UrlParse.dotel("4001234567",mContext);
			}else if(view.getId() == R.id.road_rescue_address_tv){
				// Tapping the address repeats the location lookup, and the callbacks in
				// initaddress update the text.
				initaddress();
			}else if(view.getId() == R.id.top_back){
				finish();
			}
		
	}
	
}
