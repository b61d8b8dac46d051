/*
 * Drives the older tabbed main screen and the older home-visit booking screens under Robolectric,
 * seeding users, cars, coupons and posts through the inherited state field and then checking both
 * the text on screen and what that state records after each flow. The static helpers reach views
 * that plain text clicks cannot: tab pages, calendar cells, dialog buttons and list rows. Each
 * helper idles the main looper after its tap so posted work runs before the next assertion. The
 * tab helper reads the static MainActivity.mTabHost, so a MainActivity must be set up earlier in
 * the same test. A screen that was started for a result only updates once returnTo hands it that
 * result.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbemex.standin.State;
import com.squareup.timessquare.CalendarCellView;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.Visit.AddContactsActivity;
import com.telralin.UI.Visit.AddServiceProjectMainActivity;
import com.telralin.UI.Visit.HomeMaintenanceActivity;
import com.telralin.UI.Visit.MaintenanceVisitCarListActivity;
import com.telralin.UI.Visit.MaintenanceVisitCheckActivity;
import com.telralin.UI.Visit.MaintenanceVisitMainActivity;
import com.telralin.UI.Visit.MyCouponListActivity;
import com.telralin.UI.WebviewPulltorefreshActivity;
import com.telralin.UI.welfare.MyWelfareActivity;
import com.telralin.UI.mine.MineHomePageActivity;
import com.telralin.UI.mine.MineMaintenanceOrderActivity;
import com.telralin.UI.suggest.MainHelpActivity;
import com.telralin.photoselect.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older main screen and its tabs, the older home-visit booking; the rules they rest on. */
public class OlderHomeJobsTest extends JobTest {

