/*
 * Drives the VIP features through real screens under Robolectric. Each test seeds the shared state
 * from JobTest with a user, cars, recharges or a mechanic, then opens MainActivity or a recharge
 * link and taps views found by their text. It then checks the screens started, the toasts shown
 * and what the state recorded. The private helpers switch to the VIP tab, tap a list row or a
 * level's recharge button, and run one WeChat payment up to its result screen. Tests that change
 * the state after a screen has loaded call autoRefresh before waiting for the new text.
 */
package com.norbemex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.alipay.sdk.app.PayTask;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.standin.State;
import com.norbemex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.MinePPCardCheckOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP tab, recharge and pay, the WeChat pay result; the rules they rest on. */
public class VipJobsTest extends JobTest {

    /** The main screen switched to its VIP tab, as a tap on the tab does. */
    private static MainActivity vipTab() {
        // setup() takes the activity through create, start, resume and visible, so its tabs exist
        // before one is picked by tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTab.VIP.getTag());
        // Idling the main looper runs the work the tab switch posted, so the VIP page has begun
        // loading when the caller waits for its text.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row of the list that shows the text. */
    private static void clickRow(AdapterView<?> list, String text) {
        // Only attached child views are searched, so a row scrolled out of view is never found and
        // the call fails instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                // Child indexes count from the first visible row, so the adapter position adds
                // that offset: with first visible position 3 and a match at child 1, the click
                // reports position 4.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Failing here stops the test with the missing text rather than letting a later wait time
        // out.
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the recharge button of the level whose title is given, on the recharge screen. */
    private static void rechargeLevel(Activity screen, String title) {
        // The title's parent is taken as the level's group, so this works only while the title
        // view and the recharge button share that parent.
        View group = (View) withText(screen.getWindow().getDecorView(), title).getParent();
        group.findViewById(R.id.btn_list_item_vipp_recharge_group).performClick();
    }

    /** Taps pay and opens the WeChat pay result screen as WeChat starts it with its answer. */
    private static WXPayEntryActivity payByWeChat(Activity check) throws Exception {
        click(check, "支付");
        // The pay request may finish off the main thread, so the result screen is opened only
        // after a start has been queued.
        idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        return follow(check, WXPayEntryActivity.class);
    }

    /**
     * A member with a six-month VIP term, a car, an exclusive mechanic and one reported order sees
     * all of it on the tab, and each button starts its screen with the values it needs.
     */
    @Test
    public void vipTabShowsLevelPrivilegesCarAndMechanicAndItsButtonsOpenTheirScreens() throws Exception {
        String token = login("13800138001");
        State.User user = state.user(token);
        State.Car car = state.addCar(token, "闽D12345", 111);
        user.recharged = 500;
        user.vipUntil = LocalDate.now().plusMonths(6).toString();
        user.mechanicId = 1;
        // The report ties one order to the mechanic, which the tab shows as the count of orders
        // served.
        state.addReport(token, state.addOrder(token, car.id, "2026-12-01 10:00").id, 1, 30, 0, 1, "正常");

        MainActivity main = vipTab();
        // Waiting for the next-level prompt ensures the member data has loaded before the other
        // texts are checked.
        waitFor(main, "再充值1000.0元即可开启下一级优惠");
        for (String text : new String[]{user.username, "闽D12345", "大众朗逸", "2015款 1.6L 自动舒适版", "未认证",
                "9.5折", "单笔充值\n￥1000.0", "免费检测", "免费洗车券", "李师傅", "为您服务过 1 个订单", "更换技师"}) {
            assertTrue(text, shows(main, text));
        }

        click(main, "未认证");
        Intent certify = next(main, AddEditCarActivity.class);
        // The car form opens in certification mode and carries the same car the tab shows.
        assertEquals(AddEditCarActivity.AddEditCarMode.CERTIFICATION, certify.getSerializableExtra("INTENT_EXTRA_MODE"));
        assertEquals(car.id, ((AutoBean) certify.getSerializableExtra("INTENT_EXTRA_DATA")).getId());
        click(main, "去下单");
        next(main, ServiceProjectActivity.class);
        click(main, "更换技师");
        assertEquals("CHANGE_MEC", String.valueOf(next(main, MyExclusiveMechanicActivity.class)
                .getSerializableExtra(MyExclusiveMechanicActivity.INTENT_EXTRA_MODE)));
        main.findViewById(R.id.ibtn_main_vip_mec_call).performClick();
        // The call button first shows a dialog holding the mechanic's number.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900000001"));
        clickRow(main.findViewById(R.id.fhlv_main_vip_welfare), "免费洗车券");
        next(main, MyCouponsActivity.class);
        main.findViewById(R.id.ibtn_main_vip_question).performClick();
        assertEquals("http://m.carservice.example/vip/help", next(main, WebCommonActivity.class).getStringExtra("url"));
    }

    /**
     * Recharging from the My tab fails without a pay method, records an unpaid Alipay recharge
     * when the answer is a cancel, and once paid raises the balance and the level.
     */
    @Test
    public void rechargeFromMyTabPaysByAlipayAndTheBalanceAndLevelGoUp() throws Exception {
        String token = login("13800138002");
        State.User user = state.user(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainTab.MY.getTag());
        waitFor(main, "余额充值");
        clickRow(main.findViewById(R.id.fhgv_my), "余额充值");
        VIPPRechargeActivity levels = follow(main, VIPPRechargeActivity.class);
        waitFor(levels, "充值1000可获特权");
        assertTrue(shows(levels, "工时费9折"));
        rechargeLevel(levels, "充值1000可获特权");
        Intent order = next(levels, MinePPCardCheckOrderActivity.class);
        MinePPCardCheckOrderActivity check = open(MinePPCardCheckOrderActivity.class, order);
        assertTrue(shows(check, "￥1000") && shows(check, "13800138002"));

        click(check, "支付");
        assertEquals("请选择支付方式~", ShadowToast.getTextOfLatestToast());
        click(check, "支付宝");
        click(check, "支付");
        // With no answer set, the Alipay answer here is a cancel, yet the recharge record is still
        // created, unpaid.
        idleUntil(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.recharges.size());
        assertEquals("alipay", user.recharges.get(0).type);
        assertFalse(user.recharges.get(0).paid);

        // The answer set for the next PayTask call leads to success, as the toast below shows. The
        // cancelled first try keeps index 0, so this payment's record is at index 1.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        click(check, "支付");
        idleUntil(check::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // the pay service tells the server of the payment
        state.payRecharge(user.recharges.get(1).out_trade_no);
        // Handing the check screen's OK result back to the level list makes that screen close as
        // well.
        shadowOf(levels).receiveResult(order, Activity.RESULT_OK, null);
        assertTrue(levels.isFinishing());

        ((MaterialRefreshLayout) main.findViewById(R.id.mrl_main_my)).autoRefresh();
        // The My tab shows the new balance only after its refresh reloads the member.
        waitFor(main, "￥1000");
        tabs.setCurrentTabByTag(MainTab.VIP.getTag());
        waitFor(main, "再充值2000.0元即可开启下一级优惠");
        // The balance of 1000 comes only from the paid second recharge, since the cancelled first
        // one added nothing, and the member is now at level 2.
        assertEquals(1000f, user.balance, 0f);
        assertEquals(2, state.vipLevel(user));
    }

    /**
     * The WeChat result screen tells the check screen of a cancel, an error or a payment, and only
     * a payment closes both screens with OK.
     */
    @Test
    public void weChatPayResultScreenTellsTheRechargeScreenCancelledFailedOrPaid() throws Exception {
        String token = login("13800138003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PPCarScheme.startScheme(main, "norbemex://recharge/home");
        VIPPRechargeActivity levels = follow(main, VIPPRechargeActivity.class);
        waitFor(levels, "充值500可获特权");
        rechargeLevel(levels, "充值500可获特权");
        MinePPCardCheckOrderActivity check = follow(levels, MinePPCardCheckOrderActivity.class);
        click(check, "微信支付");

        // With no error code set, the WeChat answer is a cancel.
        payByWeChat(check);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setNextPayErrCodeForTest(-1);
        payByWeChat(check);
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        // An error leaves the check screen open, so the member can pay again.
        assertFalse(check.isFinishing());
        WXAPIFactory.setNextPayErrCodeForTest(0);
        WXPayEntryActivity result = payByWeChat(check);
        assertTrue(ShadowToast.showedToast("购买成功") && ShadowToast.showedToast("支付成功"));
        assertTrue(result.isFinishing() && check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        State.User user = state.user(token);
        // Each of the three tries created its own recharge order, so the paid one is the third, at
        // index 2.
        assertEquals(3, user.recharges.size());
        assertEquals("weixin", user.recharges.get(2).type);
        assertEquals(500f, user.recharges.get(2).amount, 0f);
    }

    /**
     * A logged-out member sees the login prompt on the tab, and adding a car or recharging a level
     * sends them to login, though the level list itself opens.
     */
    @Test
    public void loggedOutVipTabAndRechargeSendToLogin() throws Exception {
        MainActivity main = vipTab();
        // the device's running task, with the app's screen on top (the login wall asks for it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        waitFor(main, "未登录");
        // Without a member, the mechanic section is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_vip_mec).getVisibility());
        main.findViewById(R.id.ibtn_main_vip_no_car_add).performClick();
        next(main, LoginActivity.class);
        // The level price button still opens the recharge list while logged out; the login check
        // comes at the level's own recharge button.
        click(main, "单笔充值\n￥500.0");
        VIPPRechargeActivity levels = follow(main, VIPPRechargeActivity.class);
        waitFor(levels, "充值500可获特权");
        rechargeLevel(levels, "充值500可获特权");
        next(levels, LoginActivity.class);
    }

    /**
     * The discount prompt tracks the member's level and its expiry, and the certification button
     * opens the car list only while the car is uncertified.
     */
    @Test
    public void vipTabFollowsLevelExpiryAndCarCertification() throws Exception {
        String token = login("13800138004");
        State.User user = state.user(token);
        State.Car car = state.addCar(token, "闽D54321", 211);
        MainActivity main = vipTab();
        waitFor(main, "您还没有开启订单打折优惠");
        click(main, "提交驾照");
        // An uncertified car sends the member to the car list in certification mode.
        assertEquals("CERTIFICATION", String.valueOf(next(main, MyCarsActivity.class)
                .getSerializableExtra("INTENT_EXTRA_MODE")));

        MaterialRefreshLayout refresh = main.findViewById(R.id.mrl_main_vip);
        user.recharged = 500;
        user.vipUntil = LocalDate.now().minusDays(1).toString();
        car.certification = 1;
        // The state edits above reach the tab only through this refresh.
        refresh.autoRefresh();
        waitFor(main, "订单打折优惠已过期，充值后开启");
        click(main, "已认证");
        // Once the car is certified, its button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        user.recharged = 2000;
        user.vipUntil = LocalDate.now().plusYears(1).toString();
        refresh.autoRefresh();
        View discount = main.findViewById(R.id.tv_main_vip_discount_prompt);
        // At a paid level that has not expired, the discount prompt is hidden once the refresh has
        // loaded, hence the wait.
        idleUntil(() -> discount.getVisibility() == View.GONE);
    }
}
