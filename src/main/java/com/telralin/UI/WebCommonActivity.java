/*
 * Shows a web page in a WebView and links it to native features: sharing, dialing, file picking,
 * location prompts, downloads and broadcast-driven page callbacks. The static openWeb helpers put
 * the URL and flags into the launch intent. onCreate reads them, configures the WebView, adds two
 * JavaScript bridges and registers a broadcast receiver, then posts an empty message so the
 * Handler loads the start URL. Results from other screens, broadcasts and the HtmlOpenActivity
 * bridge all reach the page the same way: they build a "javascript:" URL and send it as a what-2
 * message to that Handler, which loads it. After each page load the page fills the share fields,
 * and showShare reads them later.
 */
package com.telralin.UI;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.utils.ImageFilePath;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity;
import com.telralin.util.StringUtils;
import com.telralin.widget.ShareDialog;

public class WebCommonActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private Boolean isFinish = false;
	/**
	 * Read in onCreate and passed to setFinishOnLoginCancel; it defaults to false when absent.
	 */
	public static final String INTENT_EXTRA_NEED_2_FINISH = "INTENT_EXTRA_NEED_2_FINISH";
	/**
	 * getUrl is the start URL and also the last fallback share link; baseCodeUrl is what the
	 * Handler reloads for any message other than what 2; sign is filled by the page and only
	 * logged.
	 */
	private String getUrl,sign,baseCodeUrl;
	/**
	 * From the "needresult" extra; when true, every back press sets RESULT_OK before going back or
	 * finishing.
	 */
	private boolean fromtypeh5;
	/**
	 * Pending file-chooser callbacks, the single-Uri form for older WebViews and the array form
	 * for newer ones; each is cleared once answered so a new request can be stored.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Index 0 is the title, 1 the content and 2 the image URL, written by getShare.show; empty
	 * entries fall back in showShare.
	 */
	private String [] share = new String[3];
	/**
	 * When true, page share data opens the panel at once, and a share-success broadcast finishes
	 * this screen.
	 */
	private boolean isshare = false;
	/**
	 * Defaults to true, so the share button stays hidden unless a caller passes false.
	 */
	private boolean hideshare = true;
	private HtmlOpenActivity mOpen;
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int OPENSERVICEPAGE_RESULTCODE = 2;
	/**
	 * Latest page title, used as the share title and content when the page gives none.
	 */
	private String baback_title;
	public static String SEND_SHARE_SUCESS = "action_home_misson_share_sucess";
    public static String ACTION_PAY_SUCESS = "action_comment_pay_sucess";
	/**
	 * Share link sent by the page; it wins over getUrl only if non-null, non-empty and free of the
	 * text "null".
	 */
	private String shareurl;
	private boolean canRefresh = true;
	
	/**
	 * Leaves out "hideshowbtn", so the share button is hidden.
	 */
	public static void openWeb(Context mContext, String url) {
		Intent intent = new Intent(mContext, WebCommonActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
	}
	
	public static void openWeb(Context mContext, String url,boolean isshow) {
		Intent intent = new Intent(mContext, WebCommonActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("hideshowbtn", isshow);
		mContext.startActivity(intent);
	}
	
	public static void openWeb(Context mContext, String url,boolean isshow,boolean needFinished) {
		Intent intent = new Intent(mContext, WebCommonActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("hideshowbtn", isshow);
		intent.putExtra(INTENT_EXTRA_NEED_2_FINISH, needFinished);		
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pulltorefresh_webview_main);
		getTitleBar().setDisplayHomeAsUp(true);
		setFinishOnLoginCancel(getIntent().getBooleanExtra(INTENT_EXTRA_NEED_2_FINISH, false));
		Intent intent = getIntent();
		if(intent != null){
			getUrl = intent.getStringExtra("url");
			canRefresh = intent.getBooleanExtra("canRefresh", true);
			isshare = intent.getBooleanExtra("isshare", false);
			fromtypeh5 = intent.getBooleanExtra("needresult", false);
			hideshare = intent.getBooleanExtra("hideshowbtn", true);
			issamepage = false;
			baseCodeUrl = getUrl;
			// The share icon is set in every case; only its visibility depends on hideshare.
			getTitleBar().setDisplayMenuAsIcon(R.drawable.icon_input_dock_share);
			if(hideshare){
				getTitleBar().getRightButton().setVisibility(View.GONE);
			}else{
				getTitleBar().getRightButton().setVisibility(View.VISIBLE);
			}
		
			mWebView = (WebView) findViewById(R.id.plazawebview);
			WebSettings setting = mWebView.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setSupportZoom(true);
			setting.setBuiltInZoomControls(true);
			setting.setAllowFileAccess(true);
			setting.setAppCacheEnabled(false);// 关闭应用缓存
			// 设置缓存模式:
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
			setting.setGeolocationEnabled(true);
			// Location permission choices are stored under the app's private files directory.
			setting.setGeolocationDatabasePath(getFilesDir().getPath());
			setting.setDomStorageEnabled(true);
			setting.setJavaScriptCanOpenWindowsAutomatically(true);
			// Colour 0 is fully transparent, so the layout behind the page shows through.
			mWebView.setBackgroundColor(0); // 设置背景色
			// The page reaches this bridge as window.getshare, which onPageFinished calls.
			mWebView.addJavascriptInterface(new getShare(), "getshare");//给app提供给html用的方法
			// The bridge gets htmlcallback so it can push "javascript:" URLs back through the
			// Handler.
			mOpen = new HtmlOpenActivity(this, mWebView, htmlcallback, HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY);
			mWebView.addJavascriptInterface(mOpen, "openapk");
			mWebView.requestFocus();
			mWebView.setWebViewClient(new SetWebViewClient());
			mWebView.setWebChromeClient(new SetWebChromeClient());
			mWebView.setDownloadListener(new WebViewDownLoadListener());
			// A new Message has what 0, so the Handler takes its else branch: it shows progress
			// and loads baseCodeUrl after onCreate returns.
			Message msg = new Message();
			handle.sendMessage(msg);
			registerBoradcastReceiver();
		}
    }

	@Override
	protected void onRightPressed() {
		super.onRightPressed();
		showShare();
	}

	@Override
	public void onBackPressed() {
		// The result is set before branching, so both going back and finishing carry it.
		if(fromtypeh5) setResult(RESULT_OK);
		if (null != mWebView && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.buyBtn:
				Log.e("web加载页点击","~@~@~@~@sing="+sign);
				break;
			case R.id.telTxt:
				// An empty number makes dotel dial the default hotline.
				dotel("");
				break;
		}
	}
	
	private void showShare(){
		// Example: with share[0] empty and page title "Offers", the panel title becomes "Offers".
		String shareTitle = StringUtils.isEmpty(share[0]) ? baback_title: share[0];
		String shareContent = StringUtils.isEmpty(share[1]) ? baback_title: share[1];
		String shareImg = StringUtils.isEmpty(share[2]) ? "http://img.cdn.example/20141016/p_55e980d854dc.png" : share[2];
		String shareLink;
		if(shareurl!=null&&shareurl.length()>0&&!shareurl.contains("null")){
			shareLink = shareurl;
		} else {
			// A start URL containing the app-tagged maintenance address is shared without its
			// "from=app" query; any other start URL is shared as is.
			if(getUrl.contains("http://www.shop.example/maintenance/index?from=app")){
				shareLink = "http://www.shop.example/maintenance/index";
			} else {
				shareLink = getUrl;
			}
		}
		ShareDialog.build(this).setShareTitle(shareTitle).setShareContent(shareContent)
				.setShareUrl(shareLink).setShareImgUrl(shareImg).setPanelMode(ShareDialog.SharePanelMode.WITH_COPY)
				.show();
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in. A non-empty telstr is parsed as
	 * a whole URI, so it must already carry the "tel:" scheme, as page links do.
	 */
	private void dotel(String telstr) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		if(StringUtils.isEmpty(telstr))
			intent.setData(Uri.parse("tel:400-000-000"));
		else
			intent.setData(Uri.parse(telstr));
		startActivity(intent);
	}
	
	/**
	 * Name of the page's JavaScript function that receives results; it is static, so every
	 * instance shares the last value set.
	 */
	public static String h5callback;
	
	/**
	 * For any request code, the "params" extra is passed to h5callback, on success or cancel. A
	 * success carrying isLogin also sends what 1 after 300 ms, which reloads baseCodeUrl.
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String param = "";
		if (resultCode == this.RESULT_OK) {
			String returnedData = "";
			if (intent != null && intent.getExtras() != null) {
				returnedData = intent.getExtras().getString("params");
				htmlcallback.onCallback("javascript:"+h5callback+"('"+returnedData+"')");
				//判断是否需要登录刷新页面数据
				if(intent.getBooleanExtra("isLogin", false)){
					handle.sendEmptyMessageDelayed(1, 300);
				}
			}
		} else if(resultCode == this.RESULT_CANCELED) {
			if (intent != null && intent.getExtras() != null) {
				param = intent.getExtras().getString("params");
				htmlcallback.onCallback("javascript:"+h5callback+"('"+param+"')");
			}
		}
        super.onActivityResult(requestCode, resultCode, intent);
        
        // 选择完后返回该处!
		if (requestCode != FILECHOOSER_RESULTCODE) {
			return;
		}
		
		if (null == mUploadMessage && null == mUploadCallbackAboveL) {
			return;
		}
		// Null when the picker was cancelled or returned no intent, which tells the page nothing
		// was picked.
		Uri result = intent == null || resultCode != RESULT_OK ? null : intent
				.getData();
		// The array callback takes priority; only one of the two is expected to be pending.
		if (null != mUploadCallbackAboveL) {
		    onActivityResultAboveL(requestCode, resultCode, intent);
		} else if (null != mUploadMessage) {
			if(null != result && Build.VERSION.SDK_INT >= 19) {
				String path = ImageFilePath.getPath(this, result);
				if (!TextUtils.isEmpty(path)) {
				    result = Uri.parse("file:///" + path);
				}
			}
		    mUploadMessage.onReceiveValue(result);
		    mUploadMessage = null;
		}
    }  
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode,
    		Intent intent) {
		    if (requestCode != FILECHOOSER_RESULTCODE || null == mUploadCallbackAboveL) {
		    	return;
		    }
		    Uri[] results = null;
		    if (resultCode == RESULT_OK) {
		    	if (null != intent) {
		    		// A single pick arrives as the data string and a multiple pick as ClipData.
		    		// Example: three photos give a ClipData of three items and an array of three
		    		// Uris.
		    		String strUri = intent.getDataString();
		    		ClipData clipData = intent.getClipData();
		    		if (null != strUri) {
		    			results = new Uri[]{Uri.parse(strUri)};
		    		} else if (null!= clipData) {
		    			results = new Uri[clipData.getItemCount()];
		    			for (int i = 0; i < clipData.getItemCount(); i++) {
		    				ClipData.Item item = clipData.getItemAt(i);
		    				Uri uri = item.getUri();
		    				results[i] = uri;
		    			}
		    		}
		    	}
		    }
		    // Null results still have to be delivered, so the page's file input is released.
		    mUploadCallbackAboveL.onReceiveValue(results);
		    mUploadCallbackAboveL = null;
		    return;
		}
    
	/**
	 * Hides progress, then hands the URL to the Handler, which runs on the main thread, so the
	 * load happens there and not on the calling thread.
	 */
	private HtmlOpenCallback htmlcallback= new HtmlOpenCallback() {
		public void onCallback(String params) {
			hideProgress();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = params;
			handle.sendMessage(msg);
		}
	};

	public String getH5callback() {
		return h5callback;
	}

	public static void setH5callback(String h5callback) {
		WebCommonActivity.h5callback = h5callback;
	}

	public interface HtmlOpenCallback {
		public void onCallback(String params);
	}

	/**
	 * what 2 carries a URL in obj to load; any other what shows progress and reloads the start
	 * URL.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 2){
				String url=message.obj.toString();
				mWebView.loadUrl(url);
			} else {
				showProgress();
				mWebView.loadUrl(baseCodeUrl);
			}
		}
	};

	private class SetWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 means the page has finished loading.
			if (newProgress == 100) {
				// 网页加载完成
				mWebView.requestFocus();
				hideProgress();
			}
		}


		/**
		 * Not an override: older WebView versions find these overloads by their signatures.
		 * acceptType and capture are ignored and only images are offered.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
			mUploadMessage = uploadMsgs;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		/**
		 * Unlike the other overloads, this one offers files of any type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                final FileChooserParams fileChooserParams) {
			// fileChooserParams is ignored and only images are offered. Returning true promises
			// the WebView that the callback will be answered in onActivityResult.
			mUploadCallbackAboveL = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"),	FILECHOOSER_RESULTCODE);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
           // The title is saved even when empty, but only a non-empty one replaces the title bar
           // text.
           baback_title = title;
			//设置标题栏的标题
            if(!TextUtils.isEmpty(baback_title) && getTitleBar() != null){
				getTitleBar().setTitle(baback_title);
			}
			super.onReceivedTitle(view, title);
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			Logger.i("onGeolocationPermissionsShowPrompt");
			// The page gets the location only when the user allows it.
			new AlertDialog.Builder(WebCommonActivity.this).setMessage(origin + " 请求获取您的位置")
					.setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
					.setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
					.setOnCancelListener(dialog -> callback.invoke(origin, false, false))
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}


        }

	boolean issamepage = false;

	private class SetWebViewClient extends WebViewClient {
		@Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			hideProgress();
			if(url.contains("tel:")){
				dotel(url);
			} else if(url.contains("http://v.youku.com")){
				mWebView.loadUrl(url);
			} else{ 
				if(issamepage) {
					issamepage = false;
				}
				//处理webview中弹出窗口
				if(url.contains("&target=_blank")) {
					url = url.replace("&target=_blank", "");
					openWeb(WebCommonActivity.this, url);
				} else {
					view.loadUrl(url);
				}
			}  
	        return true;  
	    } 
		
		@Override  
	    public void onPageFinished(WebView view, String url) {
			hideProgress();
		    mWebView.requestFocus();
		    isFinish = true;
		    
		    // After each load, reads the content of the elements share_title, share_content,
		    // share_img, share_url and sign_id, passing '' for any that are missing, into
		    // getShare.show in that order.
		    view.loadUrl("javascript:window.getshare.show(document.getElementById(\"share_title\") != null ? document.getElementById(\"share_title\").content :'',document.getElementById(\"share_content\") != null ? document.getElementById(\"share_content\").content :'',document.getElementById(\"share_img\") != null ? document.getElementById(\"share_img\").content :'',document.getElementById(\"share_url\") != null ? document.getElementById(\"share_url\").content :'',document.getElementById(\"sign_id\") != null ? document.getElementById(\"sign_id\").content :'');");
	    	// The && guard runs the page's init function only when that object exists.
	    	view.loadUrl("javascript:window.norbemex && window.norbemex.init()");
	    	super.onPageFinished(view, url);
	    }
		
	}

	@SuppressWarnings("unused")
	private class getShare {
		@JavascriptInterface
		public void show(String title, String content, String url, String addr,String signid) {
			share[0] = title;
			share[1] = content;
			share[2] = url;
			shareurl = addr;
			sign = signid;
			// The page calls this on the bridge's thread; the share panel is shown on the main one.
			if(isshare){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShare();
					}
				});
			}
		}
	}
	
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whichever app handles ACTION_VIEW for the URL; the WebView
			// saves nothing itself.
			Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent); 
		}
	}
	
	 private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        final String action = intent.getAction();
		        String sharesucess = intent.getStringExtra("params");
		        Log.i("分享广播接受",action);
		        // Share success closes the screen only in share mode. Pay success escapes params
		        // through jsStringContent and wraps them in double quotes. Join-group success
		        // calls a fixed page function with an empty string.
		        if(action.equals(SEND_SHARE_SUCESS)){
		        	if(isshare) {
		        		finish();
		        	}
		        } else if(action.equals(ACTION_PAY_SUCESS)){
		        	String callback = "javascript:"+h5callback+"(\""+WebViewCommentActivity.jsStringContent(sharesucess)+"\")";
		        	htmlcallback.onCallback(callback);
		        }else if(action.equals(CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD)){
		        	String callback = "javascript:"+"reflashcantuan"+"(\"\")";
		        	htmlcallback.onCallback(callback);
		        }
		      
		    }
		};
		
		 public static String ACTION_RELOAD_WEBVIEW = "action_reload_web";
		 /**
		  * Listens for the three actions handled in mBroadcastReceiver; it is unregistered in
		  * onDestroy.
		  */
		 private void registerBoradcastReceiver(){
			    IntentFilter myIntentFilter = new IntentFilter();
			    myIntentFilter.addAction(SEND_SHARE_SUCESS);
			    myIntentFilter.addAction(CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD);
			    myIntentFilter.addAction(ACTION_PAY_SUCESS);
			    //注册广播        
			    registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

		 
		 
		 @Override
		protected void onDestroy() {
			// Also unregisters the receiver and releases the HtmlOpenActivity bridge.
			hideProgress();
			super.onDestroy();
			
			//把广播销毁。
			unregisterReceiver(mBroadcastReceiver);
			if(mOpen != null) mOpen.destroy();
		}
		
}
