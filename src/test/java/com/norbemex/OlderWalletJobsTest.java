package com.norbemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norbemex.standin.State;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.WebViewCommentActivity;
import com.telralin.UI.home.BranchActivity;
import com.telralin.UI.home.EvaluateListActivity;
import com.telralin.UI.home.EvaluateSendActivity;
import com.telralin.UI.home.HomeActivity;
import com.telralin.UI.home.MaintenanceActivity;
import com.telralin.UI.home.MaintenanceDetailActivity;
import com.telralin.UI.home.SendReplayMaintenanceVist;
import com.telralin.UI.mine.MineBanlanceCashActivity;
import com.telralin.UI.mine.MineCashWithdrawalsActivity;
import com.telralin.UI.mine.MineHomePageActivity;
import com.telralin.UI.mine.MinePPCardCheckOrder;
import com.telralin.UI.mine.MinePPCardMainActivity;
import com.telralin.UI.mine.MinePorketMainActivity;
import com.telralin.UI.mine.MineUsePorketActivity;
import com.telralin.UI.mine.MyCashPageActivity;
import com.telralin.UI.suggest.MainHelpActivity;
import com.telralin.UI.welfare.MyWelfareActivity;
import com.telralin.Payutil.HarfCardWebzhifuActivity;
import com.telralin.photoselect.ServiceCenterReplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static com.norbemex.OlderHomeJobsTest.find;
import static com.norbemex.OlderHomeJobsTest.returnTo;
import static com.norbemex.OlderHomeJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older plans, shops and evaluations, with the photo replies; the older wallet. */
public class OlderWalletJobsTest extends JobTest {

