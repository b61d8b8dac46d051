/*
 * Shows a web page with pull-to-refresh and page-driven sharing. onCreate reads the launch extras
 * and builds baseCodeUrl, adding the user's encoded key for welfare pages on the site's own host.
 * It then sets up the title bar, the web view and two JavaScript bridges, and posts a message
 * whose handler shows a loading dialog and loads that URL. SetWebViewClient intercepts each
 * navigation and either handles it in place or opens a new instance of this activity. After each
 * page finishes, injected script sends share data through getShare into fields that showShare
 * reads; refresh and broadcasts reload the current URL with the key.
 */
package com.telralin.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.pulltorefresh.webview.PullToRefreshBase;
import com.norbemex.pulltorefresh.webview.PullToRefreshWebView;
import com.telralin.UI.welfare.MyWelfareActivity;
import com.telralin.common.UIHelper;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.BaseCode;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebviewPulltorefreshActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private AQuery aq;
	/**
	 * Broadcast action that closes this activity, but only instances launched with isshare true.
	 */
	public static String SEND_SHARE_SUCESS = "action_home_misson_share_sucess";
	/**
	 * Broadcast action this activity both sends, when leaving special or quest pages, and
	 * receives, so other open instances start refreshing.
	 */
	public static String ACTION_RELOAD_WEBVIEW = "action_reload_web";
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView mWebView;
	/**
	 * Stays false until the first page finishes; until then the share button and page-driven
	 * sharing do nothing.
	 */
	private Boolean isFinish = false;
	/**
	 * Title, content and image from the page script, in that order; an empty entry falls back to
	 * the page title or a default image in showShare.
	 */
	private String[] share = new String[3];
	private String shareurl, baback_title;
	private String sign, getUrl;
	/**
	 * isshare makes page share data open the share dialog at once and lets SEND_SHARE_SUCESS close
	 * the activity; hideorshowshare defaults to true, which hides the share button.
	 */
	private boolean isshare = false, hideorshowshare = true;
	/**
	 * Static, so one listener set through setShareCallBack applies to every instance, and only
	 * those with isshare.
	 */
	private static PlatformActionListener callback;
	/**
	 * Reassigned in each onCreate, so a completed share reloads the web view of the most recently
	 * created instance.
	 */
	public static PlatformActionListener webviewshareback;
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int OPENSERVICEPAGE_RESULTCODE = 2;
	/**
	 * Pending file-chooser callback; it is answered once in onActivityResult and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private boolean fromtypeh5;
	/**
	 * Set by pull-to-refresh; the next intercepted navigation is then consumed without opening a
	 * new activity, and the flag is cleared.
	 */
	private boolean issamepage = false;

	/**
	 * First URL loaded, built once in onCreate and read by the handler.
	 */
	private String baseCodeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefresh_webview_pull);
		Intent dataIntent = getIntent();
		mContext = this;
		if (dataIntent != null) {
			aq = new AQuery(this);
			// The "url" extra is required: getUrl is dereferenced below with no null check.
			getUrl = dataIntent.getStringExtra("url");
			isshare = dataIntent.getBooleanExtra("isshare", false);
			fromtypeh5 = dataIntent.getBooleanExtra("needresult", false);
			hideorshowshare = dataIntent.getBooleanExtra("hideshowbtn", true);
			issamepage = false;
			BaseCode bc = this.getBaseCode();
			String baseCode = bc.getBaseCode();

			if (getUrl.contains("http://www.autocare.example/fuli/special?id=")
					|| getUrl
							.contains("http://www.autocare.example/fuli/special?info&id=")) {
				baseCodeUrl = getUrl;
			} else if (!isOwnSiteUrl(getUrl)) {
				baseCodeUrl = getUrl;
			} else if (getUrl.contains("?")) {
				if (getUrl.contains("?key")) {
					getUrl = getUrl.substring(0, getUrl.indexOf("?") + 1);
				}
				baseCodeUrl = getUrl + "&key=" + URLEncoder.encode(baseCode);
			} else {
				baseCodeUrl = getUrl + "?key=" + URLEncoder.encode(baseCode);
			}

			findViewById(R.id.top_back).setVisibility(View.VISIBLE);
			findViewById(R.id.top_back).setOnClickListener(this);

			findViewById(R.id.top_right).setBackgroundResource(
					R.drawable.icon_input_dock_share);
			// True hides the share button, so it appears only when the caller passes false.
			if (hideorshowshare) {
				findViewById(R.id.top_right).setVisibility(View.GONE);
			} else {
				findViewById(R.id.top_right).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.top_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showShare(false, null);
						}
					});
			// Only the exact root welfare URL gets the text button; its click reaches the default
			// branch of onClick, which opens MyWelfareActivity.
			if ("http://www.autocare.example/fuli".equals(getUrl)) {
				((TextView) findViewById(R.id.top_right_tv))
						.setText("我的福利");
				findViewById(R.id.top_right_tv).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.top_right_tv))
						.setOnClickListener(this);
				findViewById(R.id.top_right).setVisibility(View.GONE);
				findViewById(R.id.top_back).setVisibility(View.GONE);
			}

			mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.plazawebview);
			mPullRefreshWebView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<WebView> refreshView) {
							// The key is rebuilt from the page now shown, not from getUrl, so
							// refresh keeps whatever page the user navigated to.
							String refreshurl = refreshView
									.getRefreshableView().getUrl();
							BaseCode bc = WebviewPulltorefreshActivity.this
									.getBaseCode();
							String baseCode = bc.getBaseCode();
							if (refreshurl.contains("http://www.autocare.example/fuli")
									&& isOwnSiteUrl(refreshurl)) {
								if (refreshurl
										.contains("http://www.autocare.example/fuli/special?id=")
										&& !refreshurl.contains("&key=")) {
									// Special pages get the key only for a logged-in user (uid
									// above zero) and only if they lack one, so repeated refreshes
									// don't stack keys.
									if (bc.getUid() > 0) {
										refreshurl = refreshurl
												+ "&key="
												+ URLEncoder.encode(baseCode);
									}
								} else if (refreshurl
										.contains("http://www.autocare.example/fuli/special?info&id=")
										&& !refreshurl.contains("&key=")) {
									if (bc.getUid() > 0) {
										refreshurl = refreshurl
												+ "&key="
												+ URLEncoder.encode(baseCode);
									}
								} else {
									refreshurl = UrlParse.withKey(refreshurl, baseCode);
								}

							}
							// Marks the next intercepted navigation as the same page, so
							// shouldOverrideUrlLoading swallows it once instead of opening another
							// activity.
							WebviewPulltorefreshActivity.this.issamepage = true;
							mWebView.loadUrl(refreshurl);
						}
					});
			mWebView = mPullRefreshWebView.getRefreshableView();
			WebSettings webSettings = mWebView.getSettings();
			mWebView.getSettings().setDomStorageEnabled(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Zero is fully transparent, so the layout behind the web view shows through.
			mWebView.setBackgroundColor(0);
			// The name "getshare" must match the window.getshare.show call injected in
			// onPageFinished.
			mWebView.addJavascriptInterface(new getShare(), "getshare");
			// Bridge calls arrive off the UI thread, so script passed back by HtmlOpenActivity is
			// posted to the web view before loadUrl.
			mWebView.addJavascriptInterface(
					new HtmlOpenActivity(mContext, mWebView, js -> mWebView.post(() -> mWebView.loadUrl(js)), HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY), "openapk");
			mWebView.requestFocus();
			mWebView.setWebViewClient(new SetWebViewClient());
			mWebView.setWebChromeClient(new SetWebChromeClient());
			mWebView.setOnKeyListener(new SetOnKeyListener());
			registerBoradcastReceiver();
			// The first load goes through the handler, so it runs after onCreate returns.
			Message msg = new Message();
			handle.sendMessage(msg);
		}
		webviewshareback = new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable arg2) {
				com.telralin.util.Log.e("邀请好友--分享回调onError" +action+"   "+arg2.toString());
			}
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				com.telralin.util.Log.e("邀请好友--分享回调onComplete" + action+"   "+res.toString());
				mWebView.reload();
			}
			public void onCancel(Platform platform, int action) {
				com.telralin.util.Log.e("邀请好友--分享回调onCancel"+ action);
			}
		};
	}

	/** 显示加载框并加载带 key 的地址 */
	private Handler handle = new Handler() {
		// The dialog opened here is dismissed by stopdialog in onPageFinished or at progress 100.
		public void handleMessage(Message msg) {
			AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
			mWebView.loadUrl(baseCodeUrl);
		}
	};

	// 监听
	@Override
	public void onClick(View v) {
		LogTag.log("top_back-click " + mWebView.getUrl() + " geturl = "
				+ getUrl);
		switch (v.getId()) {
		case R.id.top_back: {
			// When the caller asked for a result, back returns RESULT_OK and skips all URL checks.
			if (fromtypeh5) {
				this.setResult(RESULT_OK);
				finish();
			} else {
				// On the root welfare page inside tab 1, back leaves the app through UIHelper.Exit
				// instead of closing one screen.
				if (mWebView.getUrl().equals("http://www.autocare.example/fuli") && MainActivity.mTabHost.getCurrentTab() == 1) {
					UIHelper.Exit(this);
				} else {
					// Leaving a special or quest page tells the welfare page below to refresh
					// before this one finishes.
					if (getUrl.contains("http://www.autocare.example/fuli")
							&& (getUrl
									.contains("http://www.autocare.example/fuli/special?id=")
									|| getUrl
											.contains("http://www.autocare.example/fuli/special?info&id=") || getUrl
										.contains("http://www.autocare.example/fuli/quest") )
							) {
						Intent mIntent = new Intent(ACTION_RELOAD_WEBVIEW);
						mIntent.putExtra("reloadview", true);
						sendBroadcast(mIntent);
					}
					finish();
				}
			}

		}
			break;
		case R.id.buyBtn:
			Log.e("web加载页点击", "~@~@~@~@sing=" + sign);
			break;
		case R.id.telTxt:
			// An empty number makes dotel dial the built-in default.
			dotel("");
			break;
		default:
			// Reached by the top_right_tv text button, which is shown only for the root welfare
			// URL.
			if ("http://www.autocare.example/fuli".equals(getUrl)) {
				startActivity(new Intent(this,MyWelfareActivity.class));
			}
			break;
		}
	}

	/**
	 * Runs only after a page has finished. Each empty page value falls back: title and content to
	 * the page title, and the image to a fixed default.
	 */
	private void showShare(boolean silent, String platform) {
		if (isFinish) {
			if (StringUtils.isEmpty(baback_title)) {
				baback_title = "";
			}
			final OnekeyShare oks = new OnekeyShare();
			String title = "", content = "", img = "", webname = "", url = "";
			if (StringUtils.isEmpty(share[0])) {
				title = baback_title;
			} else {
				title = share[0];
			}
			if (StringUtils.isEmpty(share[1])) {
				content = baback_title;
			} else {
				content = share[1];
			}
			if (StringUtils.isEmpty(share[2])) {
				img = "http://cdn.autocare.example/20141016/p_55e980d854dc.png";
			} else {
				img = share[2];
			}
			webname = "http://www.autocare.example";

			// A share URL that is empty or contains the text "null" counts as absent, so getUrl is
			// shared instead; the maintenance index with from=app is shared without its query.
			if (shareurl != null && shareurl.length() > 0
					&& !shareurl.contains("null")) {
				url = shareurl;
			} else {
				if (getUrl.contains("http://www.autocare.example/maintenance/index?from=app")) {
					url = "http://www.autocare.example/maintenance/index";
				} else {
					url = getUrl;
				}
			}
			oks.setNotification(R.drawable.launcher,
					getString(R.string.app_name));
			oks.setTitle(title);
			oks.setTitleUrl(url);
			oks.setText(content);
			oks.setImageUrl(img);
			oks.setUrl(url);
			oks.setComment(title);

			oks.setSite(webname);
			oks.setSiteUrl(url);
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			// The shared static callback is attached only for share-mode launches.
			if (isshare) {
				oks.setCallback(callback);
			}
			oks.disableSSOWhenAuthorize();
			oks.show(this);
		}
	}

	// 增加 canback和返回
	class SetOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack()) {
					if (mWebView.canGoBack()) {
						if (getUrl.equals("http://www.autocare.example/fuli")&& !mWebView.canGoBack()) {
							UIHelper.Exit(mContext);
						}
						if (getUrl.contains("http://www.autocare.example/fuli")
								&& (getUrl
										.contains("http://www.autocare.example/fuli/special?id=") || getUrl
										.contains("http://www.autocare.example/fuli/special?info&id="))) {
							Intent mIntent = new Intent(ACTION_RELOAD_WEBVIEW);
							mIntent.putExtra("reloadview", true);
							sendBroadcast(mIntent);
						}
						finish();
						flag = true;
					} else {
						if (getUrl.equals("http://www.autocare.example/fuli")&& MainActivity.mTabHost.getCurrentTab() == 1) {
							UIHelper.Exit(mContext);
						}
					}
					return flag;
				} else {
					if (getUrl.equals("http://www.autocare.example/fuli")&& MainActivity.mTabHost.getCurrentTab() == 1) {
						UIHelper.Exit(mContext);
					}
				}
			}
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& getUrl.contains("http://www.autocare.example/fuli")
					&& (getUrl.contains("http://www.autocare.example/fuli/special?id=") || getUrl.contains("http://www.autocare.example/fuli/special?info&id=")
							|| getUrl.contains("http://www.autocare.example/fuli/quest") )) {
				Intent mIntent = new Intent(ACTION_RELOAD_WEBVIEW);
				mIntent.putExtra("reloadview", true);
				sendBroadcast(mIntent);
				finish();
			}
			return false;
		}
	}

	/**
	 * Called by the script injected in onPageFinished; each call overwrites the previous share
	 * data and sign.
	 */
	class getShare {
		@JavascriptInterface
		public void show(String shareTitle, String shareContent,
				String shareImg, String shareUrl, String signid) {
			share[0] = shareTitle;
			share[1] = shareContent;
			share[2] = shareImg;
			shareurl = shareUrl;
			sign = signid;
			if (isshare) {
				// Bridge calls run on a WebView thread, so the dialog is opened on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShare(false, null);
					}
				});
			}
		}
	}

	class SetWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AnimationLoadingDialog.stopdialog();
			AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
			if (url.contains("http://www.autocare.example/package/")) {
				String myurl = url.trim();
				LogTag.log("shouldOverrideUrlLoading --url " + url);
				if (!StringUtils.isEmpty(myurl)) {
					view.loadUrl(myurl);
				}
			} else if (url.contains("tel:")) {
				AnimationLoadingDialog.stopdialog();
				dotel(url);
			} else if (url.equals("norbemex://mine/welfare")) {
				//我的福利.
				startActivity(new Intent(mContext,MyWelfareActivity.class));
				AnimationLoadingDialog.stopdialog();
			}
			else if(url.contains("http://v.youku.com")){
				mWebView.loadUrl(url);
			}else {
				if (issamepage) {
					issamepage = false;
				} else {
					BaseCode bc = WebviewPulltorefreshActivity.this.getBaseCode();
					String baseCode = bc.getBaseCode();
					// Own-site welfare pages other than special pages get the key through
					// UrlParse.withKey before opening in a new instance without share mode.
					if (url.contains("http://www.autocare.example/fuli")
							&& isOwnSiteUrl(url)
							&& !url.contains("http://www.autocare.example/fuli/special?id=")
							&& !url.contains("http://www.autocare.example/fuli/special?info&id=")) {
						url = UrlParse.withKey(url, baseCode);
					}
					Intent intent = new Intent(mContext,WebviewPulltorefreshActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("isshare", false);
					mContext.startActivity(intent);
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AnimationLoadingDialog.stopdialog();
			mWebView.requestFocus();
			mPullRefreshWebView.onRefreshComplete();
			isFinish = true;
			view.loadUrl("javascript:window.getshare.show("
					+ "document.getElementById(\"share_title\") != null ? document.getElementById(\"share_title\").content :'',"
					+ "document.getElementById(\"share_content\") != null ? document.getElementById(\"share_content\").content :'',"
					+ "document.getElementById(\"share_img\") != null ? document.getElementById(\"share_img\").content :'',"
					+ "document.getElementById(\"share_url\") != null ? document.getElementById(\"share_url\").content :'',"
					+ "document.getElementById(\"sign_id\") != null ? document.getElementById(\"sign_id\").content :'');");
			super.onPageFinished(view, url);
		}
	}

	class SetWebChromeClient extends WebChromeClient {
		/**
		 * At full progress it does the same cleanup as onPageFinished, so the dialog and refresh
		 * animation stop even if that callback is late.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				mWebView.requestFocus();
				AnimationLoadingDialog.stopdialog();
				mPullRefreshWebView.onRefreshComplete();
			}
		};

		public void onReceivedTitle(WebView view, String title) {
			// The title is shown in the top bar and kept as the fallback share title and content.
			baback_title = title;
			setTopCenterTitle(baback_title);
			super.onReceivedTitle(view, title);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {

			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}
	}

	public static void setShareCallBack(
			PlatformActionListener sharecallback) {
		callback = sharecallback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data still delivers null, so the page's pending upload is
		// resolved, and the callback is cleared so it is answered only once.
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	private static boolean isOwnSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "www.autocare.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * A non-empty argument is parsed as is, so it must already carry the tel: scheme; ACTION_DIAL
	 * opens the dialer without placing the call.
	 */
	private void dotel(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		if (StringUtils.isEmpty(phone)) {
			intent.setData(Uri.parse("tel:400-000-000"));
		} else {
			intent.setData(Uri.parse(phone));
		}
		startActivity(intent);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("分享广播接受", action);
			// The filter admits only these three actions, so action is non-null here.
			if (action.equals(SEND_SHARE_SUCESS)) {
				if (isshare) {
					finish();
				}
			} else if (action.equals(ACTION_RELOAD_WEBVIEW)) {
				// 刷新事件.
				mPullRefreshWebView.setRefreshing();
			} else if(action.equals(LoginActivity.LOGIN_SUCCESS_BROAD)){
				mPullRefreshWebView.setRefreshing();
			}

		}
	};

	/**
	 * Called from onCreate; the registration must be matched by the unregisterReceiver call in
	 * onDestroy.
	 */
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SEND_SHARE_SUCESS);
		myIntentFilter.addAction(ACTION_RELOAD_WEBVIEW);
		myIntentFilter.addAction(LoginActivity.LOGIN_SUCCESS_BROAD);
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
