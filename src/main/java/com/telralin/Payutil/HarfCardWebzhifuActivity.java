/*
 * Shows HTML from the "data" extra in a JavaScript-enabled WebView with caching off. A
 * WebViewClient records in murl the last link opened outside the order-page prefix. The back key
 * walks the WebView history before leaving, and tapping the title view finishes the activity.
 */
package com.telralin.Payutil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;

public class HarfCardWebzhifuActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebview;
	private TextView mBack;
	private String mHtml;
	private String murl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhufu);
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so the starter must always pass
		// "data" as a String.
		mHtml = (String) intent.getExtras().get("data");
		
		mBack = (TextView) findViewById(R.id.top_title);
		mBack.setOnClickListener(this);
		mWebview = (WebView) findViewById(R.id.halfcard_zhufu_webview);
		WebSettings ws = mWebview.getSettings();
		
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebview.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
		mWebview.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// URLs containing the order-page prefix are never stored in murl, and returning
		    	// false leaves every URL to the WebView's own loading as well.
		    	if(!url.contains("http://www.shop.example/order/")){
		    		view.loadUrl(url);
		    		murl = url;
		    	}
		        return false;
		    }
		});
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_title:
			if (murl != null) {
				murl.contains("http://www.shop.example/order/");
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event){
		// Back first pops WebView history; only when there is none does the key reach the activity
		// and close it.
		if(mWebview.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK){
			mWebview.goBack();
			return true;
		} 
		return super.onKeyDown(keyCoder, event);
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	

}
