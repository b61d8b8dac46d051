/*
 * Drives the older insurance, claims, road-rescue, help and car-circle screens end to end under
 * Robolectric. Each screen is opened with the extras its callers pass, and the results are read
 * back from the shared state object inherited from JobTest. Each test seeds users, cars, claims or
 * posts in that state, then moves through the screens with the inherited open, click, next, follow
 * and waitFor helpers. It asserts on both what the screens show and what the state recorded. The
 * static helpers at the end read the newest call confirmation, pick a plate region from a grid
 * dialog and pick a day in a date dialog; the first two are reused by the other test class.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norbemex.app.AppStart;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.standin.State;
import com.obdanex.UI.BuyAndOrder.MyInsuranceCheckOrderActivity;
import com.obdanex.UI.InsuranceGroup.AppiontmentInsuranceMainActivity;
import com.obdanex.UI.InsuranceGroup.InsuranceJoinGroupMainActivity;
import com.obdanex.UI.carinsurance.CarInsuranceCompanyListActivity;
import com.obdanex.UI.carinsurance.CarInsurancePlanActivity;
import com.obdanex.cityDB.ChoiceCityActivity;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.Bean.suggest.CarCircleMechanic;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.GuideActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.Visit.MaintenanceVisitCarListActivity;
import com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity;
import com.telralin.UI.Visit.ClamisServiceActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.UI.home.ClaimsActivity;
import com.telralin.UI.home.ClaimsSendEvaluateActivity;
import com.telralin.UI.home.GetInsurancePhoneActivity;
import com.telralin.UI.suggest.AskQuestionActivity;
import com.telralin.UI.suggest.CarCircleActivity;
import com.telralin.UI.suggest.CarCircleDetailActivity;
import com.telralin.UI.suggest.CarcircleShowPhotoActivity;
import com.telralin.UI.suggest.MechanicDetailActivity;
import com.telralin.UI.suggest.MyQuestionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Old insurance, claims and road rescue, old help and car circle: the older screens,
 * started with the extras their callers give them.
 */
@Config(qualifiers = "h800dp")
public class OldInsuranceHelpJobsTest extends JobTest {

