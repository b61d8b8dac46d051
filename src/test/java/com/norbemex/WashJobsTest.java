/*
 * Exercises the car wash screens end to end under Robolectric. The wash home lists and marks shops
 * near the device, and a shop screen shows a ticket as a QR image that the tests decode and pass
 * to the state's scanner. The buy and rating screens write orders, tickets and reviews into the
 * shared state from JobTest. The device position comes from two system properties set before each
 * test and cleared after it, so a test can clear them to check the case with no shop near. Helpers
 * open a shop from that position, read the QR image back to its text, and fill in the two-step
 * rating dialog.
 */
package com.norbemex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.wash.WashCarActivity;
import com.norbemex.app.ui.wash.WashCarBuyQRCodeActivity;
import com.norbemex.app.ui.wash.WashCarShopActivity;
import com.norbemex.app.ui.wash.WashCarShopEvaluateActivity;
import com.norbemex.app.ui.wash.WashCarShopEvaluateDialog;
import com.norbemex.standin.State;
import com.norbemex.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car wash home (map and shops), a shop with the ticket's QR code and rating, buying
 * tickets, a shop's reviews. The device stands in 厦门 near the catalogue's wash shops; a tall
 * screen lays out every list row.
 */
@Config(qualifiers = "h1600dp")
public class WashJobsTest extends JobTest {

    /**
     * The device latitude and longitude; the map's first marker sits exactly on them.
     */
    private static final double LAT = 24.4798;
    private static final double LNG = 118.0894;

    @Before
    public void standInXiamen() {
        // The screens take the device position from these properties, and the test that clears
        // them sees no shop near.
        System.setProperty("norbemex.location.lat", String.valueOf(LAT));
        System.setProperty("norbemex.location.lng", String.valueOf(LNG));
    }

    @After
    public void clearLocation() {
        // System properties last for the whole JVM, so clearing them keeps this position out of
        // later tests.
        System.clearProperty("norbemex.location.lat");
        System.clearProperty("norbemex.location.lng");
    }

    /**
     * From the home entry grid, the wash home lists near shops nearest first with distance,
     * address and buttons, and marks them on the map. A row's buttons then call the shop or open
     * it.
     */
    @Test
    public void washEntryShowsNearShopsOnTheMapAndListWithDistanceCallAndShop() throws Exception {
        login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "洗车");
        GridView grid = main.findViewById(R.id.fhgv_main_car_entry_item);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // texts joins view texts with a bar, so matching on the bar picks a label that ends in
            // the entry's name. The loop has no break and taps every such entry.
            if (texts(grid.getChildAt(i)).contains("洗车|")) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        WashCarActivity wash = follow(main, WashCarActivity.class);
        waitFor(wash, "蓝海洗车(软件园店)");

        String shown = texts(wash.getWindow().getDecorView());
        // Shops come nearest first, 2.1 km before 5.3 km, and the far shop is left out.
        assertTrue(shown, shown.contains("车洁士洗车(湖滨南路店)|距您2.1km|厦门市思明区湖滨南路388号|去洗车|"
                + "速美汽车美容(莲前店)|距您5.3km|"));
        assertFalse(shown.contains("闽都洗车"));
        List<String> marked = new ArrayList<>();
        for (Overlay overlay : ((MapView) wash.findViewById(R.id.mv_wash_car)).getOverlays()) {
            // Positions print through Double.toString, so the expected strings carry no trailing
            // zeros.
            marked.add(((Marker) overlay).getPosition().latitude + "," + ((Marker) overlay).getPosition().longitude);
        }
        // There are four markers: the device first, then the three listed shops, and none for the
        // far shop.
        assertEquals(Arrays.asList(LAT + "," + LNG, "24.4781,118.1102", "24.4856,118.1415", "24.4925,118.186"), marked);

