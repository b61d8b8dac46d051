/*
 * Hosts a pull-to-refresh WebView that loads the URL from the launching intent and connects the
 * page to native sharing, dialing, file picking and broadcasts. onCreate reads the intent flags,
 * configures the WebView, registers two JavaScript bridges and the receiver, then posts an empty
 * message so the Handler shows a loading dialog and loads the start URL. After each page finishes,
 * injected JavaScript reads share values from the page into the getShare bridge, which fills the
 * fields showShare uses. Activity results and some broadcasts become "javascript:" URLs calling
 * the page's registered function, routed through htmlcallback to the Handler so the load runs on
 * the Handler's thread.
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

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.pulltorefresh.webview.PullToRefreshBase;
import com.norbemex.pulltorefresh.webview.PullToRefreshWebView;
import com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity;
import com.telralin.UI.welfare.MyWelfareActivity;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.BaseCode;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;

public class WebViewCommentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the file picker; onActivityResult matches it before handing a file to
	 * mUploadMessage.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	public static String SEND_SHARE_SUCESS = "action_home_misson_share_sucess";
	public static String ACTION_RELOAD_WEBVIEW = "action_reload_web";
	public static int H5NEEDDATA = 136;
	/**
	 * Name of the page function that receives params from results and pay broadcasts; static, so
	 * every instance shares it and setH5callback changes it for all of them.
	 */
	public static String h5callback = null;
	public static String ACTION_PAY_SUCESS = "action_comment_pay_sucess";
	private String getUrl;
	/**
	 * Set in onPageFinished; showShare does nothing until at least one page has finished loading.
	 */
	private Boolean isFinish = false;
	/**
	 * Slots 0, 1 and 2 hold title, content and image as reported by the page; empty slots fall
	 * back in showShare.
	 */
	private String[] share = new String[3];
	private boolean isshare = false;
	private boolean hideorshowshare = true;// 右侧按钮显示隐藏
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView mWebView;
	private String baseCodeUrl;
	private boolean issamepage = false;
	private Context mContext;
	private AQuery aq;
	private String sign;
	// 内嵌浏览器分享
	public static PlatformActionListener webviewshareback;
	private String shareurl;
	

	private String baback_title;

	/**
	 * From the "needresult" extra; when true the top back button sets RESULT_OK instead of walking
	 * history.
	 */
	private boolean fromtypeh5;

	/**
	 * Pending page callback for a file upload, held from openFileChooser until onActivityResult
	 * delivers one value and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int OPENSERVICEPAGE_RESULTCODE = 2;

	/**
	 * Dismisses the loading dialog and passes a full "javascript:" or page URL to the Handler as
	 * message 2; used by the HtmlOpenActivity bridge, onActivityResult and the broadcast receiver.
	 */
	private htmlopenCallback htmlcallback = new htmlopenCallback() {

		@Override
		public void oncallback(String methodstr) {
			AnimationLoadingDialog.stopdialog();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = methodstr;
			handle.sendMessage(msg);
		}
	};
	/**
	 * Created during construction, so it runs on the main thread; message 2 loads msg.obj, any
	 * other value shows the loading dialog and loads baseCodeUrl.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				String url = msg.obj.toString();
				mWebView.loadUrl(url);
			} else {
				AnimationLoadingDialog.createLoadingDialog(mContext, null)
						.show();
				mWebView.loadUrl(baseCodeUrl);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTag.log("WebViewCommentActivity----onCreate");
		setContentView(R.layout.activity_pulltorefresh_webview_pull);
		Intent dataIntent = getIntent();
		mContext = this;
		if (dataIntent != null) {
			aq = new AQuery(this);
			getUrl = dataIntent.getStringExtra("url");
			isshare = dataIntent.getBooleanExtra("isshare", false);
			fromtypeh5 = dataIntent.getBooleanExtra("needresult", false);
			hideorshowshare = dataIntent.getBooleanExtra("hideshowbtn", true);
			issamepage = false;
			// Copy of the start URL that the Handler's default branch loads.
			baseCodeUrl = getUrl;
			findViewById(R.id.top_back).setVisibility(View.VISIBLE);
			findViewById(R.id.top_back).setOnClickListener(this);
			findViewById(R.id.top_right)
					.setBackgroundResource(R.drawable.icon_input_dock_share);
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
			mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.plazawebview);

			mPullRefreshWebView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<WebView> refreshView) {

							// Refresh reloads whatever page is currently shown, not the start URL.
							String refreshurl = refreshView.getRefreshableView()
									.getUrl();
							BaseCode bc = getBaseCode();
							bc.getBaseCode();
							mWebView.loadUrl(refreshurl);
							issamepage = true;
							mWebView.loadUrl(refreshurl);

						}
					});
			// For this one start URL pulling is disabled; every other page may be pulled from both
			// ends.
			if (getUrl.equals("http://m.carservice.example/fuli/index")) {
				mPullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mPullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// mWebView is assigned after the refresh listener is set; that order works because the
			// listener reads it only when a refresh happens.
			mWebView = mPullRefreshWebView.getRefreshableView();
			WebSettings webSettings = mWebView.getSettings();
			mWebView.getSettings().setDomStorageEnabled(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 透明背景
			mWebView.setBackgroundColor(0);
			// The name "getshare" must match window.getshare in the script injected by
			// onPageFinished.
			mWebView.addJavascriptInterface(new getShare(), "getshare");
			mWebView.addJavascriptInterface(new HtmlOpenActivity(mContext,
					mWebView, htmlcallback::oncallback, HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY), "openapk");
			mWebView.requestFocus();
			mWebView.setWebViewClient(new SetWebViewClient());
			mWebView.setWebChromeClient(new SetWebChromeClient());
			mWebView.setOnKeyListener(new SetOnKeyListener());

			// A new Message has what 0, so the Handler takes its default branch and loads the
			// start URL.
			Message msg = new Message();
			handle.sendMessage(msg);
			registerBoradcastReceiver();
		}
	}

	/**
	 * Hardware back walks WebView history and closes the activity only when no history is left;
	 * returning true consumes the key.
	 */
	class SetOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
				return true;
			}
			return false;
		}
	}

	class SetWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Full progress is treated like a finished load, so the dialog and refresh indicator
			// are cleared even if onPageFinished comes later.
			if (newProgress == 100) {
				mWebView.requestFocus();
				AnimationLoadingDialog.stopdialog();
				mPullRefreshWebView.onRefreshComplete();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Kept as the fallback share title and text when the page supplies none.
			baback_title = title;
			setTopCenterTitle(baback_title);
			super.onReceivedTitle(view, title);
		}

		// 网页请求选择文件时打开系统文件选择器
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewCommentActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,	String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			WebViewCommentActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){ 
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewCommentActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}
	}

	class SetWebViewClient extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AnimationLoadingDialog.stopdialog();
			if (url.contains("tel:")) {
				dotel(url);
			} else if (url.contains("http://v.youku.com")) {
				mWebView.loadUrl(url);
			} else {
				if (issamepage) {
					issamepage = false;
				}
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AnimationLoadingDialog.stopdialog();
			mWebView.requestFocus();
			mPullRefreshWebView.onRefreshComplete();
			isFinish = true;
			// For each element id the script passes its content attribute, or an empty string when
			// the element is missing, so show always gets five arguments.
			String setSharejs = "javascript:"
					+ "window.getshare.show(document.getElementById(\"share_title\") != null ? document.getElementById(\"share_title\").content :'',"
					+ "document.getElementById(\"share_content\") != null ? document.getElementById(\"share_content\").content :'',"
					+ "document.getElementById(\"share_img\") != null ? document.getElementById(\"share_img\").content :'',"
					+ "document.getElementById(\"share_url\") != null ? document.getElementById(\"share_url\").content :'',"
					+ "document.getElementById(\"sign_id\") != null ? document.getElementById(\"sign_id\").content :'');";
			view.loadUrl(setSharejs);
			view.loadUrl("javascript:window.norbemex.init()");
			super.onPageFinished(view, url);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			LogTag.log("top_back-click " + mWebView.getUrl() + " geturl = "
					+ getUrl);
			// Checked first, so a caller expecting a result gets RESULT_OK regardless of history.
			if (fromtypeh5) {
				setResult(RESULT_OK);
			} else if (mWebView.canGoBack()
					&& !mWebView.getUrl().equals(
							"http://m.carservice.example/insure/myorder?info")
					&& !mWebView.getUrl().equals(
							"http://m.carservice.example/insure/detect?info")) {
				// The two listed order pages skip history and fall through to finish.
				mWebView.goBack();
			} else {
				finish();
			}
		} else if (id == R.id.buyBtn) {
			Log.e("web加载页点击", "~@~@~@~@sing=" + sign);
		} else if (id == R.id.telTxt) {
			// An empty number makes dotel dial the default hotline.
			dotel("");
		} else {
			// Any other click opens MyWelfareActivity only when the start URL is that one index
			// page.
			if ("http://m.carservice.example/fuli/index".equals(getUrl)) {
				startActivity(new Intent(this, MyWelfareActivity.class));
			}
		}
	}

	class getShare {
		@JavascriptInterface
		public void show(String shareTitle, String shareContent,
				String shareImg, String shareUrl, String signid) {
			// Empty values are stored as given; showShare substitutes defaults at share time.
			share[0] = shareTitle;
			share[1] = shareContent;
			share[2] = shareImg;
			shareurl = shareUrl;
			sign =signid;
			// With isshare the share dialog opens by itself once the page reports its share data,
			// after every finished page.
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

	// 分享
	private void showShare(boolean silent, final String platform) {
		if (isFinish) {
			if (StringUtils.isEmpty(baback_title)) {
				baback_title = "";
			}
			OnekeyShare oks = new OnekeyShare();
			String title;
			String content;
			String img;
			String url;
			String webname = "http://www.carservice.example";
			// Title and content fall back to the page title, the image to a fixed default picture.
			title = StringUtils.isEmpty(share[0]) ? baback_title : share[0];
			content = StringUtils.isEmpty(share[1]) ? baback_title : share[1];
			img = StringUtils.isEmpty(share[2]) ? "http://img.carservice.example/20141016/p_55e980d854dc.png" : share[2];
			// An empty shareurl, or one containing "null", means the start URL is shared; the
			// maintenance start URL with its from=app query is shared without the query.
			if (shareurl == null || shareurl.length() <= 0
					|| shareurl.contains("null")) {
				if (getUrl.contains("http://www.carservice.example/maintenance/index?from=app")) {
					url = "http://www.carservice.example/maintenance/index";
				} else {
					url = getUrl;
				}
			} else {
				url = shareurl;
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
			// 指定快捷分享平台
			if (platform != null) {
				oks.setPlatform(platform);
			}

			oks.setDialogMode();

			// The static listener is attached only in the automatic share flow, so
			// setShareCallBack must be called before the page finishes loading.
			if (isshare) {
				oks.setCallback(webviewshareback);
			}
			// 在自动授权时禁用SSO方式
			oks.disableSSOWhenAuthorize();
			oks.show(this);
		}

	}

	public static void setShareCallBack(PlatformActionListener sharecallback) {
		WebViewCommentActivity.webviewshareback = sharecallback;
	}

	// 拨打电话
	private void dotel(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// An empty argument dials the fixed hotline; otherwise the argument is parsed as a
		// complete tel: URI, which is why link URLs are passed unchanged.
		if (StringUtils.isEmpty(phone)) {
			intent.setData(Uri.parse("tel:" + "400-000-000"));
		} else {
			intent.setData(Uri.parse(phone));
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both OK and CANCELED results forward the "params" extra to the page function; other
		// result codes forward nothing.
		if (resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {// 如果分享有数据,传递给h5,做数据和界面逻辑处理。
				String params = data.getExtras().getString("params");
				htmlcallback.oncallback("javascript:" + h5callback + "(\""
						+ jsStringContent(params) + "\")");
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (data != null && data.getExtras() != null) {// 如果分享有数据,传递给h5,做数据和界面逻辑处理。
				String params = data.getExtras().getString("params");
				htmlcallback.oncallback("javascript:" + h5callback + "(\""
						+ jsStringContent(params) + "\")");
			}
		}
		// 把选择的文件交给网页
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// A canceled or empty pick still delivers null so the page's file input is released;
			// clearing the field stops a second delivery.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	static String jsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public String getH5callback() {
		return h5callback;
	}

	public static void setH5callback(String ah5callback) {
		h5callback = ah5callback;
	}

	/**
	 * Share success closes the activity only in the automatic share flow; pay success forwards
	 * params to h5callback; join-group success calls reflashcantuan with an empty string; other
	 * registered actions do nothing here.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String params = intent.getStringExtra("params");
			Log.i("分享广播接受", action);
			

			if (action.equals(SEND_SHARE_SUCESS)) {
				if (isshare) {
					finish();
				}

			} else if (action.equals(ACTION_PAY_SUCESS)) {
				htmlcallback.oncallback("javascript:" + h5callback + "(\""
						+ jsStringContent(params) + "\")");
			} else if (action
					.equals(CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD)) {
				String funname = "reflashcantuan";
				htmlcallback.oncallback("javascript:" + funname + "(\"" + ""
						+ "\")");
			}

		}
	};

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Registered from onCreate and released in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SEND_SHARE_SUCESS);
		myIntentFilter.addAction(LoginActivity.LOGIN_SUCCESS_BROAD);
		myIntentFilter.addAction(CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD);
		myIntentFilter.addAction(ACTION_PAY_SUCESS);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		AnimationLoadingDialog.stopdialog();
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Receives a complete URL, usually "javascript:" plus a call, to be loaded in the WebView.
	 */
	public interface htmlopenCallback {
		void oncallback(String methodstr);
	}

}
