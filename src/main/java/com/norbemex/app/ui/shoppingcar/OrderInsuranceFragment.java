/*
 * Shows an order page inside a WebView with pull-to-refresh, and swaps it for a login prompt while
 * the user is signed out. onViewCreated finds the views, configures the WebView, installs a
 * WebViewClient and a JavaScript bridge, then sends message 0 to the handler, which loads mUrl.
 * All later loads from the bridge or from activity results go through the same handler as message
 * 2, carrying the URL to load. Results from activities started for this fragment are handed to the
 * page by calling the JavaScript function named in the static h5callback. Login reloads and shows
 * the page, and logout blanks and hides it.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.telralin.UI.HtmlOpenActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;
import com.telralin.util.StringUtils;

public class OrderInsuranceFragment extends BaseFragment {

    private MaterialRefreshLayout mRefreshLayout;
    private WebView mWebView;
    /**
     * Start page, loaded by the handler for any message whose what is not 2.
     */
    private String mUrl = "http://m.autoservice.example/insure/myorder";
    /**
     * Static, so every instance of this fragment shares one callback name; onActivityResult puts
     * it into the javascript: URL as the function to call.
     */
    public static String h5callback;
    @Override
    protected int getLayoutId()
    {
        return 0;
    }


    /**
     * Opens the dialer with the page's tel: URL. ACTION_DIAL only fills in the number, so no call
     * permission is needed. An empty URL falls back to the fixed number below.
     */
    private void dotel(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        if (StringUtils.isEmpty(url)) {
            intent.setData(Uri.parse("tel:400-000-000"));
        } else {
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
    }

    private View mEmptyView;
    private View mRootView;

    public static void setH5callback(String h5callback)
    {
        OrderInsuranceFragment.h5callback = h5callback;
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        setFinishOnLoginCancel(false);

    }

    @Override protected View getLayoutView(LayoutInflater inflater, Bundle savedInstanceState){
        mRootView = View.inflate(getActivity(),R.layout.common_refresh_webview, null);
        return mRootView;

    }
    /**
     * Clears the login prompt if one was added, then reloads the WebView and makes it visible
     * again.
     */
    @Override protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);
        if (mEmptyView != null) {
            ViewUtils.removeEmptyView(mEmptyView);
        }
        mWebView.reload();
        if (mWebView.getVisibility() != View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLogout()
    {
        super.onLogout();
        // Replaces the signed-in page and hides the WebView, so no order content stays on screen
        // behind the login prompt.
        mWebView.loadUrl("_blank");
        if (mWebView.getVisibility() != View.GONE) {
            mWebView.setVisibility(View.GONE);
        }
        showNotLoginEmptyView();
    }

    /**
     * Builds the prompt once and reuses it. On later calls it is detached first, so addEmptyView
     * never attaches the same view twice. Its button starts login for a result on this fragment.
     */
    private void showNotLoginEmptyView()
    {
        if (mEmptyView == null) {
            mEmptyView = ViewUtils.getDefaultEmptyView(getActivity(), R.drawable.ic_default_no, R.string.order_not_login_prompt,
                    R.string.login, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            LoginActivity.startActivityForResult(OrderInsuranceFragment.this);
                        }
                    });
        } else {
            ViewUtils.removeEmptyView(mEmptyView);
        }
        ViewUtils.addEmptyView(mRootView, mEmptyView);
    }
    @Override public void onViewCreated(View view, Bundle savedInstanceState){
        // Runs before the views are looked up. The prompt is attached to mRootView, which
        // getLayoutView has already inflated.
        if (!UserSet.isLogin()) {
            showNotLoginEmptyView();
        }
        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_common_refresh_webview);
        mWebView = (WebView) view.findViewById(R.id.wv_common_refresh_webview);

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mWebView.reload();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(false);//设置显示内置内置缩放
        webSettings.setAllowFileAccess(true);//设置webview可访问file内容
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true);
        String dir = getActivity().getFilesDir().getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以打开新的窗口
        webSettings.setJavaScriptEnabled(true);//设置js可执行
        // Both callbacks here reach back into the fragment's fields, so they assume mWebView and
        // mRefreshLayout are set, as they are a few lines above.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that contains "tel:" goes to the dialer. Every other URL is loaded in
                // this same WebView. Returning true in both cases stops the WebView from handling
                // the URL itself.
                if(url.contains("tel:")){
                    dotel(url);
                }else{
                    view.loadUrl(url);
                }
                return true;
            }


            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                // Shows the page only while logged in. This stops a page that finishes after
                // logout from becoming visible again.
                if (UserSet.isLogin() && mWebView.getVisibility()==View.GONE) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                mRefreshLayout.finishRefresh();
                hideProgress();
                // Runs after each page load and calls window.norbemex.init() only if the page
                // defines that object. The && guard stops pages without it from throwing.
                view.loadUrl("javascript:window.norbemex && window.norbemex.init()");
            }

        });
        // Exposes the bridge to page scripts as "openapk". Handing it htmlcallback lets it ask the
        // fragment to load URLs.
        mWebView.addJavascriptInterface(new HtmlOpenActivity(getActivity(),mWebView, htmlcallback,HtmlOpenActivity.HtmlMode.ORDER_INSURANCE_FRAGMENT),"openapk");
        // Starts the first load through the handler only after the settings, client and bridge are
        // all in place.
        handle.sendEmptyMessage(0);

    }

    /**
     * Called by the bridge and by onActivityResult. It posts message 2 instead of loading
     * directly, because a bridge call may arrive off the main thread and WebView must only be used
     * from the UI thread.
     */
    private WebCommonActivity.HtmlOpenCallback htmlcallback = new WebCommonActivity.HtmlOpenCallback()
    {
        @Override
        public void onCallback(String url)
        {
            hideProgress();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = url;
            OrderInsuranceFragment.this.handle.sendMessage(msg);

        }
    };
    /**
     * Created on the main thread as a field, so it runs on the main looper. Message 2 loads
     * msg.obj. Any other message shows progress when logged in and loads the start page.
     */
    private Handler handle = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 2)
            {
                String url = msg.obj.toString();
                mWebView.loadUrl(url);
            }
            else
            {
                if(UserSet.isLogin()){
                    showProgress();
                }
                mWebView.loadUrl(mUrl);
            }
        }
    };

    /**
     * Steps back through WebView history before leaving the fragment.
     */
    @Override public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * OK and CANCELED results are handled the same way: the "params" extra is escaped and passed
     * to the page's callback. For example, if params is it's and h5callback is cb, the page
     * receives javascript:cb('it\'s'). Other result codes, or a result without extras, send
     * nothing to the page.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){
            if(data!=null&&data.getExtras()!=null){
                String params= escapeJs(data.getExtras().getString("params"));
                htmlcallback.onCallback("javascript:"+h5callback+"('"+params+"')");
            }

        }else if(resultCode==Activity.RESULT_CANCELED){
            if(data!=null&&data.getExtras()!=null){
                String params=escapeJs(data.getExtras().getString("params"));
                htmlcallback.onCallback("javascript:"+h5callback+"('"+params+"')");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // makes the value safe inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        // A null extra is returned unchanged. The string concatenation in the caller then writes
        // it as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