    /**
     * One number serves as the login, the appointment's expected mobile, and the key for looking
     * up both the SMS code and the user that code creates.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void planFromTheOwnersDetailsKeepsCityDayAndCoveragesAndAnInsurerTakesTheQuoteOrder() throws Exception {
        String token = login(PHONE);
        // The car's id becomes the owner screen's usercarid extra, and this same object later
        // receives the plan, city, start day and name that the screens send.
        State.Car car = state.addCar(token, "闽D12345", 111);
        // as MyCarsActivity's group-buy mode opens it, with the insurance the page chose
        CarInsuranceUserInfoDetailActivity owner = open(CarInsuranceUserInfoDetailActivity.class,
                new Intent().putExtra("usercarid", car.id).putExtra("params", "[7]"));
        ((EditText) owner.findViewById(R.id.user_detail_name_et)).setText("王小明");
        ((EditText) owner.findViewById(R.id.user_detail_engine_num_tv)).setText("E1234567");
        click(owner, "下一步");
        // next only yields the intent the owner screen started; the plan screen is then opened
        // from that intent so it gets exactly the same extras.
        Intent toPlan = next(owner, CarInsurancePlanActivity.class);
        CarInsurancePlanActivity plan = open(CarInsurancePlanActivity.class, toPlan);

        plan.findViewById(R.id.choice_city_ll).performClick();
        Intent toCities = next(plan, ChoiceCityActivity.class);
        ChoiceCityActivity cities = open(ChoiceCityActivity.class, toCities);
        click(cities, "厦门市");
        // After the chosen city is handed back, the plan shows province and city joined by a
        // hyphen, which the next assertion checks.
        CarJobsTest.giveBack(cities, plan, toCities);
        assertTrue(shows(plan, "福建省-厦门市"));
        // A day one month ahead keeps the start in the future whenever the test runs.
        LocalDate start = LocalDate.now().plusMonths(1);
        plan.findViewById(R.id.choice_time_ll).performClick();
        pickDay(start);
        // The expected text joins unpadded year, month and day values, so a month value of 3 reads
        // as "3", not "03".
        assertTrue(shows(plan, start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth()));
        click(plan, "下一步");
        // Submitting is asynchronous, so the loop waits for the city to reach the car before the
        // remaining fields are compared.
        idleUntil(() -> "350200".equals(car.insure_city));
        assertEquals(start.toString(), car.insure_start);
        assertEquals("11111000011111100011100", car.insure_plan);
        // Name, engine number and the insurance id 7 from the params extra are joined into one
        // string, so a single assertion shows every mismatch at once.
        assertEquals("王小明 E1234567 7", car.real_name + " " + car.engine + " " + car.group);
        // The confirmation arrives as a popup window rather than a dialog, so it is read from the
        // application shadow's latest popup.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow joined = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(joined.getContentView(), "确定").performClick();
        // Confirming the popup finishes the plan, and once its result is handed back the owner
        // screen finishes as well.
        assertTrue(plan.isFinishing());
        CarJobsTest.giveBack(plan, owner, toPlan);
        assertTrue(owner.isFinishing());

        // nothing in the program opens the quote list; it takes the insurance id
        CarInsuranceCompanyListActivity quotes = open(CarInsuranceCompanyListActivity.class,
                new Intent().putExtra("ins_id", "7"));
        waitFor(quotes, "送免费洗车券三张");
        CarJobsTest.clickRow(quotes, "平安保险");
        // Comparing against the earlier popup makes the wait end only when a different popup, the
        // insurer's call sheet, appears.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != joined);
        // Choosing an insurer records exactly one quote order under the insurance id taken from
        // the extra.
        assertEquals("[7:2]", state.user(token).insureOrders.toString());
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView phone = call.getContentView().findViewById(R.id.car_insurance_company_phone_tv);
        assertEquals("客服电话：95511", phone.getText().toString());
        phone.performClick();
        // Tapping the hotline text raises a confirmation whose message repeats the label's text
        // after its prompt.
        assertEquals("是否拨打电话客服电话：95511?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void joinTheGroupBuyPayItsQuoteAndMakeAnAppointment() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        // The 200 balance is later shown as usable and then spent entirely on the quote.
        user.balance = 200;
        // the older home screen's insurance button opens it without extras
        MyInsuranceCheckOrderActivity none = open(MyInsuranceCheckOrderActivity.class, new Intent());
        waitFor(none, "您还未参加PP车险抱团");
        click(none, "查看抱团");
        InsuranceJoinGroupMainActivity join = follow(none, InsuranceJoinGroupMainActivity.class);
        waitFor(join, "2.本期抱团仅限于闽D、闽A牌照之车主");
        ((EditText) join.findViewById(R.id.join_group_user_name_et)).setText("王小明");
        join.findViewById(R.id.join_group_user_platednum_tv).performClick();
        // The region grid appears after the plate prefix is tapped; the typed lowercase "d12345"
        // is stored upper-cased after the region, as the assertion below shows.
        chooseRegion("闽");
        ((EditText) join.findViewById(R.id.join_group_user_platednum_et)).setText("d12345");
        join.findViewById(R.id.join_group_change_inscompany_rl).performClick();
        // The second insurer in the list is chosen, and whatever name the screen then shows must
        // be recorded as the old company, so the test does not depend on the list's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String company = ((TextView) join.findViewById(R.id.join_group_inscompanyname_tv)).getText().toString();
        click(join, "提交");
        idleUntil(() -> user.insurance != null);
        assertEquals("王小明 闽D12345 " + company, user.insurance.realname + " " + user.insurance.plate + " " + user.insurance.oldCompany);
        idleUntil(() -> "抱团成功，我们将尽快为您报价".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly opened order screen reads the new insurance and shows the pending-quote
        // message.
        waitFor(open(MyInsuranceCheckOrderActivity.class, new Intent()), "您的抱团申请已提交，正在为您报价");

        // the insurers' quote arrives; the balance and the gift are taken, Alipay pays the rest
        user.insurance.status = 2;
        user.insurance.bussins = 2800;
        user.insurance.traffins = 950;
        user.insurance.traveltax = 450;
        user.insurance.payUntil = LocalDate.now().plusDays(7).toString();
        MyInsuranceCheckOrderActivity quote = open(MyInsuranceCheckOrderActivity.class, new Intent());
        waitFor(quote, "￥4200");
        assertTrue(shows(quote, "可用账户余额：200") && shows(quote, "可用现金券:100") && shows(quote, "实付总额：￥3900.0"));
        // No PayTask result has been set yet in this test, so the payment is cancelled: the screen
        // toasts the cancellation, the state clears the trade number, and the status stays at 2.
        quote.findViewById(R.id.mainsurance_check_order_buy_rl).performClick();
        idleUntil(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> user.insurance.tradeNo == null);
        assertEquals(2, user.insurance.status);
        // This preset result makes the next payment succeed, after which the status reaches 3 and
        // the whole 200 balance is spent.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        quote.findViewById(R.id.mainsurance_check_order_buy_rl).performClick();
        waitFor(quote, "已成功购买PP车险");
        idleUntil(() -> user.insurance.status == 3);
        assertEquals(0, user.balance, 0);
        waitFor(open(MyInsuranceCheckOrderActivity.class, new Intent()), "已付款，保单出单中");

        // an appointment for a later month
        AppiontmentInsuranceMainActivity appointment = open(AppiontmentInsuranceMainActivity.class, new Intent());
        ((EditText) appointment.findViewById(R.id.insurance_user_name_et)).setText("王小明");
        appointment.findViewById(R.id.choice_insurance_time_rl).performClick();
        // Two months ahead keeps the appointment in the future; only year and month are sent, as
        // the time string below shows.
        LocalDate month = LocalDate.now().plusMonths(2);
        pickDay(month);
        click(appointment, "预约");
        String time = month.getYear() + "-" + month.getMonthValue();
        idleUntil(() -> user.appointment != null);
        assertEquals(time + " 王小明 " + PHONE, user.appointment.time + " " + user.appointment.name + " " + user.appointment.mobile);
        waitFor(appointment, "您预约的时间是：" + time);
        // A newly opened appointment screen reads the stored appointment back and shows the same
        // time.
        waitFor(open(AppiontmentInsuranceMainActivity.class, new Intent()), "您预约的时间是：" + time);
    }

    @Test
    public void claimsHotlinesAreReportedAndAFinishedClaimIsRated() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        // nothing in the program opens the claims screen; it takes no extras
        ClaimsActivity claims = open(ClaimsActivity.class, new Intent());
        // This count shows that the screen has loaded; it reads 1600 after the rating further
        // down.
        waitFor(claims, "1599");
        claims.findViewById(R.id.claims_model_free).performClick();
        // The free-help button asks to dial a fixed number straight away, while the fast-claim
        // button first opens the insurer phone list.
        assertEquals("是否拨打电话4001234567?", dialMessage());
        claims.findViewById(R.id.claims_model_fast).performClick();
        GetInsurancePhoneActivity phones = follow(claims, GetInsurancePhoneActivity.class);
        waitFor(phones, "平安保险    95511");
        click(phones, "平安保险    95511");
        assertEquals("是否拨打电话95511?", dialMessage());
        // Each dial is reported as a type code and the number, so two records arrive in the order
        // they were dialled.
        idleUntil(() -> state.callRecords.size() == 2);
        assertEquals("[mfjy:4001234567, kjcx:95511]", state.callRecords.toString());

        // the service has handled the user's claim to the end
        State.Claim claim = state.addClaim(user, 5);
        ClaimsActivity done = open(ClaimsActivity.class, new Intent());
        waitFor(done, "还有7天即将过期");
        click(done, "评价");
        ClaimsSendEvaluateActivity rate = follow(done, ClaimsSendEvaluateActivity.class);
        ((RatingBar) rate.findViewById(R.id.serviceattitude_ratingbar)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.timeliness_ratingbar)).setRating(5);
        ((EditText) rate.findViewById(R.id.evaluate_send_content_et)).setText("理赔很快，服务周到");
        click(rate, "发表评价");
        idleUntil(rate::isFinishing);
        assertEquals("发布评论成功", ShadowToast.getTextOfLatestToast());
        // The first and only rating holds star 1, attitude 4 and timeliness 5 as set on the bars,
        // with 0 for determine, which nothing here sets.
        State.ClaimRating rating = state.claimRatings.get(0);
        assertEquals(claim.id + " 1 4 0 5", rating.claimId + " " + rating.star + " " + rating.attitude + " "
                + rating.determine + " " + rating.timeliness);
        ClaimsActivity after = open(ClaimsActivity.class, new Intent());
        // The rater's 11-digit number is masked to its first three and last three digits, so
        // 13800138000 reads 138*****000, next to the new count and the review text.
        waitFor(after, "138*****000");
        assertTrue(shows(after, "1600") && shows(after, "理赔很快，服务周到"));
    }

    @Test
    public void claimServiceFollowsTheClaimAndRoadRescueOpensFromTheCarTab() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        state.addCar(token, "闽D12345", 111);
        state.addClaim(user, 2);
        // A rating from another number is seeded so the service screen has an earlier review to
        // list.
        State.ClaimRating earlier = new State.ClaimRating();
        earlier.mobile = "13900001111";
        earlier.star = 1;
        earlier.message = "代办省心";
        state.claimRatings.add(earlier);
        // as the older router's maintenance/claims link opens it
        ClamisServiceActivity service = open(ClamisServiceActivity.class, new Intent());
        waitFor(service, "查看理赔进度");
        // The screen's latest dialog has already been dismissed once its content is loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(service, "查看理赔进度");
        // The progress link goes to the web container as a url extra; it is the same address the
        // other test class loads with the key.
        assertEquals("http://www.autoapp.example/maintenance/user/insurance?claim",
                next(service, CardLoadUrlActivity.class).getStringExtra("url"));
        click(service, "保险公司");
        next(service, GetInsurancePhoneActivity.class);
        // A rated claim plus an insurance at status 4 with a known company switches the screen to
        // the proxy button and to dialling the company directly instead of opening the phone list.
        user.claim.rated = true;
        user.insurance = new State.Insurance();
        user.insurance.status = 4;
        user.insurance.company = "平安保险";
        ClamisServiceActivity later = open(ClamisServiceActivity.class, new Intent());
        waitFor(later, "我要代办");
        click(later, "我要代办");
        assertEquals("是否拨打电话4000000002?", dialMessage());
        click(later, "保险公司");
        assertEquals("是否拨打电话95511?", dialMessage());

        MainActivity main = open(MainActivity.class, new Intent());
        // The car tab's entries are an AdapterView that fills asynchronously, so the loop waits
        // until the rescue row exists.
        AdapterView<?> entries = main.findViewById(R.id.fhgv_main_car_entry_item);
        idleUntil(() -> withText(entries, "道路救援") != null);
        CarJobsTest.clickRowIn(entries, "道路救援");
        RoadRescueActivity rescue = follow(main, RoadRescueActivity.class);
        // The address falls back to this default unless the property overrides it; the location
        // map test expects the same value.
        waitFor(rescue, System.getProperty("norbemex.location.address", "北京市东城区东长安街"));
        rescue.findViewById(R.id.road_rescue_tel_tv).performClick();
        assertEquals("是否拨打电话4001234567?", dialMessage());
        // Confirming starts the dialer only after the main looper runs, hence the idle before the
        // started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:4001234567", shadowOf(rescue).getNextStartedActivity().getDataString());
    }

    @Test
    public void aQuestionToAMechanicAboutTheCarIsListedAnsweredAndReplied() throws Exception {
        String token = login(PHONE);
        State.Car car = state.addCar(token, "闽D12345", 111);
        // the help screen's mechanic strip hands the mechanic it shows
        CarCircleMechanic mechanic = new CarCircleMechanic(new JSONObject().put("id", 1).put("name", "李师傅")
                .put("avatars", "http://img.carservice.example/mechanic/1.png"));
        AskQuestionActivity ask = open(AskQuestionActivity.class, new Intent().putExtra("mechanic", mechanic));
        assertTrue(shows(ask, "李师傅"));
        click(ask, "选择车型");
        Intent toCars = next(ask, MaintenanceVisitCarListActivity.class);
        // The car list is opened with fromresource 2, and a MineCarInfo for the user's car is
        // handed back as the new_auto_info result.
        assertEquals(2, toCars.getIntExtra("fromresource", 0));
        MineCarInfo chosen = new MineCarInfo(new JSONObject().put("id", car.id).put("brand", "大众").put("type", "朗逸"));
        shadowOf(ask).receiveResult(toCars, Activity.RESULT_OK, new Intent().putExtra("new_auto_info", chosen));
        assertTrue(shows(ask, "朗逸"));
        String question = "刹车时有吱吱的异响，踩重了更明显，是刹车片该换了吗？";
        ((EditText) ask.findViewById(R.id.ask_content)).setText(question);
        ask.findViewById(R.id.ask).performClick(); // the title reads 提问 too
        idleUntil(ask::isFinishing);
        assertEquals("您的问题已提交", ShadowToast.getTextOfLatestToast());
        State.Post post = state.posts.get(0);
        // The post joins brand and type without a space to form its car name.
        assertEquals(question + " 1 大众朗逸", post.message + " " + post.mechanicId + " " + post.autoName);

        // Answering the post makes the question list show it as replied.
        state.answer(post, "刹车片磨损到限位了，建议尽快更换。");
        AskQuestionActivity again = open(AskQuestionActivity.class, new Intent().putExtra("mechanic", mechanic));
        click(again, "我的提问");
        MyQuestionActivity mine = follow(again, MyQuestionActivity.class);
        waitFor(mine, "已回复");
        assertTrue(shows(mine, "大众朗逸"));
        CarJobsTest.clickRow(mine, question);
        MechanicDetailActivity detail = follow(mine, MechanicDetailActivity.class);
        waitFor(detail, "刹车片磨损到限位了，建议尽快更换。");
        ((EditText) detail.findViewById(R.id.comment)).setText("谢谢师傅，明天就去换");
        click(detail, "提交");
        idleUntil(() -> post.comments.size() == 1);
        // A reply under the mechanic's answer is titled as a reply to the original poster, and the
        // screen labels this first comment 沙发.
        assertEquals("回复了楼主", post.comments.get(0).title);
        waitFor(detail, "沙发");
        assertTrue(shows(detail, "谢谢师傅，明天就去换"));
    }

    @Test
    public void aCarCircleThreadShowsItsRepliesTakesOneAndOpensItsPhotos() throws Exception {
        // The thread belongs to another user so that the reply can later be checked against the
        // logged-in user's id.
        State.User other = state.user(state.addUser("13900001111"));
        other.username = "老李";
        State.Post post = state.addPost(other, 5, "建议增加夜间洗车", "下班太晚了，希望门店能开到十点。");
        // The image bytes are registered in the state under the file name that the post's image
        // URL ends with.
        state.images.put("circle-1.png", new byte[]{1});
        post.images.add(server.getUrl() + "/img/circle-1.png");
        post.comments.add(state.comment(other, "回复了楼主", "同意"));
        State.Post pinned = state.addPost(other, 5, "车友圈公约", "文明发言");
        pinned.top = true;
        String token = login(PHONE);
        // nothing in the program opens the car circle; it lists the suggestions thread
        CarCircleActivity circle = open(CarCircleActivity.class, new Intent());
        waitFor(circle, "建议增加夜间洗车");
        CarJobsTest.clickRow(circle, "建议增加夜间洗车");
        CarCircleDetailActivity detail = follow(circle, CarCircleDetailActivity.class);
        waitFor(detail, "下班太晚了，希望门店能开到十点。");
        assertTrue(shows(detail, "同意") && shows(detail, "沙发"));
        // Opening the thread once counts exactly one hit.
        assertEquals(1, post.hits);
        // Tapping an existing comment makes the next reply address that comment's author, so the
        // title names the other user.
        CarJobsTest.clickRow(detail, "同意");
        ((EditText) detail.findViewById(R.id.comment)).setText("我也同意");
        click(detail, "提交");
        idleUntil(() -> post.comments.size() == 2);
        State.Comment reply = post.comments.get(1);
        assertEquals("回复老李 " + state.user(token).id, reply.title + " " + reply.userId);
        // The second comment is labelled 板凳, while the first one keeps 沙发.
        waitFor(detail, "板凳");
        assertTrue(shows(detail, "我也同意"));
        detail.findViewById(R.id.carcircle_detail_photo_iv).performClick();
        CarcircleShowPhotoActivity photos = follow(detail, CarcircleShowPhotoActivity.class);
        // The post has one image, so the pager holds one page.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.show_photo_img_pager)).getAdapter().getCount());

        // The list activity is still alive behind the detail, so its header row can be clicked;
        // the intent carries the pinned post's id as fourmid.
        click(circle, "车友圈公约"); // the pinned post in the header
        assertEquals(pinned.id, next(circle, CarCircleDetailActivity.class).getIntExtra("fourmid", 0));
    }

    @Test
    public void groupBuyLogsInByTheSmsCodeTakesAWholePlateOnceAndAQuoteCoveredByBalanceAndGiftNeedsNoAlipay() throws Exception {
        // a first run (its guide makes the account table); nobody logged in: the number is typed
        // and its SMS code logs the user in
        follow(Robolectric.buildActivity(AppStart.class).setup().get(), GuideActivity.class);
        InsuranceJoinGroupMainActivity join = open(InsuranceJoinGroupMainActivity.class, new Intent());
        waitFor(join, "2.本期抱团仅限于闽D、闽A牌照之车主");
        ((EditText) join.findViewById(R.id.join_group_user_phone_et)).setText(PHONE);
        click(join, "获取验证码");
        // The code request must be acknowledged before submitting, because the code checked below
        // is the one the state issued for this number.
        idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) join.findViewById(R.id.join_group_user_name_et)).setText("王小明");
        join.findViewById(R.id.join_group_user_platednum_tv).performClick();
        chooseRegion("闽");
        ((EditText) join.findViewById(R.id.join_group_user_platednum_et)).setText("d1234");
        ((EditText) join.findViewById(R.id.join_group_et_code)).setText("000000");
        click(join, "提交");
        // A wrong code is refused, and no user exists yet for the number.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(state.userByPhone(PHONE));
        ((EditText) join.findViewById(R.id.join_group_et_code)).setText(state.smsCode(PHONE));
        click(join, "提交");
        // The right code logs in and creates the user even though the five-character plate "d1234"
        // is then refused; the session token now matches that user.
        idleUntil(() -> "请填写完整的车牌号码".equals(ShadowToast.getTextOfLatestToast()));
        State.User user = state.userByPhone(PHONE);
        assertEquals(user.token, PPApplication.getInstance().getToken());
        ((EditText) join.findViewById(R.id.join_group_user_platednum_et)).setText("d12345");
        click(join, "提交");
        idleUntil(() -> user.insurance != null);
        // A second submit by the same user is refused as already joined and leaves the one
        // insurance in place.
        click(join, "提交");
        idleUntil(() -> "您已参加本期抱团".equals(ShadowToast.getTextOfLatestToast()));

        // Worked amounts: 250 minus the 100 voucher leaves 150, which the 200 balance covers, so
        // the screen shows 0.0 to pay, no Alipay step is needed, and 50 stays in the balance.
        user.insurance.status = 2;
        user.insurance.bussins = 250;
        user.balance = 200;
        MyInsuranceCheckOrderActivity quote = open(MyInsuranceCheckOrderActivity.class, new Intent());
        waitFor(quote, "实付总额：￥0.0");
        quote.findViewById(R.id.mainsurance_check_order_buy_rl).performClick();
        waitFor(quote, "已成功购买PP车险");
        assertEquals(3, user.insurance.status);
        assertEquals(50, user.balance, 0);

        CarInsuranceCompanyListActivity quotes = open(CarInsuranceCompanyListActivity.class, new Intent().putExtra("ins_id", "7"));
        waitFor(quotes, "平安保险");
        // Recording an order for insurance 7 in advance makes the next click a duplicate: the
        // screen refuses it and the list keeps its one entry.
        user.insureOrders.add("7:2");
        CarJobsTest.clickRow(quotes, "平安保险");
        idleUntil(() -> "您已向平安保险提交过报价请求".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.insureOrders.size());
    }

    @Test
    public void questionsAndRepliesNeedTheirText() throws Exception {
        String token = login(PHONE);
        CarCircleMechanic mechanic = new CarCircleMechanic(new JSONObject().put("id", 2).put("name", "陈师傅"));
        AskQuestionActivity ask = open(AskQuestionActivity.class, new Intent().putExtra("mechanic", mechanic));
        ((EditText) ask.findViewById(R.id.ask_content)).setText("刹车有异响");
        ask.findViewById(R.id.ask).performClick();
        assertEquals("最少15字哟~", ShadowToast.getTextOfLatestToast());
        State.Post post = state.addPost(state.user(token), 6, "空调不凉了", "空调不凉了");
        MechanicDetailActivity detail = open(MechanicDetailActivity.class, new Intent().putExtra("fourmid", post.id));
        waitFor(detail, "空调不凉了");
        // The comment field is empty, and both the mechanic detail and the car-circle thread
        // refuse an empty comment.
        click(detail, "提交");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        CarCircleDetailActivity thread = open(CarCircleDetailActivity.class, new Intent().putExtra("fourmid", post.id));
        waitFor(thread, "空调不凉了");
        click(thread, "提交");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Only the seeded post exists, and nothing was added to it.
        assertTrue(state.posts.size() == 1 && post.comments.isEmpty());
    }

    /** The message of the call confirmation just shown. */
    static String dialMessage() {
        // Fails unless the newest alert is still showing, so a dialog already dismissed in an
        // earlier step cannot pass.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    /** Chooses the plate's region in the grid dialog the screen just showed (scrolled to it). */
    static void chooseRegion(String region) {
        // Reads the newest dialog, so it must be called right after the tap that opens the region
        // grid.
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a map whose plate_value is the region text; the first match is
            // clicked with its position used as both position and id.
            if (region.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("plate_value"))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item matches, so a missing region fails the test instead of
        // silently choosing nothing.
        throw new AssertionError("no region " + region);
    }

    /** Picks the day in the date dialog the screen just showed. */
    private static void pickDay(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        // DatePicker months count from zero, hence the minus one on the month value.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued, so the screen updates before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