        // Row 0 is the nearest shop, the one the later checks expect with id 1.
        View row = ((RecyclerView) wash.findViewById(R.id.ercv_common)).getChildAt(0);
        row.findViewById(R.id.ibtn_list_item_wash_car_call).performClick();
        // The call button asks first, in a dialog that shows the shop's number.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("0592-5123456|"));

        row.findViewById(R.id.btn_list_item_wash_car_action).performClick();
        WashCarShopActivity shop = follow(wash, WashCarShopActivity.class);
        waitFor(shop, "厦门市思明区湖滨南路388号");
        // The shop id travels in the intent, and the shop screen loads its address from it.
        assertEquals(1, shop.getIntent().getIntExtra("INTENT_EXTRA_ID", 0));
    }

    /**
     * A held ticket shows as a QR code. Once the shop scans it, the screen moves to the result
     * with one ticket left and lets the member rate the wash.
     */
    @Test
    public void shopShowsTheTicketAsQrCodeThenAfterTheScanTheResultAndRating() throws Exception {
        String token = login("13800138000");
        state.addWashTickets(state.user(token), 2, 30);
        WashCarShopActivity shop = openShop(1);
        waitFor(shop, "剩余2次");

        // the shop's scanner reads the code of the QR image shown
        state.scanWash(qrCode(shop));
        // Advancing the clock five seconds lets the screen's delayed work run and pick up the scan
        // before the result text is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(shop, "我洗了多辆车，要继续使用二维码");
        assertTrue(shows(shop, "剩余1次"));

        click(shop, "评价");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WashCarShopEvaluateDialog);
        // Four stars and one tag go in the first step, then a text in the second.
        rate(ShadowDialog.getLatestDialog(), 4, "速度快", "洗得很干净");
        waitFor(shop, "已评价");
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        State.Wash wash = state.washes.get(0);
        assertEquals(4, wash.star);
        // The tapped tag is stored by its id, not its label.
        assertEquals(Arrays.asList(42), wash.tags);
        assertEquals("洗得很干净", wash.content);
        // The scan used one of the two tickets.
        assertEquals(1, state.validTickets(state.user(token)).size());
    }

    /**
     * Buying two washes by balance takes 45 off 100, leaves 55 and adds two tickets, which the
     * shop shows once it gets the buy screen's result.
     */
    @Test
    public void ticketsBoughtByBalanceAreKeptAndShownAtTheShop() throws Exception {
        String token = login("13800138000");
        state.user(token).balance = 100;
        WashCarShopActivity shop = openShop(2);
        waitFor(shop, "您没有未使用洗车二维码，请先购买");
        click(shop, "购买");
        // The shop starts the buy screen for a result, so the same intent is handed back with that
        // result below.
        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        WashCarBuyQRCodeActivity buy = open(WashCarBuyQRCodeActivity.class, started.intent);
        waitFor(buy, "洗车券可在全城 4 家店铺通用");

        click(buy, "2次洗车");
        assertTrue(shows(buy, "支付¥45"));
        assertEquals("￥45", ((TextView) buy.findViewById(R.id.tv_wash_car_buy_qrcode_balance)).getText().toString());
        click(buy, "购买");
        idleUntil(buy::isFinishing);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        // 100 less the 45 for two washes leaves 55.
        assertEquals(55, state.user(token).balance, 0.001);
        assertEquals(2, state.validTickets(state.user(token)).size());

        // The shop reloads on the buy screen's result code, so the new tickets show as two
        // remaining.
        shadowOf(shop).receiveResult(started.intent, shadowOf(buy).getResultCode(), null);
        waitFor(shop, "剩余2次");
    }

    /**
     * A shop's reviews count both washes, total the tags and average the stars across two members'
     * reviews.
     */
    @Test
    public void aWashRatedFromTheRecordsShowsAmongTheShopsReviews() throws Exception {
        State.User other = state.user(state.addUser("13900139000"));
        state.addWashTickets(other, 1, 30);
        // The other member's wash is opened and scanned at shop 3 directly through the state, then
        // rated by setting its fields, with no screen involved.
        State.Wash earlier = state.scanWash(state.openWash(other, 3).code);
        earlier.star = 3;
        earlier.tags.add(32);
        earlier.content = "价格还行";
        String token = login("13800138000");
        state.addWashTickets(state.user(token), 1, 30);
        // The logged-in member's wash at the same shop is scanned but not rated, so the shop
        // screen offers the rating.
        state.scanWash(state.openWash(state.user(token), 3).code);

        WashCarShopActivity shop = openShop(3);
        waitFor(shop, "使用洗车券1次");
        click(shop, "评价");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WashCarShopEvaluateDialog);
        rate(ShadowDialog.getLatestDialog(), 5, "服务热情", "又快又干净");
        waitFor(shop, "已评价");

        click(shop, "已评价");
        WashCarShopEvaluateActivity reviews = follow(shop, WashCarShopEvaluateActivity.class);
        waitFor(reviews, "又快又干净");
        String shown = texts(reviews.getWindow().getDecorView());
        // Two washes at the shop, one from each member, give a service count of 2.
        assertTrue(shown, shown.contains("蓝海洗车(软件园店)|服务次数\n2|"));
        assertTrue(shown, shown.contains("价格合理 1|服务热情 1|"));
        assertTrue(shown, shown.contains("车主8000|") && shown.contains("|价格还行|") && shown.contains("车主9000|"));
        // The rating is the mean of the two reviews: (3 + 5) / 2 = 4.
        assertEquals(4, ((RatingBar) reviews.findViewById(R.id.start_wash_car_evaluate)).getRating(), 0.01);
    }

    /**
     * With no position the home shows no shop near, and the busy and free filters then each remove
     * a shop from both the list and the map.
     */
    @Test
    public void washHomeListsNoShopFarAwayAndItsFiltersHideBusyAndNotFreeShops() throws Exception {
        login("13800138000");
        // Called directly, the property helpers switch the position off and back on within one
        // test.
        clearLocation();
        WashCarActivity far = open(WashCarActivity.class, null);
        waitFor(far, "附近暂无洗车店");
        // The map keeps one overlay even with no shop listed.
        assertEquals(1, ((MapView) far.findViewById(R.id.mv_wash_car)).getOverlays().size());

        standInXiamen();
        WashCarActivity wash = open(WashCarActivity.class, null);
        waitFor(wash, "速美汽车美容(莲前店)");
        wash.findViewById(R.id.iv_wash_car_busy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(wash, "速美汽车美容(莲前店)"));
        assertTrue(shows(wash, "蓝海洗车(软件园店)"));
        // Dropping one shop takes the overlays from four to three, so the map follows the filter.
        assertEquals(3, ((MapView) wash.findViewById(R.id.mv_wash_car)).getOverlays().size());
        wash.findViewById(R.id.iv_wash_car_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(wash, "蓝海洗车(软件园店)"));
        assertTrue(shows(wash, "车洁士洗车(湖滨南路店)"));
    }

    @Test
    public void aCertifiedCarWashesFreeOnceADayAtAFreeShopAndThePaySuccessPushShowsTheResult() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D12345", 111).certification = 1;
        WashCarShopActivity shop = openShop(1);
        waitFor(shop, "您可享今日免费");
        assertTrue(shows(shop, "今日免单（每日限使用一次）"));

        State.Wash wash = state.scanWash(qrCode(shop));
        assertTrue(wash.free);
        // The pay success link reaches the open shop screen, and idling runs its reload.
        PPCarScheme.startScheme(shop, "norbemex://carwash/paysuccess");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(shop, "没有未使用的二维码了，去购买"));

        // A new shop screen confirms the daily limit from the state rather than from the old
        // screen.
        WashCarShopActivity again = openShop(1);
        waitFor(again, "已使用，每天限用一次");
        assertTrue(shows(again, "您没有未使用洗车二维码，请先购买"));
    }

    /**
     * The buy screen shows the server's message when the balance fell short after loading, and
     * refuses a payment whose plugin is missing without creating an order. It keeps both the
     * WeChat and the Alipay cancels as unpaid orders.
     */
    @Test
    public void buyingNeedsThePostonePluginWechatAndAlipayAnswerUnpaidAndTooLittleBalanceShowsTheServersMessage()
            throws Exception {
        String token = login("13800138000");
        State.User user = state.user(token);
        user.balance = 30;
        // A bare activity acts as the caller, so the buy screen's start can be followed.
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        WashCarBuyQRCodeActivity.buyQRCode(shop);
        WashCarBuyQRCodeActivity buy = follow(shop, WashCarBuyQRCodeActivity.class);
        waitFor(buy, "1次洗车");

        // the balance covered one wash when the screen loaded, but was spent since
        user.balance = 10;
        click(buy, "购买");
        idleUntil(() -> "账户余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // A failed purchase leaves the buy screen open.
        assertFalse(buy.isFinishing());

        click(buy, "2次洗车");
        // Two washes cost 45, more than the 10 left, so the screen asks for the full sum by
        // another method.
        assertTrue(shows(buy, "余额不足，需支付￥45"));
        click(buy, "全民付");
        click(buy, "购买");
        assertEquals("请安装全民付离线支付插件", ShadowToast.getTextOfLatestToast());
        // The plugin check fails before any order is placed.
        assertTrue(user.ticketOrders.isEmpty());

        click(buy, "微信支付");
        click(buy, "购买");
        idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        follow(buy, WXPayEntryActivity.class);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        click(buy, "支付宝");
        click(buy, "购买");
        // Four toasts have shown so far: the balance message, the plugin message and the two
        // cancels. Waiting on the count as well ensures the Alipay cancel has arrived.
        idleUntil(() -> user.ticketOrders.size() == 2 && ShadowToast.shownToastCount() == 4);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        assertEquals("weixin", user.ticketOrders.get(0).type);
        assertEquals("alipay", user.ticketOrders.get(1).type);
        assertFalse(user.ticketOrders.get(0).paid || user.ticketOrders.get(1).paid);
        assertTrue(state.validTickets(user).isEmpty());
        // Neither cancel touched the balance, which stays at 10.
        assertEquals(10, user.balance, 0.001);
    }

    /** Opens the shop as the wash home does, from the device's position. */
    private WashCarShopActivity openShop(int id) {
        // The position goes in with the id, as it does from the wash home.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WashCarShopActivity.startActivity(home, LAT, LNG, id);
        return follow(home, WashCarShopActivity.class);
    }

    /** The text of the QR image the shop screen shows, once loaded. */
    private static String qrCode(WashCarShopActivity shop) throws Exception {
        ImageView image = shop.findViewById(R.id.iv_wash_car_shop_qrcode);
        // The QR image loads after the screen, so the wait lasts until the view holds a bitmap.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are read row by row, with a stride of the bitmap width, into one packed ARGB
        // array, the form RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the image is the bare code, read as such (the finder-pattern search misses a few codes)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Rates in the two steps of the rating dialog: stars and a tag, then a text. */
    private static void rate(Dialog dialog, int stars, String tag, String text) {
        ((RatingBar) dialog.findViewById(R.id.start_dialog_wash_car_evaluate)).setRating(stars);
        // The stars and the tag must be set before the next button, because the text box belongs
        // to the second step.
        withText(dialog.getWindow().getDecorView(), tag).performClick();
        withText(dialog.getWindow().getDecorView(), "下一步").performClick();
        ((EditText) dialog.findViewById(R.id.et_dialog_wash_car_shop_evaluate)).setText(text);
        // Finishing sends the rating, after which the shop shows the wash as rated.
        withText(dialog.getWindow().getDecorView(), "完成").performClick();
    }
}
