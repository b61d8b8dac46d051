/*
 * Shows a web page in a WebView, taking its address from the launching intent and adding an
 * encoded key query parameter to own-site addresses before loading it. onCreate reads the intent
 * flags, builds baseCodeUrl and the title bar, then initheadeview configures the WebView and sends
 * a message whose handler starts the first load. SetWebViewClient rewrites or redirects each
 * navigation. After every finished page it runs a script that passes meta values into getShare,
 * which fills the share array and shareurl that showShare reads later. A broadcast receiver
 * registered in onCreate and removed in onDestroy either closes the screen after a share or
 * reloads the current page with a fresh key.
 */
package com.telralin.UI;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.UI.welfare.MyWelfareActivity;
import com.telralin.common.UIHelper;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.BaseCode;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.XListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "JavascriptInterface", "NewApi" })
@SuppressWarnings("deprecation")
public class CardLoadUrlActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	// Actions handled by mBroadcastReceiver; they are public so other screens can broadcast them.
	public  static String SEND_SHARE_SUCESS="action_home_misson_share_sucess";
	public  static String ACTION_RELOAD_WEBVIEW="action_reload_web";
	private static final String PPINSURANCEWEB = "http://www.autocare.example/insurance/";
	// Pending upload callback, set by one of the openFileChooser overloads and cleared in
	// onActivityResult once a value has been delivered.
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	private RelativeLayout rlLoading;
	private Context mContext;
	private String getUrl;
	private WebView mWebView;
	// Indices 0, 1 and 2 hold the page's share title, text and image, written by getShare.show;
	// showShare substitutes fallbacks for empty entries.
	private String[] share = new String[3];
	private LinearLayout showplaza;
	private TextView bottomteltv;
	// Read from the "needresult" extra; when true, each back action sets RESULT_OK before leaving
	// or going back.
	private boolean fromtypeh5;
	private String shareurl;
	private AQuery aq;
	// Request codes checked in onActivityResult; a RESULT_OK for this one closes the screen.
	public static final int HTML_SEND_TO_INSURANCE = 153;
	private String baseCodeUrl;
	private final String TAG = "CardLoadUrlActivity";

	private boolean isshare = false;
	private String baback_title;
	// Static, so it is shared by every instance and the last setShareCallBack call wins; it is
	// attached to a share only when isshare is true.
	private static PlatformActionListener callback;
	private String sign;
	// Becomes true at the first onPageFinished; showShare does nothing before that.
	private Boolean isFinish = false;
	// Inverted meaning: true (the default) hides the share button.
	private boolean hideorshowshare = true;
	private boolean isshowback = true;
	private TextView bar_back;
	private static final int OPENSERVICEPAGE_RESULTCODE = 2;
	public static final int HTML_SEND_TO_NEW_HTML = 17;
	private LinearLayout bottombarview;
	private Button bottomstn;
	private View headview;
	// Maps each page URL to the title the WebView reported for it, filled in onReceivedTitle.
	private Map<String, String> titlemap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plazadetail);
		LogTag.log(" CardLoadUrlActivity--oncreate");
		Intent dataIntent = getIntent();
		mContext = this;
		titlemap = new HashMap<String, String>();
		if (dataIntent != null) {
			aq = new AQuery(this);
			// A missing "url" extra leaves getUrl null, and the contains call below then throws.
			getUrl = dataIntent.getStringExtra("url");
			isshare = dataIntent.getBooleanExtra("isshare", false);
			fromtypeh5 = dataIntent.getBooleanExtra("needresult", false);
			hideorshowshare = dataIntent.getBooleanExtra("hideshowbtn", true);
			isshowback = dataIntent.getBooleanExtra("isshowback", true);
			BaseCode bc = getBaseCode();
			String baseCode = bc.getBaseCode(0);
			// The separator depends on an existing query: "a?b=1" becomes "a?b=1&key=<encoded>",
			// while "a" becomes "a?key=<encoded>".
			if (getUrl.contains("?")) {
				baseCodeUrl = getUrl + "&key="
						+ URLEncoder.encode(baseCode);
			} else {
				baseCodeUrl = getUrl + "?key="
						+ URLEncoder.encode(baseCode);
			}
			findViewById(R.id.top_back).setOnClickListener(this);
			if (isshowback) {
				findViewById(R.id.top_back).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.top_back).setVisibility(View.GONE);
			}
			findViewById(R.id.top_right).setBackgroundResource(
					R.drawable.icon_input_dock_share);
			// Because the flag is inverted, the share icon is visible only when the extra is
			// false.
			if (hideorshowshare) {
				findViewById(R.id.top_right).setVisibility(View.GONE);
			} else {
				findViewById(R.id.top_right).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.top_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showShare(false, null);
						}

					});
			// For the welfare entry address, a text button replaces both the share icon and the
			// back button; its click reaches the default case of onClick.
			if ("http://www.autocare.example/fuli".equals(getUrl)) {
				((TextView) findViewById(R.id.top_right_tv)).setText("我的福利");
				findViewById(R.id.top_right_tv).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.top_right_tv)).setOnClickListener(this);
				findViewById(R.id.top_right).setVisibility(View.GONE);
				findViewById(R.id.top_back).setVisibility(View.GONE);
			}
			initheadeview();
		} else {
			toast("操作异常，请返回重试");
		}
		// Runs even when the intent was null, so onDestroy's unregister always has a matching
		// registration.
		registerBoradcastReceiver();
	}

	private void initheadeview() {
		mWebView = (WebView) findViewById(R.id.plazawebview);
		rlLoading = (RelativeLayout)findViewById(R.id.progress_wait);
		showplaza = (LinearLayout) findViewById(R.id.show_plaza);
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setBackgroundColor(0);
		// The script run in onPageFinished calls window.getshare.show; the name passed here must
		// match that script.
		mWebView.addJavascriptInterface(new getShare(), "getshare");
		// Bridge methods run off the UI thread, so the callback posts each script load onto the
		// WebView's own thread.
		mWebView.addJavascriptInterface(new HtmlOpenActivity(mContext, mWebView, js -> mWebView.post(() -> mWebView.loadUrl(js)), HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY),"openapk");
		mWebView.requestFocus();
		mWebView.setWebViewClient(new SetWebViewClient());
		mWebView.setWebChromeClient(new SetWebChromeClient());
		mWebView.setOnKeyListener(new SetOnKeyListener());
		// The first load goes through the handler so it runs on a later pass of the main loop,
		// after setup and onCreate have finished.
		Message msg = new Message();
		handle.sendMessage(msg);
	}
	
	// Hides the content and shows the loading dialog; onProgressChanged reverses both at 100
	// percent.
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			showplaza.setVisibility(View.GONE);
			AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
			mWebView.loadUrl(baseCodeUrl);
		};
	};

	class SetOnKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down events are handled, so each back press acts once. Returning true
			// consumes the event; false lets the activity's own back handling run.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack()) {
					LogTag.log(" 返回加载的url " + mWebView.getUrl() + " 是否可以返回"
							+ mWebView.canGoBack() + "  标题"+mWebView.getTitle());
					// Going back from a welfare detail or quest page restores the "my welfare"
					// header. For the welfare entry, or when tab 1 is current, UIHelper.Exit is
					// called and goBack still follows.
					if (mWebView.getUrl().contains(
							"http://www.autocare.example/fuli/special?info&id=")
							|| mWebView.getUrl().contains(
									"http://www.autocare.example/fuli/quest")
							|| mWebView
									.getUrl()
									.contains(
											"http://www.autocare.example/fuli/special?id=")) {
						((TextView) findViewById(R.id.top_right_tv))
								.setText("我的福利");
						findViewById(R.id.top_right_tv).setVisibility(
								View.VISIBLE);
						findViewById(R.id.top_back)
								.setVisibility(View.GONE);
						setTopCenterTitle(mWebView.getTitle());
						setTopCenterTitle("福利");
					}else if(getUrl.equals("http://www.autocare.example/fuli")){
						UIHelper.Exit(mContext);
					}else if(MainActivity.mTabHost.getCurrentTab()==1){
						UIHelper.Exit(mContext);
					}
					if (fromtypeh5) {
						setResult(RESULT_OK);
					}
					mWebView.goBack();
					return true;
				} else if (getUrl.equals("http://www.autocare.example/fuli")
						&& !mWebView.canGoBack()) {
					UIHelper.Exit(mContext);
				}
			}
			return false;
		}
	}

	class SetWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogTag.log("web——url " + url);
			AnimationLoadingDialog.stopdialog();
			AnimationLoadingDialog.createLoadingDialog(mContext,null).show();
			// Package pages are loaded trimmed and without a key.
			if (url.contains("http://www.autocare.example/package/")) {
				String myurl = url.trim();
				if (StringUtils.isEmpty(myurl))
					return true;
				view.loadUrl(myurl);
			} else if (url.contains("tel:")) {
				dotel(url);
				AnimationLoadingDialog.stopdialog();
			} else if (url.equals("norbemex://mine/welfare")) {
				startActivity(new Intent(mContext, MyWelfareActivity.class));
				AnimationLoadingDialog.stopdialog();
			} else {
				BaseCode bc = getBaseCode();
				String baseCode = bc.getBaseCode(0);
				// Welfare links open in a new WebViewCustomActivity instead of this view.
				// Special-detail links keep their original address with no key added.
				if (url.contains("http://www.autocare.example/fuli")) {
					if (isOwnSite(url) && !url.contains("http://www.autocare.example/fuli/special?id=")&&!url.contains("http://www.autocare.example/fuli/special?info&id=")) {
						if (url.contains("?")) {
							url = url + "&key="
									+ URLEncoder.encode(baseCode);
						} else {
							url = url + "?key="
									+ URLEncoder.encode(baseCode);
						}
					}
					Intent intent = new Intent(mContext,
							WebViewCustomActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("isshare", false);
					mContext.startActivity(intent);
					AnimationLoadingDialog.stopdialog();
				} else {
					// Only own-site links get the key; for example, a page on another host is
					// loaded unchanged.
					if (isOwnSite(url)) {
						if (url.contains("?")) {
							url = url + "&key="
									+ URLEncoder.encode(baseCode);
						} else {
							url = url + "?key="
									+ URLEncoder.encode(baseCode);
						}
					}
					view.loadUrl(url);
				}
			}
			return true;
		}

	

		@Override
		public void onPageFinished(WebView view, String url) {
			AnimationLoadingDialog.stopdialog();
			mWebView.requestFocus();
			isFinish = true;
			// For each of the five element ids, the script passes the element's content attribute
			// or '' when it is missing. The argument order must match getShare.show: title, text,
			// image, url, sign.
			view.loadUrl("javascript:window.getshare.show("
					+ "document.getElementById(\"share_title\") != null ? document.getElementById(\"share_title\").content :'',"
					+ "document.getElementById(\"share_content\") != null ? document.getElementById(\"share_content\").content :'',"
					+ "document.getElementById(\"share_img\") != null ? document.getElementById(\"share_img\").content :'',"
					+ "document.getElementById(\"share_url\") != null ? document.getElementById(\"share_url\").content :'',"
					+ "document.getElementById(\"sign_id\") != null ? document.getElementById(\"sign_id\").content :'');"
					);
			super.onPageFinished(view, url);
		}

	}
	
	class SetWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress reports can arrive several times; only the final 100 percent ends loading
			// and shows the content.
			if (newProgress == 100) {
				AnimationLoadingDialog.stopdialog();
				showplaza.setVisibility(View.VISIBLE);
			}
		}

		
		@Override
		public void onReceivedTitle(WebView view, String title) {
				// Also updates the header, so the title follows each page the user visits.
				titlemap.put(view.getUrl(), title);
				baback_title = title;
				setTopCenterTitle(baback_title);
			super.onReceivedTitle(view, title);
		}

		// File chooser callbacks invoked by the WebView for <input type="file">
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			// Stores the callback and opens an image chooser; the result returns through
			// FILECHOOSER_RESULTCODE.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			CardLoadUrlActivity.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// This overload accepts any file type, while the other two restrict the chooser to
			// images.
			i.setType("*/*");
			CardLoadUrlActivity.this.startActivityForResult(Intent
					.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			CardLoadUrlActivity.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancel or missing data delivers null, so the pending request is still answered.
			// The field is then cleared so the callback is never called twice.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
		if (requestCode == OPENSERVICEPAGE_RESULTCODE
				&& resultCode == RESULT_OK) {
			finish();
		}
		if (requestCode == HTML_SEND_TO_INSURANCE && resultCode == RESULT_OK) {
			finish();
		}
		// Reloads for any result code, so changes made in the opened page show up here.
		if (requestCode == HTML_SEND_TO_NEW_HTML) {
			mWebView.reload();
		}
	}

	private void showShare(boolean silent, String platform) {
		// Before the first page finishes, the share fields have not been filled, so the call is
		// ignored.
		if (isFinish) {
			if (StringUtils.isEmpty(baback_title)) {
				baback_title = "";
			}
			final OnekeyShare oks = new OnekeyShare();

			// Title and text fall back to the page title, and the image falls back to a fixed
			// default.
			String title = StringUtils.isEmpty(share[0]) ? baback_title
					: share[0];
			String content = StringUtils.isEmpty(share[1]) ? baback_title
					: share[1];
			String img = StringUtils.isEmpty(share[2]) ? "http://images.autocare.example/20141016/p_55e980d854dc.png"
					: share[2];
			String webname = "http://www.autocare.example";
			// A page-supplied shareurl wins. Otherwise the maintenance entry address that carries
			// the app-source parameter is replaced by its bare form, and any other address is
			// shared as getUrl.
			String url = !TextUtils.isEmpty(shareurl) ? shareurl
					: getUrl.contains("http://www.autocare.example/maintenance/index?from=app")?"http://www.autocare.example/maintenance/index": getUrl;// 地址
			oks.setNotification(R.drawable.launcher,
					getString(R.string.app_name));
			oks.setTitle(title);
			oks.setTitleUrl(url);
			oks.setText(content);
			oks.setImageUrl(img);
			oks.setUrl(url);
			oks.setComment(title);// 评论
			oks.setSite(webname);
			oks.setSiteUrl(url);
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			if (isshare)
				oks.setCallback(callback);
			oks.disableSSOWhenAuthorize();
			oks.show(this);
		}
	}

	// Static so a caller can set it before starting this activity.
	public static void setShareCallBack(PlatformActionListener sharecallback) {
		callback = sharecallback;
	}

	class getShare {
		@JavascriptInterface
		public void show(String shareTitle, String shareContent,
				String shareImg, String shareUrl, String signid) {
			// Runs on a bridge thread; the fields written here are read later on the UI thread by
			// showShare.
			share[0] = shareTitle;
			share[1] = shareContent;
			share[2] = shareImg;
			shareurl = shareUrl;
			sign = signid;
			// When isshare is true, the share dialog opens automatically after each page loads,
			// switched onto the UI thread.
			if (isshare) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShare(false, null);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			if (fromtypeh5) {
				setResult(RESULT_OK);
			}
			// Mirrors the back key but with simpler rules. With no history, the screen finishes,
			// except for the welfare entry on tab 1, which calls Exit.
			if (mWebView.canGoBack()) {
				if (mWebView.getUrl().contains("http://www.autocare.example/fuli/special?info&id=")
						||mWebView.getUrl().contains("http://www.autocare.example/fuli/quest")) {
					((TextView) findViewById(R.id.top_right_tv))
							.setText("我的福利");
					findViewById(R.id.top_right_tv).setVisibility(View.VISIBLE);
					findViewById(R.id.top_back).setVisibility(View.GONE);
					setTopCenterTitle(mWebView.getTitle());
					setTopCenterTitle("福利");
				}
				mWebView.goBack();
			} else if (getUrl.equals("http://www.autocare.example/fuli")&& MainActivity.mTabHost.getCurrentTab() == 1){
					UIHelper.Exit(this);
			}else{
				finish();
			}
			break;
		case R.id.buyBtn:
			// Only logs the sign value taken from the page.
			Log.e("web加载页点击", "~@~@~@~@sing=" + sign);
			break;
		case R.id.telTxt:
			dotel("");
			break;
		default:
			// Reached by the top-right text button, which opens the welfare list only for the
			// welfare entry address.
			if ("http://www.autocare.example/fuli".equals(getUrl)) {
			
					Intent wintent = new Intent(CardLoadUrlActivity.this, MyWelfareActivity.class);
					startActivity(wintent);
			}
			break;
		}
	}
	
	private void dotel(String phone){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// An empty argument dials a fixed service number; otherwise the tel: URL is used as given.
		// ACTION_DIAL only fills in the dialer and does not place the call.
		if(StringUtils.isEmpty(phone)){
			intent.setData(Uri.parse("tel:400-000-000"));
		}else{
			intent.setData(Uri.parse(phone));
		}
		startActivity(intent);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SEND_SHARE_SUCESS);
		myIntentFilter.addAction(ACTION_RELOAD_WEBVIEW);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("分享广播接受", action);
			// Only screens opened to share close after a successful share.
			if (action.equals(SEND_SHARE_SUCESS)) {
				if (isshare)
					CardLoadUrlActivity.this.finish();
			} else if (action.equals(ACTION_RELOAD_WEBVIEW)) {
				String url = CardLoadUrlActivity.this.mWebView.getUrl();
				// A null URL means nothing has loaded yet, so there is nothing to reload.
				if (url == null) {
					return;
				}
				if (isOwnSite(url)) {
					BaseCode bc = getBaseCode();
					String baseCode = bc.getBaseCode();
					// UrlParse.withKey attaches a freshly fetched key to own-site addresses before
					// reloading.
					url = UrlParse.withKey(url, baseCode);
				}
				CardLoadUrlActivity.this.mWebView.loadUrl(url);
			}
		}
	};

	// Accepts only http or https on the site's domain or a subdomain, case-insensitively. For
	// example, an https address on a "shop." subdomain passes. A host that merely starts with the
	// domain fails, and tel: or javascript: URLs fail because they have no host.
	private static boolean isOwnSite(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase();
		host = host.toLowerCase();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& ("autocare.example".equals(host) || host.endsWith(".autocare.example"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first keyed address, not the page currently shown.
		mWebView.loadUrl(baseCodeUrl);
	}

	@Override
	public void onLoadMore() {
	}
}
