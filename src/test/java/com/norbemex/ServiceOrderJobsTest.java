/*
 * Robolectric tests walk the service-project list, the cart, cart editing, checkout with coupons,
 * balance, time and invoice, a VIP recharge paid by Alipay, and the resulting order detail. Each
 * test seeds the server state with a user, a car, cart project ids, part counts, addresses or
 * coupons, drives the screens as a user would, and then asserts both the shown text and the state
 * the server keeps. The static helpers are shared with other tests: settle polls while advancing
 * the looper clock, row and clickRow scroll a list to a row, pickTime fills the checkout's time,
 * and checkout goes from the CAR tab through the cart. Results return to a calling screen through
 * deliver, which each test calls after the child screen finishes.
 */
package com.norbemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norbemex.app.Constant;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.mine.MyAddressActivity;
import com.norbemex.app.ui.shoppingcar.ChoiceCouponActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarEditActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarOrderActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.standin.State;
import com.telralin.UI.PPApplication;
import com.telralin.UI.mine.MinePPCardCheckOrderActivity;
import com.telralin.photoselect.BadgeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import static com.norbemex.MyTabJobsTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service projects, the cart and its editing, checkout and payment; the rules they rest on. */
public class ServiceOrderJobsTest extends JobTest {

    /**
     * The one login number every test here uses; other users, such as the neighbour, get their
     * own.
     */
    private static final String PHONE = "13800138000";