    /** Taps the row view (by id) of the list row that shows the text. */
    private static void clickInRow(Activity screen, String text, int rowViewId) {
        // The text must be shown by a visible view that sits directly in the row, because its
        // parent is taken as the row that holds the view with rowViewId.
        View row = (View) withText(screen.getWindow().getDecorView(), text).getParent();
        row.findViewById(rowViewId).performClick();
        // Runs the work the click posted on the main looper, so whatever it started can be checked
        // right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo file for the first free photo slot of a reply screen, as the gallery answers. */
    private static void pickPhoto(Activity screen) throws Exception {
        // Reaches the photo slots by position: the content frame's first child is the screen's
        // root, and that root's second child holds the slots. Moving either one in the layout
        // breaks every pick.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup slots = (ViewGroup) wrapper.getChildAt(1);
        // the free slot is the last one shown
        for (int i = slots.getChildCount() - 1; i >= 0; i--) {
            // Only the first visible slot found from the end is clicked, and break stops the loop,
            // so each call starts exactly one pick.
            if (slots.getChildAt(i).getVisibility() == View.VISIBLE) {
                slots.getChildAt(i).performClick();
                break;
            }
        }
        // The slot's click must have started a gallery pick, checked here by its action.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The decoded bytes go into a fresh temp file, so the URI handed back points at a file the
        // screen can read.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // Delivers the file's URI to the screen for the intent the pick started, as a gallery
        // would. Each call fills one slot, so calling this twice gives two photos.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void plansShopsAndEvaluationsFromTheOldInsuranceHome() throws Exception {
        // The phone used here comes back masked on the evaluation list below, 13800138010 showing
        // as 138****8010.
        String token = login("13800138010");
        state.addCar(token, "闽D10101", 111);
        State.PocketItem used = state.addPocket(token, 21);
        // Status 3 is what puts this item under 待评价 with a 点评 entry; the evaluation sent below
        // must move it to 5.
        used.status = 3;

        HomeActivity home = open(HomeActivity.class, new Intent());
        waitFor(home, "邀请好友参团，各得现金奖励");
        home.findViewById(R.id.home_myporket_titled_ll).performClick();
        MinePorketMainActivity pocket = follow(home, MinePorketMainActivity.class);
        click(pocket, "待评价");
        waitFor(pocket, "点评");
        clickInRow(pocket, "小保养套餐", R.id.mine_pork_item_rl);
        // The intent is kept because returnTo needs it once the evaluation screen has finished.
        Intent sendIntent = next(pocket, EvaluateSendActivity.class);
        EvaluateSendActivity send = open(EvaluateSendActivity.class, sendIntent);
        ((TextView) send.findViewById(R.id.evaluate_send_content_et)).setText("师傅很专业，价格实惠");
        click(send, "发表评价");
        idleUntil(send::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, used.status);
        returnTo(pocket, sendIntent, send);
        // Back on the pocket list, the list reloads and the evaluated item must leave the 待评价 tab.
        idleUntil(() -> !shows(pocket, "小保养套餐"));

        // The same home screen, still open, leads on to the plans, where the evaluation sent above
        // must show.
        home.findViewById(R.id.user_info_rl).performClick();
        MaintenanceActivity plans = follow(home, MaintenanceActivity.class);
        waitFor(plans, "机油、机滤更换及28项检测");
        assertTrue(shows(plans, "已售1") && shows(plans, "您的养车现金是空哒") && shows(plans, "大众朗逸"));
        OlderHomeJobsTest.clickRow(plans.findViewById(R.id.maintenance_main_xl), "机油、机滤更换及28项检测");
        MaintenanceDetailActivity detail = follow(plans, MaintenanceDetailActivity.class);
        waitFor(detail, "赠送洗车一次");
        assertTrue(shows(detail, "￥268  原价￥298") && shows(detail, "湖里养护中心"));
        // The count of 1 is the single evaluation sent at the start of this test.
        assertEquals("1", ((TextView) detail.findViewById(R.id.maintenance_detail_good_count)).getText().toString());

        detail.findViewById(R.id.maintenance_detail_evaluate_ll).performClick();
        EvaluateListActivity evaluations = follow(detail, EvaluateListActivity.class);
        waitFor(evaluations, "师傅很专业，价格实惠");
        assertTrue(shows(evaluations, "138****8010"));
        // The detail screen is still in hand, so a second entry can be clicked on it without
        // returning from the evaluation list.
        detail.findViewById(R.id.maintenance_detail_shop_ll).performClick();
        BranchActivity shops = follow(detail, BranchActivity.class);
        waitFor(shops, "思明养护中心");
        assertTrue(shows(shops, "厦门市湖里区枋湖路88号"));
    }

    @Test
    public void visitReplyAndSuggestionAreSentWithThePickedPhotos() throws Exception {
        String token = login("13800138011");
        // The new order's id is what the reply screen gets as order_id, passed as a String.
        State.Order order = state.addOrder(token, state.addCar(token, "闽D20202", 111).id, "2026-12-20 10:00", 1);

        Intent replyIntent = new Intent().putExtra("order_id", String.valueOf(order.id)).putExtra("name", "陈师傅");
        SendReplayMaintenanceVist reply = open(SendReplayMaintenanceVist.class, replyIntent);
        assertTrue(shows(reply, "服务技师：陈师傅"));
        pickPhoto(reply);
        ((RatingBar) reply.findViewById(R.id.reply_visit_ratingbar)).setRating(4);
        ((TextView) reply.findViewById(R.id.reply_visit_send_content_et)).setText("准时上门，服务周到");
        click(reply, "提交");
        idleUntil(reply::isFinishing);
        assertEquals("评论成功~！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, order.star);
        assertEquals("准时上门，服务周到", order.comment);
        assertEquals(1, order.photos);

        // A fresh main screen is built so that tab can reach the help screen through it.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainHelpActivity help = tab("help");
        click(help, "更多");
        Intent postIntent = next(help, ServiceCenterReplyActivity.class);
        ServiceCenterReplyActivity post = open(ServiceCenterReplyActivity.class, postIntent);
        ((TextView) post.findViewById(R.id.edit_title)).setText("希望增加夜间上门");
        ((TextView) post.findViewById(R.id.edit_content)).setText("下班后才有空，希望晚上也能预约");
        pickPhoto(post);
        // Each pick takes the last slot visible at that moment, so two calls give the post two
        // images.
        pickPhoto(post);
        click(post, "发送");
        idleUntil(post::isFinishing);
        assertEquals(2, state.posts.get(0).images.size());
        returnTo(help, postIntent, post);
        // After returning, the help list must show the new post's title.
        waitFor(help, "希望增加夜间上门");
    }

    @Test
    public void walletFromTheOldMinePageWithdrawsAndRechargesUnpaid() throws Exception {
        String token = login("13800138012");
        State.User user = state.user(token);
        state.addFinance(user, "返现", 30);
        // The finance record gives the +30 line on the balance screen, and cash of 30 is the limit
        // the withdraw screen shows.
        user.cash = 30;

        Robolectric.buildActivity(MainActivity.class).setup();
        MineHomePageActivity mine = tab("mine");
        waitFor(mine, "13800138012");
        mine.findViewById(R.id.myhome_user_balance_rl).performClick();
        MineBanlanceCashActivity cash = follow(mine, MineBanlanceCashActivity.class);
        waitFor(cash, "+30");
        cash.findViewById(R.id.minebalance_user_withdrawal_rl).performClick();
        Intent withdrawIntent = next(cash, MineCashWithdrawalsActivity.class);
        MineCashWithdrawalsActivity withdraw = open(MineCashWithdrawalsActivity.class, withdrawIntent);
        assertTrue(shows(withdraw, "30元"));
        ((TextView) withdraw.findViewById(R.id.mine_cash_withdrawals_name_et)).setText("王五");
        ((TextView) withdraw.findViewById(R.id.mine_cash_withdrawals_check_et)).setText("wangwu@example.com");
        ((TextView) withdraw.findViewById(R.id.mine_cash_withdrawals_num_et)).setText("50");
        // 50 is more than the 30 available, so the screen toasts the limit and stays open.
        click(withdraw, "提交");
        idleUntil(() -> "提现金额超过可提现余额30元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        ((TextView) withdraw.findViewById(R.id.mine_cash_withdrawals_num_et)).setText("20");
        click(withdraw, "提交");
        idleUntil(withdraw::isFinishing);
        returnTo(cash, withdrawIntent, withdraw);
        TextView left = cash.findViewById(R.id.minebalance_user_can_withdrawal);
        idleUntil(() -> "10".contentEquals(left.getText()));
        // A refresh reloads the finance list so the new −20 record appears.
        cash.onRefresh();
        waitFor(cash, "-20");
        assertEquals(10f, user.balance, 0);
        assertEquals(10f, user.cash, 0);

        mine.findViewById(R.id.myhome_main_my_PPcard_rl).performClick();
        MinePPCardMainActivity cards = follow(mine, MinePPCardMainActivity.class);
        waitFor(cards, "充值1000元");
        click(cards, "充值1000元");
        MinePPCardCheckOrder check = follow(cards, MinePPCardCheckOrder.class);
        waitFor(check, "1000");
        // The check page shows the user's phone and the balance of 10 left after the withdrawal.
        assertTrue(shows(check, "13800138012") && shows(check, "10"));
        click(check, "支付宝支付");
        idleUntil(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.recharges.size());
        assertEquals(1000f, user.recharges.get(0).amount, 0);
        assertFalse(user.recharges.get(0).paid);
        // Presets what the next PayTask call returns, so the second attempt finishes the check
        // page and starts the balance screen.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        click(check, "支付宝支付");
        idleUntil(check::isFinishing);
        next(check, MineBanlanceCashActivity.class);
    }

    @Test
    public void pocketItemsAreUsedForACodeAndWelfareOpensTheirPages() throws Exception {
        String token = login("13800138013");
        State.PocketItem item = state.addPocket(token, 22);
        State.PocketItem expired = state.addPocket(token, 21);
        // Only the end time is changed to make this item expired; it keeps the status addPocket
        // gave it until the use screen below sets it to 2.
        expired.use_end_time = "2020-01-31";

        // The wallet screen takes its figures as String extras instead of loading them.
        MyCashPageActivity wallet = open(MyCashPageActivity.class, new Intent().putExtra("balance", "0")
                .putExtra("porknum", "0").putExtra("credit", "120").putExtra("fuli", "1"));
        wallet.findViewById(R.id.my_welfare_rl).performClick();
        MyWelfareActivity welfare = follow(wallet, MyWelfareActivity.class);
        waitFor(welfare, "空调清洗套餐");
        click(welfare, "使用");
        // The 22 passed to addPocket above comes back as the last part of the page's URL.
        assertEquals("http://m.carservice.example/plan/22", next(welfare, CardLoadUrlActivity.class).getStringExtra("url"));
        wallet.findViewById(R.id.my_jifen_rl).performClick();
        WebViewCommentActivity points = follow(wallet, WebViewCommentActivity.class);
        // find from OlderHomeJobsTest locates the screen's WebView, so the URL it last loaded can
        // be read.
        assertEquals("http://www.insurer.example/fuli/quest",
                shadowOf(find(points.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        MinePorketMainActivity pocket = open(MinePorketMainActivity.class, new Intent());
        waitFor(pocket, "空调清洗套餐");
        // The expired item is left out of the default tab.
        assertFalse(shows(pocket, "小保养套餐"));
        clickInRow(pocket, "空调清洗套餐", R.id.mine_pork_item_rl);
        MineUsePorketActivity use = follow(pocket, MineUsePorketActivity.class);
        waitFor(use, "兑换码：" + item.code);
        assertEquals(3, item.status);
        // used again, the same code shows
        MineUsePorketActivity again = open(MineUsePorketActivity.class, new Intent().putExtra("Id", item.id));
        waitFor(again, "兑换码：" + item.code);
        // an expired item waits under 已完成 and can't be used
        click(pocket, "已完成");
        waitFor(pocket, "小保养套餐");
        open(MineUsePorketActivity.class, new Intent().putExtra("Id", String.valueOf(expired.id)));
        idleUntil(() -> "该项目已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, expired.status);

        HarfCardWebzhifuActivity page = open(HarfCardWebzhifuActivity.class,
                new Intent().putExtra("data", "<form action=\"http://www.shop.example/pay\">付款</form>"));
        WebView web = page.findViewById(R.id.halfcard_zhufu_webview);
        // The form HTML from the data extra is loaded with loadDataWithBaseURL, not from a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("付款"));
        // The title bar closes the payment page.
        page.findViewById(R.id.top_title).performClick();
        assertTrue(page.isFinishing());
    }
}
