package com.norbemex;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.mine.ComplaintActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.shoppingcar.CouponOrderActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.standin.State;
import com.telralin.UI.HtmlOpenActivity;
import com.telralin.UI.WebCommonActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.norbemex.ServiceOrderJobsTest.pickTime;
import static com.norbemex.ServiceOrderJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupon order, visit orders and their detail, insurance orders, complaint. */
public class OrderJobsTest extends JobTest {

    private static final String PHONE = "13800138000";

    /** The main screen switched to its ORDER tab, once the visit orders show the text. */
    private static MainActivity orderTab(String shows) throws Exception {
        MainActivity main = ServiceOrderJobsTest.main("爱车");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTab.ORDER.getTag());
        settle(main, shows);
        return main;
    }

    /** Scrolls the list, as a user does, until a shown row holds the text; returns that row. */
    private static View row(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.ercv_common);
        // The first pass checks the rows shown before any scroll, and each later pass checks what
        // the previous scroll brought in. For 3 items, checks run before scrolling and after the
        // scrolls to 0, 1 and 2; the pass at position 3 is the one that checks the last item's
        // rows.
        for (int position = 0; position <= list.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
            list.scrollToPosition(position);
            // Advances the main looper's clock so that the layout posted by the scroll runs before
            // the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aPackageCouponFromMyCouponsOrdersItsProjectsForTheChosenCar() throws Exception {
        String token = login(PHONE);
        State.Car car = state.addCar(token, "闽D12345", 111);
        state.addAddress(token, "张三", "13933330000", "厦门市思明区软件园3号", 24.49, 118.18);
        State.Coupon coupon = state.addCoupon(token, "小保养套餐", "298", 30);
        // The project id added here is what the order screen lists under the coupon's contents.
        coupon.projects.add(1);
        MainActivity main = ServiceOrderJobsTest.main("闽D12345");
        MyCouponsActivity coupons = MyTabJobsTest.fromMyTab(main, 0, MyCouponsActivity.class);
        waitFor(coupons, "小保养套餐");
        click(coupons, "使用");
        Dialog plates = ShadowDialog.getLatestDialog();
        // The plate dialog must show the seeded car; choosing it makes that car the one the order
        // is made for.
        withText(plates.findViewById(R.id.flv_preferential_dialog_cars), "闽D12345").performClick();
        plates.findViewById(R.id.preferential_dialog_ok).performClick();
        CouponOrderActivity order = follow(coupons, CouponOrderActivity.class);
        settle(order, "联系人：张三|13933330000|厦门市思明区软件园3号|");
        assertTrue(shows(order, "”小保养套餐”包含|小保养|工时30分钟||更换机油|嘉实多极护 5W-40 4L|￥198|"));

        // pickTime returns the time it chose, which must become the order's service time.
        String time = pickTime(order, "10:00");
        click(order, "提交订单");
        idleUntil(order::isFinishing);
        assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
        State.Order made = state.user(token).orders.get(0);
        assertEquals(car.id, made.autoId);
        assertEquals(time, made.service_time);
        // The coupon covers the whole order, so it is paid at once and the detail shows ¥0 paid
        // with the coupon's 298 taken off.
        assertTrue(made.paid && coupon.used);
        OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
        settle(detail, "订单号：" + made.id);
        assertTrue(shows(detail, "实付：¥0"));
        assertTrue(shows(detail, "-￥298|小保养套餐|"));
    }

    @Test
    public void visitOrdersAreCancelledRatedReportedAndCalledFromTheOrderTabAndOpenTheirDetail() throws Exception {
        String token = login(PHONE);
        State.Car car = state.addCar(token, "闽D12345", 111);
        // The three orders cover the tab's row actions: cancelling the waiting one, the rating
        // link on the finished one and the report link on the reported one.
        State.Order waiting = state.addOrder(token, car.id, "2026-12-20 10:00", 1, 3);
        State.Order reported = state.addOrder(token, car.id, "2026-10-12 9:30", 5);
        reported.status = 5;
        State.Report report = state.addReport(token, reported.id, 1, 36, 0, 1, "火花塞积碳");
        State.Order done = state.addOrder(token, car.id, "2026-11-02 9:00", 4);
        done.status = 4;
        done.paid = true;
        done.mechanicId = 2;
        // Waiting for the finished order's full row means the list has loaded before any row is
        // looked for.
        MainActivity main = orderTab("订单号：" + done.id + "|【服务完成】|预约：2026-11-02 9:00|闽D12345|技师：陈师傅|¥200|刹车油更换|￥200|");

        withText(row(main, "订单号：" + waiting.id), "取消订单").performClick();
        idleUntil(() -> waiting.status == -1);
        settle(main, "订单号：" + waiting.id + "|【已取消】|");
        withText(row(main, "订单号：" + done.id), "待评价").performClick();
        assertEquals("http://m.carservice.example/order/evaluate/" + done.id,
                next(main, WebCommonActivity.class).getStringExtra("url"));
        withText(row(main, "订单号：" + reported.id), "查看车检报告").performClick();
        assertEquals("http://m.carservice.example/report/" + report.id,
                next(main, WebCommonActivity.class).getStringExtra("url"));
        row(main, "订单号：" + done.id).findViewById(R.id.iv_list_item_order_visit_mec_tel).performClick();
        // The phone icon opens a dialog that must show the mechanic's number.
        assertTrue(MyTabJobsTest.dialogTexts().contains("13900000002"));

        row(main, "订单号：" + done.id).performClick();
        OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        settle(detail, "订单号：" + done.id + "|预约：2026-11-02 9:00|技师：陈师傅|");
        assertTrue(shows(detail, "共耗时 40分钟|上门服务共计：￥80|实付：¥200|"));
        assertTrue(shows(detail, "刹车油更换(耗时40分钟)|【更换刹车油】|￥120|博世DOT4刹车油 2L|"));

        MainActivity again = orderTab("订单号：" + done.id);
        // A newly built main screen loads the orders again, and the cancelled row no longer offers
        // a cancel.
        assertFalse(texts(row(again, "订单号：" + waiting.id)).contains("取消订单"));
    }

    @Test
    public void theRoutersInsuranceOrdersOpenTheOrderTabsInsurancePageWhoseBridgeGivesTheToken() throws Exception {
        String token = login(PHONE);
        MainActivity main = ServiceOrderJobsTest.main("爱车");
        PPCarScheme.startScheme(main, "norbemex://orders/insurance");
        // The router starts the main screen with MainTab.ORDER as its extra; the started intent is
        // only checked, not opened.
        assertEquals(MainTab.ORDER, next(main, MainActivity.class).getSerializableExtra("INTENT_EXTRA_DATA"));
        // Idling lets the already open main screen show its ORDER fragment, which holds the
        // insurance page's WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag(MainTab.ORDER.getTag());
        assertTrue(orders.isVisible());
        WebView page = main.findViewById(R.id.wv_common_refresh_webview);
        assertEquals("http://m.autoservice.example/insure/myorder", shadowOf(page).getLastLoadedUrl());

        HtmlOpenActivity bridge = (HtmlOpenActivity) shadowOf(page).getJavascriptInterface("openapk");
        // Asks the bridge for the token with the callback name onToken; the answer comes back as a
        // javascript: URL loaded into the same WebView.
        bridge.gettoken("{}", "onToken");
        idleUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onToken(\""));
        // the page gets the key as one quoted string whose text is the key's JSON
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call.endsWith(")"));
        // For a call of javascript:onToken("{\"token\":\"abc\"}") the substring is the quoted
        // string, nextValue unquotes it to {"token":"abc"}, and the second parse reads abc.
        String key = (String) new JSONTokener(call.substring("javascript:onToken(".length(), call.length() - 1)).nextValue();
        assertEquals(token, new JSONObject(key).getString("token"));
    }

    @Test
    public void theOrdersRatingPageOpensAComplaintThatIsKeptWithTheOrderAndAnEmptyOneShowsTheCodesPrompt() throws Exception {
        String token = login(PHONE);
        State.Order done = state.addOrder(token, state.addCar(token, "闽D12345", 111).id, "2026-11-02 9:00", 4);
        done.status = 4;
        done.paid = true;
        MainActivity main = orderTab("待评价");
        click(main, "待评价");
        WebCommonActivity page = follow(main, WebCommonActivity.class);
        HtmlOpenActivity bridge = (HtmlOpenActivity) shadowOf((WebView) page.findViewById(R.id.plazawebview))
                .getJavascriptInterface("openapk");
        // The bridge gets the order id as a String together with the type and its name; the
        // complaint screen shows that name.
        bridge.pushToComplaintsRights("{\"orderID\":\"" + done.id + "\",\"type\":1,\"typeName\":\"上门保养\"}");
        ComplaintActivity complaint = follow(page, ComplaintActivity.class);
        assertTrue(shows(complaint, "上门保养"));

        click(complaint, "提交");
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        assertTrue(state.user(token).feedbacks.isEmpty());
        ((EditText) complaint.findViewById(R.id.et_complaint)).setText("技师迟到一小时");
        click(complaint, "提交");
        idleUntil(complaint::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        State.Feedback kept = state.user(token).feedbacks.get(0);
        assertEquals("技师迟到一小时", kept.content);
        // The kept feedback carries the order id and type that the page passed to the bridge.
        assertEquals(done.id, kept.orderId);
        assertEquals(1, kept.type);
    }
}
