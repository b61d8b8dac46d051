/*
 * Drives the MY tab's screens, which are addresses, feedback, detection reports, coupons, gift
 * cards and the exclusive mechanic. Each test seeds the shared state, opens a screen from the
 * tab's grid or directly, and checks both the screen text and the state. The helpers at the top
 * open a grid item by its index, deliver a child screen's result to its caller, read the latest
 * dialog, click a row of a given ListView, and confirm the latest alert. Like the car tests, a
 * child screen's result reaches its caller only through deliver, after the child has finished.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.norbemex.app.bean.MainCarBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.common.AddEditAddressActivity;
import com.norbemex.app.ui.mine.FeedbackActivity;
import com.norbemex.app.ui.mine.MyAddressActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyDetectReportActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.ui.mine.MyGiftCertificateActivity;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.ui.shoppingcar.CouponOrderActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.app.ui.vipp.VipGiftActivity;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.standin.State;
import com.telralin.UI.PPApplication;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.MyCouponDonationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MY tab's lists: addresses, feedback, detection reports, coupons, gift cards, mechanic. */
public class MyTabJobsTest extends JobTest {

    /** Opens the main screen's MY tab and taps its grid item; returns the screen the item starts. */
    static <T extends Activity> T fromMyTab(MainActivity main, int item, Class<T> screen) throws Exception {
        // Switches to the MY tab and idles, so that the tab's grid has been built before it is
        // read.
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainTab.MY.getTag());
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = main.findViewById(R.id.fhgv_my);
        // Waits until the grid holds more than item entries, so that the index exists.
        idleUntil(() -> grid.getAdapter().getCount() > item);
        // The index serves as both position and id. getChildAt(item) is the item's view while the
        // grid shows from its first entry.
        grid.performItemClick(grid.getChildAt(item), item, item);
        return follow(main, screen);
    }

    /**
     * Builds a fresh main screen and opens the grid item from it.
     */
    static <T extends Activity> T fromMyTab(int item, Class<T> screen) throws Exception {
        return fromMyTab(Robolectric.buildActivity(MainActivity.class).setup().get(), item, screen);
    }

    /** Hands the result the callee finished with to the caller that started it with the request. */
    static void deliver(Activity caller, Intent request, Activity callee) {
        // Passes on the callee's result code and intent, then idles so the caller has handled the
        // result before the test checks it.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog, or null. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no alert has been shown and when the alert has no message.
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the latest dialog's window. */
    static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the row of the list that shows the text. */
    static void clickRow(ListView list, String text) {
        // The text must be inside this list, and the walk climbs up to the list's direct child,
        // which is the row.
        View row = withText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Clicks the positive button of the most recent alert and idles so its action has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressesFromMyTabTakeANewDefaultLoseOneAfterItsConfirmAndGainANewOne() throws Exception {
        String token = login("13800138000");
        State.Address li = state.addAddress(token, "李四", "13911110000", "厦门市思明区湖滨南路1号", 24.47, 118.10);
        State.Address wang = state.addAddress(token, "王五", "13922220000", "厦门市湖里区枋湖路2号", 24.50, 118.15);
        // Grid index 8 opens the address list.
        MyAddressActivity list = fromMyTab(8, MyAddressActivity.class);
        waitFor(list, "王五");

        // The first 设为默认 shown belongs to the non-default address. Afterwards the state marks that
        // address with type 1 and the other with 0, and its row shows 默认地址.
        click(list, "设为默认");
        idleUntil(() -> wang.type == 1 && shows(list, "枋湖路2号|默认地址|"));
        assertEquals(0, li.type);
        // The first 删除 removes the address of 李四 once confirmed, which leaves one address.
        click(list, "删除");
        confirm();
        idleUntil(() -> !shows(list, "李四"));
        assertEquals(1, state.user(token).addresses.size());

        list.findViewById(R.id.btn_my_address_add).performClick();
        Intent request = next(list, AddEditAddressActivity.class);
        AddEditAddressActivity add = open(AddEditAddressActivity.class, request);
        // An empty form stops at the name check before any other field is checked.
        click(add, "保存");
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_add_edit_address_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_add_edit_address_mobile)).setText("13933330000");
        ((EditText) add.findViewById(R.id.et_add_edit_address_address)).setText("厦门市思明区软件园3号");
        click(add, "保存");
        idleUntil(add::isFinishing);
        deliver(list, request, add);
        assertTrue(shows(list, "张三"));
        // Index 1, because the remaining earlier address holds index 0. A new address does not
        // become the default.
        State.Address zhang = state.user(token).addresses.get(1);
        assertEquals("13933330000", zhang.mobile);
        assertEquals("厦门市思明区软件园3号", zhang.address);
        assertEquals(0, zhang.type);

        // Reopening with the same intent must load the list back from the state.
        MyAddressActivity again = open(MyAddressActivity.class, list.getIntent());
        waitFor(again, "张三");
        assertTrue(shows(again, "王五"));

        // a list that can't be fetched ends its progress
        server.stop();
        open(MyAddressActivity.class, list.getIntent());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackFromMyTabIsKeptAndAnEmptyTextShowsTheCodesPrompt() throws Exception {
        String token = login("13800138000");
        // Grid index 9 opens feedback. An empty text is refused with a toast and nothing is
        // stored.
        FeedbackActivity feedback = fromMyTab(9, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间上门服务");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state.user(token).feedbacks.size());
        assertEquals("希望增加夜间上门服务", state.user(token).feedbacks.get(0).content);
    }

    @Test
    public void detectionReportsFromMyTabOpenTheirPageAndOrderAndCallTheExclusiveMechanic() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        State.Order order = state.addOrder(token, car.id, "2026-12-20 10:00", 1);
        state.user(token).mechanicId = 1;
        State.Report report = state.addReport(token, order.id, 1, 36, 1, 2, "左前轮胎磨损严重\n建议更换");
        // Grid index 5 opens the detection reports. The row's texts are checked in their joined
        // order.
        MyDetectReportActivity reports = fromMyTab(5, MyDetectReportActivity.class);
        waitFor(reports, "闽D12345");
        assertTrue(shows(reports, "检测技师：李师傅|隐患：1项|左前轮胎磨损严重|36分|"));

        // The call button shows a dialog with the exclusive mechanic's number.
        reports.findViewById(R.id.ibtn_list_item_detect_report_call).performClick();
        assertTrue(dialogTexts().contains("13900000001"));
        reports.findViewById(R.id.btn_list_item_detect_report_view).performClick();
        // The view button starts the order detail with the report's order id, and tapping the
        // plate opens the report's web page.
        assertEquals(order.id, next(reports, OrderDetailActivity.class).getIntExtra("INTENT_EXTRA_ID", 0));
        click(reports, "闽D12345");
        assertEquals("http://m.carservice.example/report/" + report.id,
                next(reports, WebCommonActivity.class).getStringExtra("url"));
        reports.findViewById(R.id.btn_list_item_detect_report_share).performClick();
        // Sharing to QQ records a share that starts with the platform, title, text and report
        // link, joined by "|".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dialog_qq).performClick();
        assertTrue(WebBridgeJobsTest.lastShare().startsWith(
                "QQ|车辆检测报告 闽D12345|左前轮胎磨损严重\n建议更换|http://m.carservice.example/report/" + report.id));
    }

    @Test
    public void couponsFromMyTabOpenACouponOrderForTheChosenCarAndAreGivenAwayFromTheDonationScreen() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        State.Coupon coupon = state.addCoupon(token, "小保养套餐", "298", 30);
        // Grid index 0 opens the coupons. Loading the list marks the coupon as seen in the state.
        MyCouponsActivity coupons = fromMyTab(0, MyCouponsActivity.class);
        waitFor(coupons, "小保养套餐");
        assertTrue(coupon.seen);

        // 使用 opens a dialog of plates. Choosing one and confirming starts the coupon order with
        // the coupon id as a string and the car id as an int.
        click(coupons, "使用");
        Dialog plates = ShadowDialog.getLatestDialog();
        withText(plates.findViewById(R.id.flv_preferential_dialog_cars), "闽D12345").performClick();
        plates.findViewById(R.id.preferential_dialog_ok).performClick();
        Intent order = next(coupons, CouponOrderActivity.class);
        assertEquals(String.valueOf(coupon.id), order.getStringExtra("INTENT_EXTRA_ID"));
        assertEquals(car.id, order.getIntExtra("INTENT_EXTRA_CAR_ID", 0));

        // 转赠 opens the donation screen. Sharing a chosen coupon to 微信 ends in the 分享失败 toast.
        click(coupons, "转赠");
        MyCouponDonationActivity donation = follow(coupons, MyCouponDonationActivity.class);
        clickRow(donation.findViewById(R.id.mine_preferential_donation_list_view), "小保养套餐");
        click(donation, "微信");
        idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCertifiedOwnerGoesFromAnEmptyGiftListToTheCertificationGiftAndTakesItsCouponsOnce() throws Exception {
        String token = login("13800138000");
        // A car with certification 1 qualifies the user for the certification gift.
        state.addCar(token, "闽D12345", 111).certification = 1;
        MyGiftCertificateActivity gifts = fromMyTab(2, MyGiftCertificateActivity.class);
        waitFor(gifts, "暂无礼品卡");

        click(gifts, "去逛逛");
        VipGiftActivity gift = follow(gifts, VipGiftActivity.class);
        // Opening the gift page takes both coupons at once, and both show 已领取.
        waitFor(gift, "免费洗车券|认证车辆即送|已领取|");
        assertTrue(shows(gift, "保养工时券|小保养工时费全免|已领取|"));
        assertEquals(2, state.user(token).coupons.size());
        assertEquals("免费洗车券", state.user(token).coupons.get(0).title);

        // Opening the page again must not add coupons, so the count stays at 2.
        VipGiftActivity again = open(VipGiftActivity.class, gift.getIntent());
        waitFor(again, "已领取");
        assertEquals(2, state.user(token).coupons.size());
    }

    @Test
    public void aVipChoosesAnExclusiveMechanicForTheAddressChosenInTheAddressListAndCallsHim() throws Exception {
        String token = login("13800138000");
        // A recharged amount of 2000 lets the user choose a mechanic. The city id is set before
        // the page loads its list.
        state.user(token).recharged = 2000;
        state.addAddress(token, "张三", "13933330000", "厦门市思明区软件园3号", 24.49, 118.18);
        state.addAddress(token, "张三", "13933330000", "厦门市湖里区枋湖路2号", 24.50, 118.15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PPApplication.getInstance().setCityid(1);
        MyExclusiveMechanicActivity page = fromMyTab(main, 6, MyExclusiveMechanicActivity.class);
        waitFor(page, "厦门市思明区软件园3号");
        // Only mechanics for the chosen city and address are listed.
        assertTrue(shows(page, "李师傅") && shows(page, "陈师傅") && !shows(page, "林师傅"));

        // The address row starts the address list as a chooser. The chosen row's result is
        // delivered back, and the page then shows that address.
        page.findViewById(R.id.rl_exclusive_mechanic_address).performClick();
        Intent request = next(page, MyAddressActivity.class);
        MyAddressActivity choice = open(MyAddressActivity.class, request);
        waitFor(choice, "枋湖路2号");
        clickRow(choice.findViewById(R.id.lv_common), "厦门市湖里区枋湖路2号");
        deliver(page, request, choice);
        waitFor(page, "厦门市湖里区枋湖路2号");

        ListView mechanics = page.findViewById(R.id.fhlv_exclusive_mechanic);
        View chen = withText(mechanics, "陈师傅");
        ((View) chen.getParent()).findViewById(R.id.iv_list_item_exclusive_mechanic_select).performClick();
        click(page, "保存");
        // Saving is done once the state holds mechanic 2. The page then shows his service count
        // and his number when called.
        idleUntil(() -> state.user(token).mechanicId == 2);
        waitFor(page, "已为您服务0次");
        page.findViewById(R.id.ibtn_exclusive_mechanic_tel_have).performClick();
        assertTrue(dialogTexts().contains("13900000002"));
    }

    @Test
    public void anAddressIsChosenOnlyInsideTheCityAndIsEditedOnlyWithARightMobile() throws Exception {
        String token = login("13800138000");
        State.Address fuzhou = state.addAddress(token, "李四", "13911110000", "福州市鼓楼区五四路1号", 26.05, 119.30);
        state.addAddress(token, "王五", "13922220000", "厦门市湖里区枋湖路2号", 24.50, 118.15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PPApplication.getInstance().setCityid(1);
        // Waits until the main screen has written its home data file, which is read back as a
        // MainCarBean.
        File home = new File(main.getFilesDir(), "home.dat");
        idleUntil(() -> StorageUtils.readObject(home, MainCarBean.class) != null);

        // Opens the address list in choice mode. An address outside the city is marked 不在服务范围内 and
        // choosing it does not finish the list.
        MyAddressActivity.choiceAddress(main, 0);
        MyAddressActivity choice = follow(main, MyAddressActivity.class);
        waitFor(choice, "五四路1号|不在服务范围内|");
        ListView rows = choice.findViewById(R.id.lv_common);
        clickRow(rows, "福州市鼓楼区五四路1号");
        assertFalse(choice.isFinishing());

        // After 管理, a row tap opens the edit form instead of choosing the address.
        click(choice, "管理");
        clickRow(rows, "福州市鼓楼区五四路1号");
        Intent request = next(choice, AddEditAddressActivity.class);
        AddEditAddressActivity edit = open(AddEditAddressActivity.class, request);
        EditText mobile = edit.findViewById(R.id.et_add_edit_address_mobile);
        // A seven-digit mobile is refused and the stored number stays unchanged.
        mobile.setText("1391111");
        click(edit, "保存");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("13911110000", fuzhou.mobile);
        mobile.setText("13911112222");
        click(edit, "保存");
        idleUntil(edit::isFinishing);
        assertEquals("13911112222", fuzhou.mobile);
        deliver(choice, request, edit);
        assertTrue(shows(choice, "13911112222"));
        // Editing changes the existing address, so the user still has two.
        assertEquals(2, state.user(token).addresses.size());
    }

    @Test
    public void choosingAReportsMechanicIsAVipPrivilegeAfterWhichTheReportCallsHim() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        State.Order order = state.addOrder(token, car.id, "2026-12-20 10:00", 1);
        // The report's mechanic differs from the user's, so the row offers 选择.
        state.addReport(token, order.id, 2, 36, 0, 0, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDetectReportActivity.class);
        MyDetectReportActivity reports = open(MyDetectReportActivity.class, intent);
        waitFor(reports, "待检测技师：陈师傅");
        click(reports, "选择");
        // Without a recharge, 选择 shows a dialog that says the privilege is not open.
        assertTrue(dialogTexts().contains("检测报告（未开通）"));

        // After the recharge, 选择 starts the mechanic page, which assigns mechanic 2 and shows one
        // service.
        state.user(token).recharged = 2000;
        reports = open(MyDetectReportActivity.class, intent);
        waitFor(reports, "待检测技师：陈师傅");
        assertEquals(View.GONE, reports.findViewById(R.id.ibtn_list_item_detect_report_call).getVisibility());
        click(reports, "选择");
        Intent request = next(reports, MyExclusiveMechanicActivity.class);
        MyExclusiveMechanicActivity page = open(MyExclusiveMechanicActivity.class, request);
        idleUntil(() -> state.user(token).mechanicId == 2 && shows(page, "已为您服务1次"));
        // Going back finishes the page. Its result, once delivered, shows the mechanic on the
        // report and reveals the call button.
        page.onBackPressed();
        deliver(reports, request, page);
        assertTrue(shows(reports, "检测技师：陈师傅"));
        assertEquals(View.VISIBLE, reports.findViewById(R.id.ibtn_list_item_detect_report_call).getVisibility());
    }

    @Test
    public void anUncertifiedOwnerIsSentToCertifyTakesNoGiftAndSeesHisGiftCardsByDate() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D12345", 111);
        MyGiftCertificateActivity gifts = fromMyTab(2, MyGiftCertificateActivity.class);
        // Without a certified car, the gift list sends the user to certify, and 去认证 starts the car
        // list.
        waitFor(gifts, "认证车辆后可领取礼品卡");
        click(gifts, "去认证");
        next(gifts, MyCarsActivity.class);

        VipGiftActivity gift = open(VipGiftActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipGiftActivity.class));
        // The gift page shows the remaining count but takes no coupon for an uncertified owner.
        waitFor(gift, "免费洗车券|认证车辆即送|还剩余100张|");
        assertTrue(state.user(token).coupons.isEmpty());

        // One card ends far ahead and one has already passed. The list shows 使用 for the first and
        // 已过期 for the second, with prices written as ￥50 and ￥99.5.
        State.GiftCard wash = new State.GiftCard();
        wash.title = "洗车卡";
        wash.real_price = 50;
        wash.use_end_time = "2099-12-31";
        wash.url = "http://m.carservice.example/gift/1";
        State.GiftCard old = new State.GiftCard();
        old.title = "保养卡";
        old.real_price = 99.5f;
        old.use_end_time = "2020-01-01";
        state.user(token).giftCards.add(wash);
        state.user(token).giftCards.add(old);
        gifts = open(MyGiftCertificateActivity.class, gifts.getIntent());
        waitFor(gifts, "洗车卡|2099-12-31|￥50|使用|");
        assertTrue(shows(gifts, "保养卡|2020-01-01|￥99.5|已过期|"));
        // Tapping a card opens its page with the card's url.
        click(gifts, "洗车卡");
        assertEquals(wash.url, next(gifts, WebCommonActivity.class).getStringExtra("url"));
    }
}