    /** Opens the activity of the old main screen's tab as its tab host starts it, with the tab's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(String tag) throws Exception {
        // The spec is looked up through the shadow of the static tab host, so this only works
        // after a MainActivity has been set up; an unknown tag gives no spec to read the intent
        // from.
        TabHost.TabSpec spec = shadowOf(MainActivity.mTabHost).getSpecByTag(tag);
        Intent intent = shadowOf(spec).getContentAsIntent();
        // The class is loaded by the name in the tab's intent, and that same intent is passed on,
        // so the page sees the extras the tab host would give it; the cast to T is unchecked and
        // only fails where the result is assigned.
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The first view under view of the type. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, so a match at
        // the root wins over any match below it.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Null means no view of the type exists anywhere under the given view, including the view
        // itself.
        return null;
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                // Child indexes count from the first row on screen, so the adapter position adds
                // the first visible position; with first visible 3 and child 2 the tap goes to
                // position 5.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only rows currently laid out as children are searched, so a row scrolled off screen
        // fails here as if it did not exist.
        throw new AssertionError("no row shows " + text);
    }

    /** Taps tomorrow in the date dialog the screen shows. */
    static String pickTomorrow() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The looper runs before the search so that queued main-thread work on the dialog has been
        // done before its cells are searched.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarCellView cell = cell(dialog.getWindow().getDecorView(), String.valueOf(tomorrow.getDayOfMonth()));
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ISO form yyyy-MM-dd is returned, which is the form the visit flow later shows and
        // stores as its service date.
        return tomorrow.toString();
    }

    private static CalendarCellView cell(View view, String day) {
        // Only cells of the shown month can match, so a spilled-over day from a neighbouring month
        // that carries the same number is passed over.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()
                && day.contentEquals(((CalendarCellView) view).getDayOfMonthTextView().getText())) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the dialog's button that shows the text. */
    static void clickDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive and the negative buttons are compared, positive first, so the text of
        // a neutral button is never matched.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** Delivers the result the finished screen set to the screen that started it. */
    static void returnTo(Activity caller, Intent started, Activity finished) {
        // The finished flag is asserted first so a screen that has not called finish cannot pass
        // its result on.
        assertTrue(finished.isFinishing());
        // The result code and data the finished screen set are replayed into the caller as the
        // answer to the intent it started, much as the framework would deliver them.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldMainTabsShowWhatTheServerAnswered() throws Exception {
        // The seeded name, balance, default car with its mileage and another user's post are what
        // the four tabs must later show.
        String token = login("13800138000");
        State.User user = state.user(token);
        user.username = "老王";
        user.balance = 88;
        state.addCar(token, "闽D12345", 111).mileage = 12000;
        state.addPost(state.user(state.addUser("13800001234")), 5, "刹车异响怎么办", "踩刹车时有异响");

        Robolectric.buildActivity(MainActivity.class).setup();
        HomeMaintenanceActivity home = tab("homepage");
        waitFor(home, "当前里程：12000km");
        for (String text : new String[]{"闽D12345", "大众  朗逸", "上门保养", "道路救援", "建议在15000公里执行一下保养项目", "小保养"}) {
            assertTrue(text, shows(home, text));
        }
        click(home, "预约");
        Intent visit = next(home, MaintenanceVisitMainActivity.class);
        // The booking button starts the visit flow with project 1 and the default car's id, both
        // passed as strings.
        assertEquals("1", visit.getStringExtra("serviceprojectid"));
        assertEquals(String.valueOf(user.defaultCar().id), visit.getStringExtra("auto_id"));
        // more services: ticking a project's box books it
        home.findViewById(R.id.home_maintenance_more_service_tv).performClick();
        AddServiceProjectMainActivity more = follow(home, AddServiceProjectMainActivity.class);
        waitFor(more, "空气滤清器更换");
        ((View) withText(more.getWindow().getDecorView(), "空气滤清器更换").getParent())
                .findViewById(R.id.add_service_project_cb).performClick();
        // Ticking the air-filter box starts the visit flow directly with project 2 rather than
        // returning a result.
        assertEquals("2", next(more, MaintenanceVisitMainActivity.class).getStringExtra("serviceprojectid"));
        // refreshes keep one banner page each, and a mileage past every step shows no step
        ViewGroup banners = home.findViewById(R.id.home_maintenance_user_img_pager);
        // The mileage is raised on the server side first, so only the refreshes below can bring
        // 45000 onto the screen.
        user.defaultCar().mileage = 45000;
        for (int i = 0; i < 2; i++) {
            home.onRefresh();
            // Each refresh shows a loading dialog; waiting until it closes keeps the second
            // refresh from starting while the first is still loading.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(2, banners.getChildCount());
        assertTrue(shows(home, "当前里程：45000km") && !shows(home, "建议在"));

        WebviewPulltorefreshActivity welfare = tab("suggest");
        String loaded = shadowOf(find(welfare.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The welfare page loads a url with a key parameter; the token is only checked after
        // decoding, so an escaped token still counts.
        assertTrue(loaded, loaded.startsWith("http://www.autocare.example/fuli?key=") && Uri.decode(loaded).contains(token));
        click(welfare, "我的福利");
        next(welfare, MyWelfareActivity.class);

        MainHelpActivity help = tab("help");
        waitFor(help, "刹车异响怎么办");
        assertTrue(shows(help, "陈师傅") && !shows(help, "暂无内容，点击刷新"));

        // The mine tab is made current first, so its page is the one on screen when the push
        // message arrives below.
        MainActivity.mTabHost.setCurrentTab(3);
        MineHomePageActivity mine = tab("mine");
        waitFor(mine, "老王");
        assertTrue(shows(mine, "13800138000") && shows(mine, "88") && shows(mine, "大众朗逸"));
        // a push message marks the mine tab and, the mine page being on screen, its message row
        MainActivity.showmessinfo();
        // The tab's indicator view comes from the same tab spec, so the badge found inside it is
        // the tab's own and not the page's.
        View indicator = shadowOf(shadowOf(MainActivity.mTabHost).getSpecByTag("mine")).getIndicatorAsView();
        assertEquals(View.VISIBLE, find(indicator, BadgeView.class).getVisibility());
        assertEquals(View.VISIBLE, find(mine.getWindow().getDecorView(), BadgeView.class).getVisibility());

        com.telralin.UI.mine.MineActivity older = open(com.telralin.UI.mine.MineActivity.class, new Intent());
        click(older, "设置");
        next(older, com.telralin.UI.mine.MineSettingActivity.class);
    }

    @Test
    public void oldHomeOffersTheLocatedCityAndTakesItOnRefresh() throws Exception {
        // The located city is given through a system property, and the finally block clears it so
        // the value does not reach the other tests.
        System.setProperty("norbemex.location.city", "福州");
        try {
            state.addCar(login("13800138004"), "闽A12345", 111);
            Robolectric.buildActivity(MainActivity.class).setup();
            HomeMaintenanceActivity home = tab("homepage");
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("系统定位到您在福州,是否切换城市",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The switch is declined in the dialog, yet the refresh below still brings up the
            // located city, and the app's city id becomes 2.
            clickDialog("取消");
            home.onRefresh();
            idleUntil(() -> "福州".contentEquals(((TextView) home.findViewById(R.id.top_title)).getText()));
            assertEquals(2, PPApplication.getInstance().getCityid());
        } finally {
            System.clearProperty("norbemex.location.city");
        }
    }

    @Test
    public void oldHomeThatCouldNotLoadTakesTapsWithoutItsDataAndLetsGoOfItsLoginReceiverWhenClosed() throws Exception {
        // With the server stopped every request fails, so the home screen only has what it can
        // show without data.
        server.stop();
        ActivityController<HomeMaintenanceActivity> opened = Robolectric.buildActivity(HomeMaintenanceActivity.class).setup();
        HomeMaintenanceActivity home = opened.get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.top_title).performClick();
        // With no data the title tap starts nothing, while the car row below still opens the car
        // list.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.home_maintenance_user_carinfo_ll).performClick();
        next(home, MaintenanceVisitCarListActivity.class);
        Intent login = new Intent(LoginActivity.LOGIN_SUCCESS_BROAD);
        // Exactly one receiver is registered for the login broadcast while the screen lives; after
        // pause, stop and destroy in that order none is left.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(login).size());
        opened.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(login).size());
    }

    @Test
    public void theCurrentAndTheTwoOlderWebScreensEachOpenTheirLayoutAndLoadTheUrl() throws Exception {
        String url = "http://www.insurer.example/fuli/quest";
        // Each of the three screens gets the same url extra and must load it unchanged into the
        // first WebView found in its window.
        for (Class<? extends Activity> type : Arrays.asList(com.telralin.UI.WebCommonActivity.class,
                com.telralin.UI.WebViewCommentActivity.class, WebviewPulltorefreshActivity.class)) {
            Activity web = open(type, new Intent().putExtra("url", url));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type.getSimpleName(), url, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        }
    }

    @Test
    public void homeVisitBookedFromTheOldHomeTabIsKeptAndShowsInMyVisitOrders() throws Exception {
        String token = login("13800138001");
        State.User user = state.user(token);
        user.balance = 50;
        state.addCar(token, "闽D11111", 111).mileage = 12000;
        // The user holds one coupon worth 20 and a balance of 50, both of which the check screen
        // takes off at once.
        State.Coupon coupon = state.addCoupon(token, "上门养护券", "20", 30);

        Robolectric.buildActivity(MainActivity.class).setup();
        HomeMaintenanceActivity home = tab("homepage");
        waitFor(home, "预约");
        click(home, "预约");
        MaintenanceVisitMainActivity visit = follow(home, MaintenanceVisitMainActivity.class);
        waitFor(visit, "嘉实多极护 5W-40 4L");
        assertTrue(shows(visit, "大众朗逸") && shows(visit, "￥198") && shows(visit, "上门服务"));
        click(visit, "嘉实多极护 5W-40 4L");
        // The oil row opens a list dialog, and item 1 picks the second oil in place of the first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(shows(visit, "美孚1号 0W-40 4L"));

        click(visit, "下一步");
        Intent checkIntent = next(visit, MaintenanceVisitCheckActivity.class);
        // The saved price sums 60, 268 and 40 to 368; the check screen then takes the 50 balance
        // and the 20 coupon off, leaving the 298 shown.
        assertEquals(60 + 268 + 40, checkIntent.getDoubleExtra("saveprice", 0), 0);
        MaintenanceVisitCheckActivity check = open(MaintenanceVisitCheckActivity.class, checkIntent);
        waitFor(check, "可用账户余额50元");
        // the balance and the first coupon are taken off at once
        assertTrue(shows(check, "￥298.0") && shows(check, "上门养护券20"));

        check.findViewById(R.id.visit_check_order_submit_btn).performClick();
        // Submitting before a service time is chosen only shows a toast and makes no order.
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        // no contact yet: the address row adds one, located by the device
        check.findViewById(R.id.visit_check_order_visit_detail_address_rl).performClick();
        Intent addIntent = next(check, AddContactsActivity.class);
        AddContactsActivity add = open(AddContactsActivity.class, addIntent);
        ((TextView) add.findViewById(R.id.add_visit_detai_name)).setText("张三");
        ((TextView) add.findViewById(R.id.add_visit_detai_phone)).setText("13900001111");
        // The latest dialog is noted first so the wait below ends on the address dialog the row
        // opens and not on an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.add_visit_detail_address_rl).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        clickDialog("确定");
        click(add, "保存");
        idleUntil(add::isFinishing);
        // The contact screen finishes on save, and its result must reach the check screen before
        // the new contact can be shown there.
        returnTo(check, addIntent, add);
        waitFor(check, "张三 13900001111");

        check.findViewById(R.id.visit_check_order_appiontment_time_rl).performClick();
        String day = pickTomorrow();
        click(check, "09:00");
        assertTrue(shows(check, day + " 09:00"));
        click(check, "提交订单");
        waitFor(check, "待确认");
        assertTrue(shows(check, "小保养"));

        State.Order order = user.orders.get(0);
        assertEquals(day + " 09:00", order.service_time);
        // The second oil stored as part 1012, next to part 1021, shows that the choice made on the
        // visit screen reached the order.
        assertEquals(new HashSet<>(Arrays.asList("1012", "1021")), order.parts.keySet());
        assertEquals(user.contacts.get(0).address, order.address);
        assertEquals(50f, order.balance, 0);
        // The whole balance of 50 went into the order, so the user is left with none.
        assertEquals(0f, user.balance, 0);
        assertEquals(20f, order.couponValue, 0);
        assertTrue(coupon.used);

        click(check, "查看订单");
        MineMaintenanceOrderActivity orders = follow(check, MineMaintenanceOrderActivity.class);
        waitFor(orders, "待确认");
        // The listed total of 348 is the 368 above less the 20 coupon, the balance not being taken
        // off in this list.
        assertTrue(shows(orders, "小保养") && shows(orders, day + " 09:00") && shows(orders, "￥348"));
    }

    @Test
    public void visitBookingChangesTheCarAddsAProjectAndTakesTheChosenCoupon() throws Exception {
        String token = login("13800138002");
        State.User user = state.user(token);
        state.addCar(token, "闽D22222", 111);
        State.Car other = state.addCar(token, "闽D33333", 211);
        state.addCoupon(token, "上门养护券", "20", 30);
        state.addCoupon(token, "保养大礼券", "30", 30);

        Robolectric.buildActivity(MainActivity.class).setup();
        HomeMaintenanceActivity home = tab("homepage");
        waitFor(home, "上门保养");
        click(home, "上门保养");
        MaintenanceVisitMainActivity visit = follow(home, MaintenanceVisitMainActivity.class);
        waitFor(visit, "闽D22222");

        visit.findViewById(R.id.visit_main_car_info_rl).performClick();
        Intent carsIntent = next(visit, MaintenanceVisitCarListActivity.class);
        MaintenanceVisitCarListActivity cars = open(MaintenanceVisitCarListActivity.class, carsIntent);
        waitFor(cars, "闽D33333");
        click(cars, "闽D33333");
        idleUntil(cars::isFinishing);
        // Tapping a car in the list makes it the default on the server before the list finishes.
        assertEquals(1, other.isdefault);
        returnTo(visit, carsIntent, cars);
        waitFor(visit, "丰田卡罗拉");

        click(visit, "添加项目");
        Intent addIntent = next(visit, AddServiceProjectMainActivity.class);
        // The project screen is told which projects are already chosen, here only project 1.
        assertEquals(Arrays.asList(1), addIntent.getIntegerArrayListExtra("selectproject"));
        AddServiceProjectMainActivity projects = open(AddServiceProjectMainActivity.class, addIntent);
        waitFor(projects, "空气滤清器更换");
        assertTrue(shows(projects, "常规保养") && shows(projects, "深度养护"));
        click(projects, "空气滤清器更换");
        returnTo(visit, addIntent, projects);
        waitFor(visit, "曼牌空气滤清器");

        click(visit, "下一步");
        Intent checkIntent = next(visit, MaintenanceVisitCheckActivity.class);
        // The car chosen in the list is the one the check screen is booked for.
        assertEquals(String.valueOf(other.id), checkIntent.getStringExtra("auto_id"));
        MaintenanceVisitCheckActivity check = open(MaintenanceVisitCheckActivity.class, checkIntent);
        waitFor(check, "上门养护券20");
        // 60 + 188 + 50 for the small service, 20 + 65 for the air filter, less the first coupon
        assertTrue(shows(check, "￥363.0"));
        check.findViewById(R.id.visit_maintenance_select_coupon_rl).performClick();
        Intent couponsIntent = next(check, MyCouponListActivity.class);
        MyCouponListActivity coupons = open(MyCouponListActivity.class, couponsIntent);
        waitFor(coupons, "保养大礼券");
        View row = (View) withText(coupons.getWindow().getDecorView(), "保养大礼券").getParent();
        // Each coupon row has its own use button, so the button is looked up inside the row that
        // shows the wanted coupon.
        withText(row, "使用").performClick();
        returnTo(check, couponsIntent, coupons);
        // Taking the 30 coupon in place of the 20 one moves the total from 383 less 20, which is
        // 363, to 383 less 30, which is 353.
        assertTrue(shows(check, "保养大礼券30") && shows(check, "￥353.0"));
    }

    @Test
    public void visitPackageKeepsTheChosenPartWhenTheServiceTypeChangesBack() throws Exception {
        state.addCar(login("13800138003"), "闽D44444", 111);
        com.telralin.UI.home.MaintenanceVisitActivity pack = open(com.telralin.UI.home.MaintenanceVisitActivity.class, new Intent());
        waitFor(pack, "嘉实多极护 5W-40 4L");
        pack.findViewById(R.id.maintenance_engline_oil_rl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The service type goes to big and back to small, and the second oil must survive that
        // round trip.
        pack.findViewById(R.id.maintenance_service_type_big).performClick();
        pack.findViewById(R.id.maintenance_service_type_small).performClick();
        // With the second oil the package costs 408, against 338 with the first, as the next test
        // shows.
        assertTrue(shows(pack, "美孚1号 0W-40 4L") && shows(pack, "￥:408"));
        click(pack, "提交");
        Intent orderIntent = next(pack, com.obdanex.UI.BuyAndOrder.MaintenanceCheckOrderActivity.class);
        // The order carries part 1012, the second oil, where the default package carries 1011.
        assertEquals(Arrays.asList("1012", "1021"), orderIntent.getStringArrayListExtra("filteridlist"));
    }

    @Test
    public void visitPackageOrderStaysUnpaidUntilAlipayAnswersPaid() throws Exception {
        String token = login("13800138003");
        State.User user = state.user(token);
        state.addCar(token, "闽D44444", 111);
        com.telralin.UI.home.MaintenanceVisitActivity pack = open(com.telralin.UI.home.MaintenanceVisitActivity.class, new Intent());
        waitFor(pack, "嘉实多极护 5W-40 4L");
        assertTrue(shows(pack, "￥:338") && shows(pack, "曼牌机油滤清器") && shows(pack, "大众朗逸"));
        click(pack, "提交");
        Intent orderIntent = next(pack, com.obdanex.UI.BuyAndOrder.MaintenanceCheckOrderActivity.class);
        assertEquals(Arrays.asList("1011", "1021"), orderIntent.getStringArrayListExtra("filteridlist"));
        com.obdanex.UI.BuyAndOrder.MaintenanceCheckOrderActivity order =
                open(com.obdanex.UI.BuyAndOrder.MaintenanceCheckOrderActivity.class, orderIntent);
        click(order, "提交订单");
        // The order screen checks the name first, so submitting with nothing filled in only shows
        // a toast.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) order.findViewById(R.id.check_order_visit_detai_name)).setText("李四");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        order.findViewById(R.id.check_order_visit_detail_address_rl).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        clickDialog("确定");
        order.findViewById(R.id.appiontment_time_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        LocalDate day = LocalDate.now().plusDays(2);
        // Here the day after tomorrow is chosen by tapping its cell directly in the calendar
        // dialog.
        cell(calendar.getWindow().getDecorView(), String.valueOf(day.getDayOfMonth())).performClick();
        click(order, "10:00");
        click(order, "提交订单");
        waitFor(order, "支付宝支付：￥ 338");
        assertTrue(shows(order, "上门服务") && shows(order, "嘉实多极护 5W-40 4L"));
        State.Order made = user.orders.get(0);
        // The order is made with status 0 before any payment.
        assertEquals(0, made.status);

        order.findViewById(R.id.maintenance_send_to_pay_btn).performClick();
        // With no result set for the payment SDK the first pay tap ends as cancelled by the user,
        // and the order stays unpaid.
        idleUntil(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!made.paid);
        // A result status of 9000 is set for the next pay call, and the order is then marked paid.
        com.alipay.sdk.app.PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        order.findViewById(R.id.maintenance_send_to_pay_btn).performClick();
        idleUntil(() -> made.paid);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, made.status);
        // This flow stores the date as yyyy/MM/dd, so the ISO date has its dashes replaced before
        // it is compared.
        assertEquals(day.toString().replace('-', '/') + " 10:00", made.service_time);
    }
}