    /** The main screen once its CAR tab shows the text. */
    static MainActivity main(String shows) throws Exception {
        // An empty intent opens the default tab; the caller passes text, such as the plate, that
        // only shows once the server has answered.
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, shows);
        return main;
    }

    /** Waits until the screen shows the text, letting the screen's own delayed steps run meanwhile. */
    static void settle(Activity activity, String text) throws Exception {
        // idleFor moves the looper clock 60 ms on each poll, so steps a screen posts with a delay
        // also fire; a plain idle runs only tasks already due.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            return shows(activity, text);
        });
    }

    /** Scrolls the list, as a user does, until a shown row holds the text; returns that row. */
    static View row(AbsListView list, String text) {
        // Checks the shown children first, then scrolls one position further; position runs up to
        // getCount inclusive, so a list of n rows gets n + 1 checks before the AssertionError.
        for (int position = 0; position <= list.getCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
            list.setSelection(position);
            // The 20 ms idle lets the list lay out the children for the new selection before they
            // are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of the list that shows the text, scrolling to it first. */
    static void clickRow(AbsListView list, String text) {
        View row = row(list, text);
        // The adapter position and item id come from the row itself, so the click reaches the
        // list's item listener as a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the checkout's time picker and takes the half hour of the day after tomorrow. */
    static String pickTime(Activity order, String halfHour) throws Exception {
        order.findViewById(R.id.rl_shopping_car_order_time).performClick();
        // substring(5) turns an ISO yyyy-MM-dd date into the MM-dd label that the day grid shows.
        LocalDate day = LocalDate.now().plusDays(2);
        settle(order, day.toString().substring(5));
        clickRow(order.findViewById(R.id.fhgv_choice_day_gridview), day.toString().substring(5));
        clickRow(order.findViewById(R.id.fhgv_choice_time_gridview), halfHour);
        // Returns the day and half hour in the form an order stores as service_time, e.g.
        // yyyy-MM-dd 9:00, so tests can compare the two directly.
        return day + " " + halfHour;
    }

    /** The CAR tab's cart icon, with every project checked; then the checkout its next button opens. */
    private static ShoppingCarOrderActivity checkout(MainActivity main, String shows) throws Exception {
        main.findViewById(R.id.ibtn_main_car_banner_topbar_shoppingcar).performClick();
        ShoppingCarActivity cart = follow(main, ShoppingCarActivity.class);
        settle(cart, shows);
        // A single click checks every project because the cart opens with none checked, as the
        // cart test shows before its totals appear.
        cart.findViewById(R.id.cb_shopping_car_main_select_all).performClick();
        click(cart, "下一步");
        // next returns the intent the cart started, and open builds the checkout from it, so the
        // checkout sees the cart's extras.
        return open(ShoppingCarOrderActivity.class, next(cart, ShoppingCarOrderActivity.class));
    }

    @Test
    public void projectsFromTheRouterGoToTheCartAreFoundByTagAndOneIsOrderedAlone() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        MainActivity main = main("闽D12345");
        // Opens the project list through the app's link router rather than a button.
        PPCarScheme.startScheme(main, "norbemex://maintenance/serviceList");
        ServiceProjectActivity projects = follow(main, ServiceProjectActivity.class);
        settle(projects, "常规保养|更换机油和机油滤清器，技师上门服务|介绍|小保养|上门|");
        ExpandableListView list = projects.findViewById(R.id.elv_service_project);
        assertTrue(texts(row(list, "火花塞更换")).contains("更换火花塞，改善点火"));
        // Scrolling to the last group proves the list reaches it; the row itself is not used.
        row(list, "深度养护");

        // The add button saves project 3 to the car's cart on the server; the badge then shows a
        // count of 1.
        row(list, "空调滤清器更换").findViewById(R.id.ibtn_list_item_service_project_item_add).performClick();
        idleUntil(() -> withText(projects.getWindow().getDecorView(), "1") instanceof BadgeView);
        assertEquals(Collections.singletonList(3), car.cart);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        click(projects, "机油");
        // Searching for the oil text filters the groups to the matching projects under a header
        // quoting the search term.
        settle(projects, "包含\"机油\"服务项目|更换机油和机油滤清器，技师上门服务|介绍|小保养|");
        clickRow(list, "小保养");
        ShoppingCarActivity order = follow(projects, ShoppingCarActivity.class);
        settle(order, "选择服务");
        assertTrue(shows(order, "小保养|工时30分钟|"));
        assertTrue(shows(order, "更换机油|嘉实多极护 5W-40 4L  x1|￥198|"));
        // Ordering a project alone goes straight to the cart screen for it but leaves the saved
        // cart as it was.
        assertEquals(Collections.singletonList(3), car.cart);
    }

    @Test
    public void cartFromTheCarTabTotalsTheCheckedProjectsAndKeepsEditedCountsAndDeletions() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        car.cart.addAll(Arrays.asList(1, 3));
        MainActivity main = main("闽D12345");
        main.findViewById(R.id.ibtn_main_car_banner_topbar_shoppingcar).performClick();
        ShoppingCarActivity cart = follow(main, ShoppingCarActivity.class);
        settle(cart, "空调滤清器更换|工时10分钟|");
        assertTrue(shows(cart, "曼牌空调滤清器  x1|￥58|"));
        cart.findViewById(R.id.cb_shopping_car_main_select_all).performClick();
        // Worked totals: 小保养 ¥238 plus the air filter ¥58 plus the service fee ¥80 for 30 + 10
        // minutes gives ¥376.
        assertTrue(shows(cart, "预计工时40分钟|服务费¥80|共2项服务|合计：¥376|"));

        click(cart, "编辑");
        Intent toEdit = next(cart, ShoppingCarEditActivity.class);
        ShoppingCarEditActivity edit = open(ShoppingCarEditActivity.class, toEdit);
        settle(edit, "嘉实多极护 5W-40 4L");
        ((View) withText(edit.getWindow().getDecorView(), "嘉实多极护 5W-40 4L").getParent())
                .findViewById(R.id.ibtn_add_number_add).performClick();
        // Checking the air-filter row marks it for the delete button, which asks for confirmation
        // before removing it.
        row(edit.findViewById(R.id.fhelv_common_shopping_car_edit), "空调滤清器更换")
                .findViewById(R.id.cb_shopping_car).performClick();
        click(edit, "删除");
        MyTabJobsTest.confirm();
        click(edit, "完成");
        // Hands the edit screen's result back to the cart, which then reloads its totals.
        deliver(cart, toEdit, edit);
        // After the edit: two oils at ¥198 make ¥396, plus the ¥40 rest of 小保养 and a ¥60 fee for
        // 30 minutes, which gives ¥496.
        settle(cart, "预计工时30分钟|服务费¥60|共1项服务|合计：¥496|");
        assertEquals(Collections.singletonList(1), car.cart);
        // Part counts are kept per part code, separate from the list of project ids.
        assertEquals(2, (int) car.cartParts.get("1011"));

        // Reopening with the cart's own intent shows only what the server kept, so the doubled
        // count and the deletion must have been saved.
        ShoppingCarActivity again = open(ShoppingCarActivity.class, cart.getIntent());
        settle(again, "嘉实多极护 5W-40 4L  x2|￥396|");
        assertFalse(shows(again, "空调滤清器更换"));
    }

    @Test
    public void aProjectAddedToTheCartLeavesTheCountsAlreadyChosen() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        car.cart.add(1);
        // The seeded count of 2 must survive adding another project.
        car.cartParts.put("1011", 2);
        MainActivity main = main("闽D12345");
        main.findViewById(R.id.ibtn_main_car_banner_topbar_shoppingcar).performClick();
        ShoppingCarActivity cart = follow(main, ShoppingCarActivity.class);
        settle(cart, "嘉实多极护 5W-40 4L  x2|");
        click(cart, "添加服务项目");
        Intent toProjects = next(cart, ServiceProjectActivity.class);
        ServiceProjectActivity projects = open(ServiceProjectActivity.class, toProjects);
        settle(projects, "常规保养");
        clickRow(projects.findViewById(R.id.elv_service_project), "空调滤清器更换");
        deliver(cart, toProjects, projects);
        settle(cart, "曼牌空调滤清器  x1|");
        assertTrue(shows(cart, "嘉实多极护 5W-40 4L  x2|"));
        // The cart update reaches the server after the screen shows it, so the test waits for two
        // project ids before checking the part count.
        idleUntil(() -> car.cart.size() == 2);
        assertEquals(2, (int) car.cartParts.get("1011"));
    }

    @Test
    public void checkoutTakesTheCouponBalanceTimeAndInvoiceAndTheOrderShowsWhatIsLeftToPay() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        State.Car car = state.addCar(token, "闽D12345", 111);
        car.cart.addAll(Arrays.asList(1, 3));
        state.addAddress(token, "张三", "13933330000", "厦门市思明区软件园3号", 24.49, 118.18);
        State.Coupon voucher = state.addCoupon(token, "机油代金券", "30", 30);
        // main_type 2 together with a project list ties the voucher to project 1, 小保养.
        voucher.main_type = 2;
        voucher.projects.add(1);
        user.balance = 100;
        MainActivity main = main("闽D12345");
        ShoppingCarOrderActivity order = checkout(main, "空调滤清器更换");
        settle(order, "联系人：张三|13933330000|厦门市思明区软件园3号|");
        assertTrue(shows(order, "余额：¥100|"));
        assertTrue(shows(order, "小保养|¥238|机油代金券|空调滤清器更换|¥58|支付服务费|¥80|"));
        // ¥238 less the ¥30 voucher, plus ¥58 and the ¥80 fee, makes ¥346.
        assertEquals("¥346", ((TextView) order.findViewById(R.id.tv_shopping_car_count_cost)).getText().toString());

        String time = pickTime(order, "9:00");
        assertTrue(shows(order, time));
        order.findViewById(R.id.mss_shopping_car_order_balance).performClick();
        // Using the ¥100 balance leaves ¥246 to pay.
        assertEquals("¥246", ((TextView) order.findViewById(R.id.tv_shopping_car_count_cost)).getText().toString());
        order.findViewById(R.id.mss_visit_maintenance_need_invoice).performClick();
        ((EditText) order.findViewById(R.id.et_visit_maintenance_invoice_name_type)).setText("厦门某某公司");
        ((EditText) order.findViewById(R.id.et_visit_maintenance_invoice_people_name)).setText("张三");
        ((EditText) order.findViewById(R.id.et_visit_maintenance_invoice_address)).setText("厦门市思明区软件园3号");
        click(order, "提交订单");
        // Submitting starts the detail screen only once the server has answered, so the test waits
        // for that start.
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());

        State.Order made = user.orders.get(0);
        assertEquals(Arrays.asList(1, 3), made.projects);
        assertEquals(time, made.service_time);
        assertEquals(100f, made.balance, 0f);
        assertEquals(0f, user.balance, 0f);
        // The order takes all of the balance and spends the voucher, but stays unpaid; the cart is
        // emptied.
        assertTrue(voucher.used);
        assertFalse(made.paid);
        assertEquals(346f, state.needPay(made), 0f);
        assertTrue(car.cart.isEmpty());
        OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
        settle(detail, "订单号：" + made.id + "|预约：" + time + "|");
        for (String text : new String[]{"实付：¥246", "小保养(耗时30分钟)|【更换机油】|￥198|嘉实多极护 5W-40 4L|",
                "-￥30|机油代金券|-￥100|余额支付|", "发票抬头：厦门某某公司"}) {
            assertTrue(text, shows(detail, text));
        }

        detail.onBackPressed();
        // Going back from the detail leads to MainActivity on the ORDER tab, where the new order
        // awaits confirmation.
        Intent toOrders = next(detail, MainActivity.class);
        assertEquals(MainTab.ORDER, toOrders.getSerializableExtra(Constant.INTENT_EXTRA_DATA));
        MainActivity orders = open(MainActivity.class, toOrders);
        settle(orders, "订单号：" + made.id + "|【等待客服确认】|");
    }

    @Test
    public void aNonVipPaysARechargeByAlipayFromTheCheckoutAndTheBalanceThenPaysTheOrder() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        State.Car car = state.addCar(token, "闽D12345", 111);
        car.cart.add(1);
        state.addAddress(token, "张三", "13933330000", "厦门市思明区软件园3号", 24.49, 118.18);
        MainActivity main = main("闽D12345");
        ShoppingCarOrderActivity order = checkout(main, "小保养");
        // A non-VIP sees this offer in place of a discount.
        settle(order, "开通VIP享工时费折扣");

        order.findViewById(R.id.mss_shopping_car_order_privilege).performClick();
        Intent toLevels = next(order, VIPPRechargeActivity.class);
        VIPPRechargeActivity levels = open(VIPPRechargeActivity.class, toLevels);
        waitFor(levels, "充值500可获特权");
        ((View) withText(levels.getWindow().getDecorView(), "充值500可获特权").getParent())
                .findViewById(R.id.btn_list_item_vipp_recharge_group).performClick();
        Intent toPay = next(levels, MinePPCardCheckOrderActivity.class);
        MinePPCardCheckOrderActivity pay = open(MinePPCardCheckOrderActivity.class, toPay);
        click(pay, "支付宝");
        click(pay, "支付");
        // The first payment attempt ends with the cancel toast; its recharge stays unpaid and the
        // balance stays at zero.
        idleUntil(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.recharges.get(0).paid);
        assertEquals(0f, user.balance, 0f);

        // A 9000 result makes the next Alipay attempt succeed, so the pay screen finishes.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        click(pay, "支付");
        idleUntil(pay::isFinishing);
        // the pay service tells the server of the payment
        state.payRecharge(user.recharges.get(1).out_trade_no);
        // Results pass back up the chain in turn, first pay to levels, then levels to the
        // checkout.
        deliver(levels, toPay, pay);
        deliver(order, toLevels, levels);
        settle(order, "余额：¥500");
        // The VIP discount is 5% of the ¥60 labour fee, that is ¥3.
        assertTrue(shows(order, "VIP会员工时费9.5折（-￥3）"));

        pickTime(order, "14:00");
        order.findViewById(R.id.mss_shopping_car_order_balance).performClick();
        assertEquals("¥0", ((TextView) order.findViewById(R.id.tv_shopping_car_count_cost)).getText().toString());
        click(order, "提交订单");
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        State.Order made = user.orders.get(0);
        assertTrue(made.paid);
        assertEquals(3f, made.discount, 0f);
        // ¥238 plus ¥60 less ¥3 is ¥295, paid from the balance, so 500 − 295 leaves 205 and
        // nothing is left to pay.
        assertEquals(205f, user.balance, 0f);
        OrderDetailActivity detail = follow(order, OrderDetailActivity.class);
        settle(detail, "实付：¥0");
        assertTrue(shows(detail, "结款|确认订单|服务|"));
        assertTrue(shows(detail, "-￥3|VIP折扣|-￥295|余额支付|"));
    }

    @Test
    public void checkoutAsksForAnAddressFirstOffersOnlyFreeHalfHoursAndTakesOnlyCouponsTheCostReaches() throws Exception {
        String token = login(PHONE);
        State.Car car = state.addCar(token, "闽D12345", 111);
        car.cart.add(3);
        State.Coupon big = state.addCoupon(token, "满300减50", "50", 30);
        big.main_type = 2;
        big.projects.add(3);
        // basePrice 300 is more than the ¥58 project cost, so the coupon is shown for the project
        // but refused when picked.
        big.basePrice = 300;
        MainActivity main = main("闽D12345");
        PPApplication.getInstance().setCityid(1);
        ShoppingCarOrderActivity order = checkout(main, "空调滤清器更换");
        settle(order, "请选择您的服务地址");

        // no address: the time waits for one, and nothing is sent
        order.findViewById(R.id.rl_shopping_car_order_time).performClick();
        assertEquals("请先添加联系人", ShadowToast.getTextOfLatestToast());
        click(order, "提交订单");
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertTrue(state.user(token).orders.isEmpty());

        // the coupon is listed for its project, but the project's cost does not reach its base price
        assertTrue(shows(order, "空调滤清器更换|¥58|可用优惠券|"));
        clickRow(order.findViewById(R.id.flv_shopping_car_order), "空调滤清器更换");
        ChoiceCouponActivity coupons = follow(order, ChoiceCouponActivity.class);
        clickRow(coupons.findViewById(R.id.preferential_coupoon_list_view), "满300减50");
        assertEquals("满300元可用", ShadowToast.getTextOfLatestToast());
        // A refused coupon keeps the coupon list open rather than returning.
        assertFalse(coupons.isFinishing());

        // an address chosen in the address list opens the times; one booked by another order is refused
        String neighbour = state.addUser("13900001111");
        // The neighbour's order takes the 9:00 slot two days ahead, the same one pickTime will ask
        // for.
        state.addOrder(neighbour, state.addCar(neighbour, "闽D99999", 211).id, LocalDate.now().plusDays(2) + " 9:00", 1);
        state.addAddress(token, "张三", "13933330000", "厦门市思明区软件园3号", 24.49, 118.18);
        order.findViewById(R.id.rl_shopping_car_order_address).performClick();
        Intent toAddresses = next(order, MyAddressActivity.class);
        MyAddressActivity addresses = open(MyAddressActivity.class, toAddresses);
        waitFor(addresses, "软件园3号");
        MyTabJobsTest.clickRow(addresses.findViewById(R.id.lv_common), "厦门市思明区软件园3号");
        deliver(order, toAddresses, addresses);
        assertTrue(shows(order, "联系人：张三|13933330000|厦门市思明区软件园3号|"));
        pickTime(order, "9:00");
        assertEquals("该时间已被预约", ShadowToast.getTextOfLatestToast());
        // A refused slot leaves the time field empty and creates no order.
        assertEquals("", ((TextView) order.findViewById(R.id.tv_shopping_car_order_time)).getText().toString());
        assertTrue(state.user(token).orders.isEmpty());
    }
}
