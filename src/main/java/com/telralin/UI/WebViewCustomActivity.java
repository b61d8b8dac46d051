/*
 * Hosts a single web page in a WebView and routes the page's navigation, file uploads, sharing and
 * back handling through native code. onCreate reads the URL and display flags from the launching
 * intent, then initheadeview sets up the WebView and posts a message whose handler does the first
 * load. SetWebViewClient opens most link taps in a new instance of this activity, and after each
 * page loads it injects script that reports share data to the getShare bridge. showShare turns
 * that data into a share panel, and a broadcast receiver registered in onCreate and removed in
 * onDestroy closes the page after a successful share in share mode.
 */
package com.telralin.UI;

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

import cn.sharesdk.framework.Platform;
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

public class WebViewCustomActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private WebView mWebView;
	private RelativeLayout rlLoading;
	/**
	 * Share data reported by the page: index 0 is the title, 1 the text, 2 the image URL;
	 * showShare falls back to defaults for any empty slot.
	 */
	private String[] share = new String[3];
	private String shareurl;
	// 分享方法的接口返回
	public static PlatformActionListener webviewshareback;
	private Context mContext;
	private final static String PPINSURANCEWEB = "http://www.autoservice.example/insurance/";
	private final static int FILECHOOSER_RESULTCODE = 1;
	private LinearLayout showplaza;
	/**
	 * Static share listener set through setShareCallBack; it is shared by every instance and
	 * attached to the panel only in share mode.
	 */
	private static PlatformActionListener callback;
	public final static int HTML_SEND_TO_NEW_HTML = 17;
	public final static int HTML_SEND_TO_INSURANCE = 153;
	/**
	 * Receives the single-Uri result for the openFileChooser overloads; mFilePathCallback below
	 * receives the array result from onShowFileChooser.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;
	private static final int OPENSERVICEPAGE_RESULTCODE = 2;
	private String sign;
	private String baback_title;
	/**
	 * Set in onPageFinished; showShare does nothing until the first page has finished loading.
	 */
	private Boolean isFinish = false;
	private AQuery aq;
	private TextView bottomteltv;
	private LinearLayout bottombarview;
	private Button bottomstn;
	public static String SEND_SHARE_SUCESS = "action_home_misson_share_sucess";
	private View headview;
	/**
	 * Read from the "needresult" extra; when true, the top back button returns RESULT_OK to the
	 * caller instead of running the welfare checks.
	 */
	private boolean fromtypeh5;
	private TextView bar_back;
	private String getUrl;
	/**
	 * Starts equal to getUrl and is the page that the first load and onRefresh use.
	 */
	private String baseCodeUrl;
	private final String TAG = "CardLoadUrlActivity";
	private boolean isshare = false;
	private boolean hideorshowshare = true;
	private boolean isshowback = true;
	private Map<String, String> titlemap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTag.log(" WebViewCustomActivity--oncreate");
		setContentView(R.layout.plazadetail);
		Intent dataIntent = getIntent();
		mContext = this;
		titlemap = new HashMap<String, String>();
		if (dataIntent != null) {
			aq = new AQuery(this);
			getUrl = dataIntent.getStringExtra("url");
			isshare = dataIntent.getBooleanExtra("isshare", false);
			fromtypeh5 = dataIntent.getBooleanExtra("needresult", false);
			// Defaults to true, and true hides the share button below.
			hideorshowshare = dataIntent.getBooleanExtra("hideshowbtn", true);
			isshowback = dataIntent.getBooleanExtra("isshowback", true);
			BaseCode bc = getBaseCode();
			bc.getBaseCode(0);
			baseCodeUrl = getUrl;
			findViewById(R.id.top_back).setOnClickListener(this);
			if (isshowback) {
				findViewById(R.id.top_back).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.top_back).setVisibility(View.GONE);
			}
			findViewById(R.id.top_right).setBackgroundResource(
					R.drawable.icon_input_dock_share);
			if (hideorshowshare) {
				findViewById(R.id.top_right).setVisibility(View.GONE);
			} else {
				findViewById(R.id.top_right).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.top_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showShare(false, null);
						}
					});
			// The welfare entry page swaps the share and back buttons for a text button that opens
			// MyWelfareActivity through the default case of onClick.
			if ("http://www.autoservice.example/fuli".equals(getUrl)) {
				((TextView) findViewById(R.id.top_right_tv)).setText("我的福利");
				findViewById(R.id.top_right_tv)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.top_right_tv))
						.setOnClickListener(this);
				findViewById(R.id.top_right).setVisibility(View.GONE);
				findViewById(R.id.top_back).setVisibility(View.GONE);
			}

			initheadeview();
		} else {
			toast("操作异常，请返回重试");
		}
		// 注册一个广播
		registerBoradcastReceiver();
		webviewshareback = new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				com.telralin.util.Log.e("邀请好友--分享回调onError" + arg1 + "   " + arg2.toString());

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				com.telralin.util.Log.e("邀请好友--分享回调onComplete" + arg1 + "   " + arg2.toString());
				mWebView.reload();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				com.telralin.util.Log.e("邀请好友--分享回调onCancel" + arg1);
			}
		};

	}

	/* 初始化WebView及其设置 */
	private void initheadeview() {
		mWebView = (WebView) findViewById(R.id.plazawebview);
		rlLoading = (RelativeLayout) findViewById(R.id.progress_wait);
		showplaza = (LinearLayout) findViewById(R.id.show_plaza);
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setBackgroundColor(0);
		// The page reaches these objects as window.getshare and window.openapk; the script
		// injected in onPageFinished depends on the "getshare" name.
		mWebView.addJavascriptInterface(new getShare(), "getshare");
		mWebView.addJavascriptInterface(new HtmlOpenActivity(mContext, mWebView,
				js -> mWebView.post(() -> mWebView.loadUrl(js)), HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY),
				"openapk");
		mWebView.requestFocus();
		mWebView.setWebViewClient(new SetWebViewClient());
		mWebView.setWebChromeClient(new SetWebChromeClient());
		mWebView.setOnKeyListener(new SetOnKeyListener());
		// The first load happens in the handler, after this method has set up the WebView and its
		// clients.
		Message msg = new Message();
		handle.sendMessage(msg);
	}

	/**
	 * 异步加载页面
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The page stays hidden behind the loading dialog until onProgressChanged reports 100.
			showplaza.setVisibility(View.GONE);
			AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
			mWebView.loadUrl(baseCodeUrl);
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only one of the two upload callbacks is set at a time; each is cleared after it is used
		// so the next chooser starts empty.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams
						.parseResult(resultCode, intent));
				mFilePathCallback = null;
				return;
			}
			if (null == mUploadMessage)
				return;
			// A cancelled or failed pick still calls onReceiveValue with null, which leaves the
			// page able to open the chooser again.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if (requestCode == OPENSERVICEPAGE_RESULTCODE
				&& resultCode == RESULT_OK) {
			finish();
		}
		if (requestCode == HTML_SEND_TO_INSURANCE
				&& resultCode == RESULT_OK) {
			finish();
		}
		// Reloads whatever the result code is, so the page reflects changes made in the screen it
		// opened.
		if (requestCode == HTML_SEND_TO_NEW_HTML) {
			mWebView.reload();
		}
	}

	class SetWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogTag.log("web——url " + url);
			AnimationLoadingDialog.stopdialog();
			AnimationLoadingDialog.createLoadingDialog(mContext, null)
					.show();
			// Package pages load in this WebView; every other URL is handled natively, and
			// returning true below stops the WebView from navigating by itself.
			if (url.contains("http://www.autoservice.example/package/")) {
				String myurl = url.trim();
				if (!StringUtils.isEmpty(myurl)) {
					view.loadUrl(myurl);
				}
			} else if (url.contains("tel:")) {
				dotel(url);
				AnimationLoadingDialog.stopdialog();
			} else if (url.equals("norbemex://mine/welfare")) {
				startActivity(new Intent(mContext, MyWelfareActivity.class));
				AnimationLoadingDialog.stopdialog();
			} else {
				BaseCode bc = getBaseCode();
				String baseCode = bc.getBaseCode(0);
				// Welfare URLs other than the two special-topic forms get the encoded base code as
				// a key parameter, for example ".../fuli/list" becomes ".../fuli/list?key=..."
				// while ".../fuli?a=1" gets "&key=..." appended.
				if (url.contains("http://www.autoservice.example/fuli")
						&& !url.contains("http://www.autoservice.example/fuli/special?id=")
						&& !url.contains("http://www.autoservice.example/fuli/special?info&id=")) {
					if (url.contains("?")) {
						url += "&key=" + URLEncoder.encode(baseCode);
					} else {
						url += "?key=" + URLEncoder.encode(baseCode);
					}
				}
				// The target page opens in a fresh instance of this activity with share mode off.
				Intent intent = new Intent(mContext, WebViewCustomActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("isshare", false);
				mContext.startActivity(intent);
				AnimationLoadingDialog.stopdialog();
				// 初始地址是福利专题且跳转到专题详情时，不关掉页面
				if (!baseCodeUrl
						.contains("http://www.autoservice.example/fuli/special?id=")
						|| !url.contains("http://www.autoservice.example/fuli/special?info&id=")) {
					finish();
				}

			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			AnimationLoadingDialog.stopdialog();
			mWebView.requestFocus();
			isFinish = true;
			// 当加载的页面出来后就获取分享的内容到js
			view.loadUrl("javascript:"
					+ "window.getshare.show(document.getElementById(\"share_title\") != null ? document.getElementById(\"share_title\").content :'',document.getElementById(\"share_content\") != null ? document.getElementById(\"share_content\").content :'',document.getElementById(\"share_img\") != null ? document.getElementById(\"share_img\").content :'',document.getElementById(\"share_url\") != null ? document.getElementById(\"share_url\").content :'',document.getElementById(\"sign_id\") != null ? document.getElementById(\"sign_id\").content :'');");
			super.onPageFinished(view, url);
		}

	}

	class SetWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			/**
			 * 加载完成时关闭加载框
			 * */

			if (newProgress == 100) {
				AnimationLoadingDialog.stopdialog();
				showplaza.setVisibility(View.VISIBLE);
			}

		}

		// 重写该方法在title设置后执行
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title also becomes the share title and text when the page gives none.
			titlemap.put(view.getUrl(), title);
			baback_title = title;
			setTopCenterTitle(baback_title);
			super.onReceivedTitle(view, title);
		}

		private void pickImage() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		// 扩展支持图片上传<input type=file>
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Passing null to the old callback ends that request before a new one takes its place.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			pickImage();
			return true;
		}

		/**
		 * These overloads are not annotated as overrides, so they replace no WebChromeClient
		 * method; each stores the single-Uri callback that onActivityResult fills.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			mUploadMessage = uploadMsg;
			pickImage();

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// Unlike the other two overloads, this chooser allows any file type rather than only
			// images.
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {

			mUploadMessage = uploadMsg;
			pickImage();

		}
	}

	/** 供页面js回传分享内容的接口 **/
	class getShare {

		@JavascriptInterface
		public void show(String ShareTitle, String Sharecontent,
				String ShareImg, String ShareUrl, String Signid) {
			share[0] = ShareTitle;
			share[1] = Sharecontent;
			share[2] = ShareImg;
			shareurl = ShareUrl;
			sign = Signid;
			// In share mode the panel opens on its own as soon as a page reports its share data.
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

	/**
	 * 重写回退键
	 **/
	class SetOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				// Back never steps through WebView history: it closes this page, or exits the app
				// from the welfare entry page when there is no history.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (getUrl.equals("http://www.autoservice.example/fuli")) {
						if (!mWebView.canGoBack()) {

							UIHelper.Exit(mContext);
							return true;
						}
					}
					LogTag.log(" 返回加载的url " + mWebView.getUrl() + " 是否可以返回"
							+ mWebView.canGoBack() + "  标题" + mWebView.getTitle());
					// Closing a welfare detail or quest page broadcasts a reload request so the
					// page under it refreshes.
					if (mWebView.getUrl().contains(
							"http://www.autoservice.example/fuli/special?info&id=")
							|| mWebView.getUrl().contains(
									"http://www.autoservice.example/fuli/quest")
							|| mWebView.getUrl().contains(
									"http://www.autoservice.example/fuli/special?id=")) {
						// 意图过滤器
						Intent mIntent = new Intent(
								CardLoadUrlActivity.ACTION_RELOAD_WEBVIEW);
						// 携带数据
						mIntent.putExtra("reloadview", true);
						// 发送广播
						sendBroadcast(mIntent);
					}
					finish();
					return true;

				}

			}

			return false;
		}

	}

	/*
	 * 显示分享 OnekeyShare是SDK的分享面板，可以方便地使用一个界面完成针对
	 * 各个平台的分享功能，如果要完全使用第三方平台的发送界面，可以直接在share中使用具体的Platform完成分享功能 参数
	 * boolean silent 是否静默分享 String platform 或默认指定分享的平台
	 */
	private void showShare(boolean silent, String platform) {
		if (isFinish) {
			if (StringUtils.isEmpty(baback_title)) {
				baback_title = "";
			}
			OnekeyShare oks = new OnekeyShare();
			// Title and text fall back to the page title, set to an empty string above if it is
			// empty; the image falls back to a fixed default.
			String title = StringUtils.isEmpty(share[0]) ? baback_title
					: share[0];
			String content = StringUtils.isEmpty(share[1]) ? baback_title
					: share[1];
			String img = StringUtils.isEmpty(share[2]) ? "http://static.autoservice.example/20141016/p_55e980d854dc.png"
					: share[2];
			String webname = "http://www.autoservice.example";

			String url = "";
			// URL choice: the page's share URL first, then the maintenance index without its query
			// when the first URL is the in-app maintenance page, otherwise the first URL.
			if (!TextUtils.isEmpty(shareurl)) {
				url = shareurl;
			} else if (getUrl
					.contains("http://www.autoservice.example/maintenance/index?from=app")) {
				url = "http://www.autoservice.example/maintenance/index";
			} else {
				url = getUrl;
			}
			oks.setNotification(R.drawable.launcher, getString(R.string.app_name));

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
			// The external callback is attached only in share mode; otherwise the panel uses the
			// library's default handling.
			if (isshare) {
				oks.setCallback(callback);
			}
			// 授权时不使用SSO
			oks.disableSSOWhenAuthorize();
			// 启动分享GUI
			oks.show(this);
		}

	}

	/**
	 * Must be called before the share panel opens to have any effect, and it replaces the listener
	 * for all instances.
	 */
	public static void setShareCallBack(PlatformActionListener sharecallback) {
		WebViewCustomActivity.callback = sharecallback;
	}

	@Override
	public void onClick(View view) {
		LogTag.log("top_back-click " + mWebView.getUrl());
		switch (view.getId()) {
		case R.id.top_back:
			if (!fromtypeh5) {
				// On the welfare entry page while the main screen's tab index is 1, the back
				// button exits the app instead of closing the page.
				if (getUrl.equals("http://www.autoservice.example/fuli")
						&& MainActivity.mTabHost.getCurrentTab() == 1) {
					UIHelper.Exit(WebViewCustomActivity.this);

				} else {
					if (mWebView.getUrl().contains("http://www.autoservice.example/fuli/special?info&id=")
							|| mWebView.getUrl().contains("http://www.autoservice.example/fuli/quest")
							|| mWebView.getUrl().contains("http://www.autoservice.example/fuli/special?id=")
							) {
						// 意图过滤器
						Intent mIntent = new Intent(
								CardLoadUrlActivity.ACTION_RELOAD_WEBVIEW);
						// 携带数据
						mIntent.putExtra("reloadview", true);
						// 发送广播
						sendBroadcast(mIntent);
					}
					finish();
				}

			} else {
				setResult(RESULT_OK);
				finish();
			}

			break;
		case R.id.buyBtn:

			Log.e("web加载页点击", "~@~@~@~@sing=" + sign);
			break;
		case R.id.telTxt:
			dotel("");
			break;
		default:
			// Reached through the welfare text button set up in onCreate, and that button is shown
			// only for the welfare entry URL.
			if ("http://www.autoservice.example/fuli".equals(getUrl))
				startActivity(new Intent(WebViewCustomActivity.this,
						MyWelfareActivity.class));
			break;
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; an empty argument dials a fixed
	 * service number, otherwise the tel: URL from the page is used as it is.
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
		// 当广播接收的时候被触发
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收Intent中的action。
			String flagString = intent.getAction();
			Log.i("分享广播接受", flagString);
			// 分享成功且处于分享模式时关闭页面
			if (flagString.equals(SEND_SHARE_SUCESS) && isshare) {
				finish();
			}
		}
	};

	// 新建IntentFilter，加入Intent的Flag-String。
	// 处理完这个BroadcastReceiver之后用WebViewCustomActivity. this.
	// unregisterReceiver()删除这个广播监听器。
	public void registerBoradcastReceiver() {
		// Only the share-success action is listened for.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SEND_SHARE_SUCESS);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the current page when returning to this screen; quest pages get the base code
		// key through UrlParse.withKey first.
		String url = mWebView.getUrl();
		if (url.contains("http://www.autoservice.example/fuli/quest")) {
			BaseCode bc = getBaseCode();
			String baseCode = bc.getBaseCode(0);
			url = UrlParse.withKey(url, baseCode);
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes back to the first URL rather than reloading the current page.
		mWebView.loadUrl(baseCodeUrl);
	}

	@Override
	public void onLoadMore() {

	}

}
