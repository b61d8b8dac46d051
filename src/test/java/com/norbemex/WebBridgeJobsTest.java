/*
 * Drives the app's web pages under Robolectric by calling the WebView's clients and the "openapk"
 * bridge object directly, then checks what comes out: started intents, URLs loaded back into the
 * WebView, dialogs, toasts and the clipboard. Most tests reach a page through the CAR tab's
 * about-us button after the main screen shows a given text; one enters through a scheme link
 * instead. Bridge answers come back as "javascript:callback(...)" URLs, so tests idle until the
 * last loaded URL matches. Payment and share outcomes are steered through test hooks on PayTask
 * and WXAPIFactory, and read back from OnekeyShare.SHARED.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.ServiceProjectType;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.ComplaintActivity;
import com.norbemex.app.ui.mine.MyAddressActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.shoppingcar.CouponOrderActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.wxapi.WXPayEntryActivity;
import com.telralin.UI.HtmlOpenActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and the JS bridge, share. Under Robolectric no page loads: a page's calls are made here. */
public class WebBridgeJobsTest extends JobTest {

    /**
     * The URL the about-us page must load first; also passed as the origin of the geolocation
     * prompt.
     */
    private static final String ABOUT_US = "http://m.carservice.example/active/app?about";

    /** The main screen, once its CAR tab shows what the stand-in answered. */
    private MainActivity main(String shows) throws Exception {
        // Opened with an empty intent; callers pass "爱车" when no car is set up, or a plate after
        // adding a car, so the wait ends only once that data is on screen.
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, shows);
        return main;
    }

    /** The CAR tab's "about us" page. */
    private static WebCommonActivity aboutUs(MainActivity main) {
        // The CAR fragment's view must already exist here, which the wait in main(shows) gives;
        // otherwise getView() would be null.
        Fragment car = main.getSupportFragmentManager().findFragmentByTag(MainTab.CAR.getTag());
        car.getView().findViewById(R.id.iv_main_car_about_us).performClick();
        // follow yields the started page as a live activity, while next elsewhere yields only the
        // started Intent.
        return follow(main, WebCommonActivity.class);
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.plazawebview);
    }

    private static ShadowWebView shadowWeb(Activity page) {
        return shadowOf(webView(page));
    }

    /** The page's "openapk" interface, as the WebView hands it to the page. */
    private static HtmlOpenActivity bridge(Activity page) {
        // The cast holds only if the object registered as "openapk" is an HtmlOpenActivity;
        // anything else throws ClassCastException.
        return (HtmlOpenActivity) shadowWeb(page).getJavascriptInterface("openapk");
    }

    private static String loaded(Activity page) {
        // Holds both page loads and javascript: callbacks, so each later load replaces the earlier
        // value; tests read it right after the step they check.
        return shadowWeb(page).getLastLoadedUrl();
    }

    @Test
    public void aboutUsPageGetsItsUrlAndTitleAndBackGoesBackInThePageBeforeClosingIt() throws Exception {
        WebCommonActivity page = aboutUs(main("爱车"));
        assertEquals(ABOUT_US, loaded(page));

        // With no real page, the title has to be fed through the chrome client for the header to
        // change.
        shadowWeb(page).getWebChromeClient().onReceivedTitle(webView(page), "关于我们");
        assertTrue(shows(page, "关于我们"));

        // With history available, the top back button steps back once inside the WebView and
        // leaves the activity open; with none, back finishes it.
        shadowWeb(page).setCanGoBack(true);
        page.findViewById(R.id.top_back).performClick();
        assertEquals(1, shadowWeb(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowWeb(page).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageLinksDialNewWindowsOpenAnotherPageAndTheFileChooserHandsBackThePick() throws Exception {
        WebCommonActivity page = aboutUs(main("爱车"));
        WebView view = webView(page);
        ShadowActivity screen = shadowOf(page);

        // A tel: link returns true, meaning the WebView does not load it, and starts ACTION_DIAL
        // with the same URI as data.
        assertTrue(shadowWeb(page).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008001234"));
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // target=_blank is cut off: "...act?id=3&target=_blank" opens a new page with
        // "...act?id=3", while a plain link loads in this same view.
        shadowWeb(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.carservice.example/act?id=3&target=_blank");
        assertEquals("http://m.carservice.example/act?id=3", next(page, WebCommonActivity.class).getStringExtra("url"));
        shadowWeb(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.carservice.example/act?id=4");
        assertEquals("http://m.carservice.example/act?id=4", loaded(page));

        // An array holder, because the anonymous callback can only capture effectively final
        // variables.
        final Uri[][] picked = new Uri[1][];
        shadowWeb(page).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The started intent is a chooser wrapping the GET_CONTENT request under EXTRA_INTENT,
        // hence the unwrap.
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        Intent asked = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        // The result goes back with the request code of that started intent; its single data Uri
        // reaches the callback as a one-element array.
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/5")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/photo/5")}, picked[0]);
    }

    @Test
    public void bridgeOpensTheScreensAPageAsksForWithTheirExtras() throws Exception {
        // Logging in and adding a car gives the bridge a token and a current car in UserSet, which
        // later extras are compared against.
        String token = login("13800138000");
        state.addCar(token, "闽D12345", 111);
        WebCommonActivity page = aboutUs(main("闽D12345"));
        HtmlOpenActivity bridge = bridge(page);
        ShadowActivity screen = shadowOf(page);

        // addcar starts the car screen in ADD mode; the "certificate" handler reuses it in
        // CERTIFICATION mode and also passes the current car.
        bridge.addcar();
        ShadowActivity.IntentForResult add = screen.getNextStartedActivityForResult();
        assertEquals(AddEditCarActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(AddEditCarActivity.AddEditCarMode.ADD, add.intent.getSerializableExtra("INTENT_EXTRA_MODE"));
        bridge.callHandler("certificate", "{}", "");
        add = screen.getNextStartedActivityForResult();
        assertEquals(AddEditCarActivity.AddEditCarMode.CERTIFICATION, add.intent.getSerializableExtra("INTENT_EXTRA_MODE"));
        assertEquals(UserSet.getCurrentCar().getId(),
                ((AutoBean) add.intent.getSerializableExtra("INTENT_EXTRA_DATA")).getId());

        bridge.carlist("{}");
        // Modes are compared through String.valueOf, so the check does not depend on which enum
        // type carries them.
        assertEquals("NORMAL", String.valueOf(next(page, MyCarsActivity.class).getSerializableExtra("INTENT_EXTRA_MODE")));
        // cantuan's first argument goes unchanged as the string extra, with GROUP_BUYING mode.
        bridge.cantuan("9", "");
        Intent group = next(page, MyCarsActivity.class);
        assertEquals("GROUP_BUYING", String.valueOf(group.getSerializableExtra("INTENT_EXTRA_MODE")));
        assertEquals("9", group.getStringExtra("INTENT_EXTRA_DATA"));
        // getcarinfo and getaddress start for a result, since the pick is later handed to the
        // named callback.
        bridge.getcarinfo("{}", "onCar");
        ShadowActivity.IntentForResult choose = screen.getNextStartedActivityForResult();
        assertEquals("CHOICE_CAR", String.valueOf(choose.intent.getSerializableExtra("INTENT_EXTRA_MODE")));
        bridge.getaddress("{}", "onAddress");
        choose = screen.getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals("CHOICE", String.valueOf(choose.intent.getSerializableExtra("INTENT_EXTRA_MODE")));

        bridge.mycoupon("{}");
        next(page, MyCouponsActivity.class);
        bridge.callHandler("buy_maintenance", "{}", "");
        assertEquals(ServiceProjectType.MAINTENANCE, next(page, ServiceProjectActivity.class).getSerializableExtra("INTENT_EXTRA_MODE"));
        // The project number 3 becomes the one-element id array {3}; the type is read under the
        // extra key exactly as spelled.
        bridge.OrderService("{\"project\":3}");
        Intent order = next(page, ShoppingCarActivity.class);
        assertEquals(ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER.getValue(), order.getIntExtra("INTNET_EXTRA_TYPE", -1));
        assertArrayEquals(new int[]{3}, order.getIntArrayExtra("INTENT_EXTRA_ID"));
        bridge.openmaintenancemain("5", "");
        assertArrayEquals(new int[]{5}, next(page, ShoppingCarActivity.class).getIntArrayExtra("INTENT_EXTRA_ID"));
        bridge.pushToCoupon("C100", "洗车券");
        Intent coupon = next(page, CouponOrderActivity.class);
        assertEquals("C100", coupon.getStringExtra("INTENT_EXTRA_ID"));
        assertEquals("洗车券", coupon.getStringExtra("INTENT_EXTRA_TITLE"));
        // The current car's id is expected here, with 0 as the fallback if the extra is absent.
        assertEquals(UserSet.getCurrentCar().getId(), coupon.getIntExtra("INTENT_EXTRA_CAR_ID", 0));
        String complaint = "{\"orderID\":\"12\",\"type\":1,\"typeName\":\"上门保养\"}";
        // The complaint JSON is handed on untouched as one string.
        bridge.pushToComplaintsRights(complaint);
        assertEquals(complaint, next(page, ComplaintActivity.class).getStringExtra("INTENT_EXTRA_DATA"));

        bridge.login("{}", "onLogin");
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        bridge.myMaintenance("{}");
        // myMaintenance returns to the main screen on the ORDER tab; poprootnavigation also starts
        // the main screen.
        assertEquals(MainTab.ORDER, next(page, MainActivity.class).getSerializableExtra(Constant.INTENT_EXTRA_DATA));
        bridge.poprootnavigation();
        next(page, MainActivity.class);
        bridge.myreport("{\"url\":\"http://m.carservice.example/report/8\"}");
        assertEquals("http://m.carservice.example/report/8", next(page, WebCommonActivity.class).getStringExtra("url"));
        // The pay view is the insurance order list, flagged so that page finishes itself.
        bridge.openpayview();
        Intent orders = next(page, WebCommonActivity.class);
        assertEquals("http://m.carservice.example/insure/myorder", orders.getStringExtra("url"));
        assertTrue(orders.getBooleanExtra(WebCommonActivity.INTENT_EXTRA_NEED_2_FINISH, false));

        // Run last, because afterwards this page is finishing.
        bridge.popnavigation("", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeHandsTheTokenLocationCurrentCarAndPickedResultsBackToThePage() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D12345", 111);
        WebCommonActivity page = aboutUs(main("闽D12345"));
        HtmlOpenActivity bridge = bridge(page);

        bridge.gettoken("{}", "onToken");
        // Answers arrive asynchronously, so the looper is idled until the callback URL appears;
        // the token is wrapped in double quotes.
        idleUntil(() -> loaded(page).startsWith("javascript:onToken(\""));
        assertTrue(loaded(page).contains(token));

        bridge.getLocation("{}", "onLocation");
        idleUntil(() -> loaded(page).startsWith("javascript:onLocation('"));
        assertTrue(loaded(page).contains("\"lat\":39.915119"));
        assertTrue(loaded(page).contains("北京市东城区东长安街"));
        // the page's own location request waits for the user, who may refuse it
        StringBuilder answers = new StringBuilder();
        // The prompt's callback only runs once the user answers the dialog, so nothing is recorded
        // before the click.
        shadowWeb(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(ABOUT_US,
                (origin, allow, retain) -> answers.append(allow));
        assertEquals("", answers.toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs what the negative button posts, which answers the prompt with allow false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", answers.toString());

        bridge.callHandler("getCurrentCar", "{}", "onCar");
        idleUntil(() -> loaded(page).startsWith("javascript:onCar('"));
        assertTrue(loaded(page).contains("闽D12345"));

        bridge.getmessagehandlers("{}", "onHandlers");
        idleUntil(() -> loaded(page).startsWith("javascript:onHandlers('"));
        // The handler list comes back as JSON naming the handlers, "getLocation" among them.
        assertTrue(loaded(page).contains("\"getLocation\""));

        // My cars in its choose mode hands the chosen car back under "params", which goes to the page.
        bridge.getcarinfo("{}", "onChosen");
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        // The chosen car comes back under "params" and is passed to the callback unchanged inside
        // single quotes.
        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("params", "{\"id\":3}"));
        idleUntil(() -> "javascript:onChosen('{\"id\":3}')".equals(loaded(page)));
    }

    @Test
    public void bridgePaysThroughAlipayAndWechatUnpaidUnlessPaidAndAsksForThePostonePlugin() throws Exception {
        login("13800138000");
        WebCommonActivity page = aboutUs(main("爱车"));
        HtmlOpenActivity bridge = bridge(page);

        // With no result set, the Alipay step reports "false"; once status 9000 is queued, the
        // next payment reports "true".
        bridge.payment("{\"key\":\"partner=2088&out_trade_no=9\",\"orderid\":\"9\"}", "onPaid");
        idleUntil(() -> "javascript:onPaid(\"false\")".equals(loaded(page)));
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        bridge.payment("{\"key\":\"partner=2088&out_trade_no=10\",\"orderid\":\"10\"}", "onPaid");
        idleUntil(() -> "javascript:onPaid(\"true\")".equals(loaded(page)));

        String wx = "{\"key\":{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre9\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"paysign\":\"s\"}}";
        // Without a queued error code the WeChat call only starts WXPayEntryActivity; with code 0,
        // opening that activity returns onWx() with no arguments.
        bridge.paymentWithWechat(wx, "onWx");
        next(page, WXPayEntryActivity.class);
        WXAPIFactory.setNextPayErrCodeForTest(0);
        bridge.paymentWithWechat(wx, "onWx");
        follow(page, WXPayEntryActivity.class);
        assertEquals("javascript:onWx()", loaded(page));

        bridge.paymentWithPostone("{\"key\":{}}", "onPos");
        // The Postone path only tells the user to install the offline payment plugin.
        assertEquals("使用POS通支付请先安装全民付离线支付插件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePanelOfAPageSharesThePagesTitleTextLinkAndImageAndTellsTheAppIsMissing() throws Exception {
        MainActivity main = main("爱车");
        PPCarScheme.startScheme(main, "norbemex://insurance/home");
        WebCommonActivity page = follow(main, WebCommonActivity.class);
        Object meta = shadowWeb(page).getJavascriptInterface("getshare");
        // The share-info object's show method is not public, so reflection with setAccessible is
        // used to fill in title, text, image and link.
        Method show = meta.getClass().getDeclaredMethod("show", String.class, String.class, String.class, String.class, String.class);
        show.setAccessible(true);
        show.invoke(meta, "保险团购", "一起买更便宜", "http://img.example/ins.png", "http://share.example/ins", "");

        page.findViewById(R.id.top_right).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // In this panel the QZone entry is hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_share_dialog_qzone).getVisibility());
        panel.findViewById(R.id.tv_share_dialog_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each share is recorded as platform|title|text|link|image; note the link comes before the
        // image, the reverse of the order given to show.
        assertEquals("Wechat|保险团购|一起买更便宜|http://share.example/ins|http://img.example/ins.png", lastShare());
        // Once the posted work runs, the share fails in this environment and the user sees a
        // failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the share link on the clipboard.
        assertEquals("http://share.example/ins", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageSharesGoToThePlatformPickedOrNamedWithThatPlatformsTexts() throws Exception {
        WebCommonActivity page = aboutUs(main("爱车"));
        HtmlOpenActivity bridge = bridge(page);
        // Left without its closing brace so each call can append its own fields, such as the
        // platform below.
        String share = "{\"wx_title\":\"微信标题\",\"wx_content\":\"微信内容\",\"py_title\":\"朋友圈标题\","
                + "\"qq_title\":\"QQ标题\",\"qq_content\":\"QQ内容\",\"qzone_title\":\"空间标题\","
                + "\"qzone_content\":\"空间内容\",\"share_url\":\"http://s.example/1\",\"share_icon\":\"http://s.example/1.png\"";

        bridge.share("{\"title\":\"保养\",\"content\":\"上门保养\",\"img\":\"http://s.example/m.png\",\"url\":\"http://s.example/m\"}");
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the platform list is QQ, which uses the generic title, content, url and img
        // fields.
        shadowOf(platforms).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ|保养|上门保养|http://s.example/m|http://s.example/m.png", lastShare());

        bridge.showShareAlert(share + "}", "onShared");
        Dialog panel = ShadowDialog.getLatestDialog();
        // This panel hides copy; QZone takes the qzone_title and qzone_content fields.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_share_dialog_copy).getVisibility());
        panel.findViewById(R.id.tv_share_dialog_qzone).performClick();
        assertEquals("QZone|空间标题|空间内容|http://s.example/1|http://s.example/1.png", lastShare());

        bridge.shareDirectly(share + ",\"platform\":2}", "onShared");
        // Platform 2 maps to WechatMoments: it takes py_title but, with no py_content given, the
        // wx_content text.
        assertEquals("WechatMoments|朋友圈标题|微信内容|http://s.example/1|http://s.example/1.png", lastShare());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    static String lastShare() {
        // Guards against an empty list, where get(size - 1) would ask for index -1.
        assertFalse(OnekeyShare.SHARED.isEmpty());
        return OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
    }
}
