/*
 * Exercises the CAR tab's main page under Robolectric. The page covers the car banner, which
 * follows login and the chosen car, and the city, which comes from a located-city system property
 * or the city picker. It also holds the violation, insurance, inspection, plan and suggestion
 * cards, the maintenance handbook, the entry grid and the VIP prompt; every scheme route is tested
 * too. Each test seeds the shared server state, opens MainActivity, and checks what screens show,
 * which activity each tap starts with which extras, and what `state` holds afterwards. Helpers at
 * the end find laid-out cards and rows by text and tap them, draining the main looper.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MainCarEntryItemBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.ServiceProjectType;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.car.maintain.PresetCarQuestionActivity;
import com.norbemex.app.ui.car.maintain.InspectionDateSetActivity;
import com.norbemex.app.ui.car.maintain.InsuranceDateSetActivity;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.car.maintain.ServiceIntroduceActivity;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.car.maintain.ViolateActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyDetectReportActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.ui.mine.MyGiftCertificateActivity;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.ui.vipp.VipGiftActivity;
import com.norbemex.app.ui.wash.WashCarActivity;
import com.norbemex.app.widget.VipDialog;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.standin.State;
import com.telralin.UI.PPApplication;
import com.telralin.UI.Visit.HomeChangeCityActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CAR tab's car page, city, cards, plan and handbook, suggestions and entries. */
public class CarTabJobsTest extends JobTest {

    /**
     * Every test uses this phone number, so `logIn` can repeat the login of the same user.
     */
    private static final String PHONE = "13800138000";
    /**
     * System property that the page takes as the located city. It is set before MainActivity
     * opens, since each test expects the city from its own value.
     */
    private static final String LOCATION_CITY = "norbemex.location.city";

    /**
     * Every test starts located in 厦门 unless it overrides the property before opening
     * MainActivity.
     */
    @Before
    public void locateInXiamen() {
        System.setProperty(LOCATION_CITY, "厦门");
    }

    /**
     * Cleared after each test so one test's located city does not carry over into later tests in
     * the same process.
     */
    @After
    public void forgetLocation() {
        System.clearProperty(LOCATION_CITY);
    }

    @Test
    public void carPageShowsTheUsersCarsAfterLoginSwitchesCarAndReloadsForTheChosenCity() throws Exception {
        // Overrides the default before the page opens, so this start locates to 泉州.
        System.setProperty(LOCATION_CITY, "泉州");
        // `addUser` seeds the user without the `login` call other tests make, so the page first
        // loads without the user's cars.
        String token = state.addUser(PHONE);
        // The first car gets mileage 12000, which the page shows once it is loaded.
        state.addCar(token, "闽D12345", 111).mileage = 12000;
        State.Car second = state.addCar(token, "闽D54321", 211);
        MainActivity main = open(MainActivity.class, new Intent());
        TextView city = main.findViewById(R.id.tv_main_car_banner_topbar_city);
        idleUntil(() -> "泉州".contentEquals(city.getText()));
        // 3 is the city id the application holds after locating to 泉州; 福州 and 厦门 give 2 and 1
        // further down.
        assertEquals(3, PPApplication.getInstance().getCityid());

        // logging in reloads the page with the user's cars, and the answer asks for the VIP prompt
        logIn();
        // Waiting for the second car's plate confirms that the logged-in user's cars have loaded.
        waitFor(main, "闽D54321");
        assertTrue(shows(main, "当前里程12000公里"));
        // The latest dialog is the VIP prompt, and tapping its image opens the car list.
        VipDialog vip = (VipDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        vip.findViewById(R.id.iv_vip_dialog).performClick();
        next(main, MyCarsActivity.class);

        ((ViewPager) main.findViewById(R.id.vp_main_car_banner_topbar_car)).setCurrentItem(1);
        // After the banner is swiped to the second car, which has no mileage, the page shows the
        // mileage prompt and that car becomes the current car.
        waitFor(main, "输入里程获取保养方案");
        assertEquals(second.id, UserSet.getCurrentCar().getId());

        city.performClick();
        Intent toCities = next(main, HomeChangeCityActivity.class);
        HomeChangeCityActivity cities = open(HomeChangeCityActivity.class, toCities);
        click(cities, "福州");
        // Robolectric does not pass one activity's result to another, so the city screen's result
        // code and intent are handed to the page by hand.
        shadowOf(main).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        AdapterView<?> entries = main.findViewById(R.id.fhgv_main_car_entry_item);
        // The reload for the new city counts as done once the second entry's status reads 0;
        // tapping the wash entry earlier could still see the old city.
        idleUntil(() -> ((MainCarEntryItemBean) entries.getAdapter().getItem(1)).getStatus() == 0);
        assertEquals("福州", city.getText().toString());
        assertEquals(2, PPApplication.getInstance().getCityid());
        clickItem(entries, "洗车");
        // With 福州 chosen, the wash entry only shows a toast instead of opening the wash screen.
        assertEquals("福州暂未开通洗车服务", ShadowToast.getTextOfLatestToast());

        // scrolled up, the entries collapse into the top strip, whose entries open their routes
        View strip = main.findViewById(R.id.chsv_main_car_banner_entrt_item);
        assertEquals(View.GONE, strip.getVisibility());
        // Scrolling the container 2000 pixels down reveals the top strip, which is hidden while
        // the page sits at the top.
        main.findViewById(R.id.gsv_main_car_container).scrollTo(0, 2000);
        assertEquals(View.VISIBLE, strip.getVisibility());
        click(main, "上门保养"); // the strip's, which comes first on the page
        next(main, ServiceProjectActivity.class);
    }

    @Test
    public void violationQueryFillsTheCardWhichListsTheCarsViolations() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        // Two violations are unhandled (status 0) and one is handled (status 1).
        car.violations.add(violation("2026-11-02 08:15", "厦门市湖滨南路", "违反禁令标志指示", 200, 3, 0));
        car.violations.add(violation("2026-10-20 18:40", "厦门市嘉禾路", "机动车违反规定停放", 150, 0, 0));
        car.violations.add(violation("2026-03-09 07:30", "厦门市成功大道", "超速行驶", 100, 6, 1));
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "闽D12345");
        View card = card(main, "违章查询");

        // Tapping check with an empty frame number only raises a toast and keeps the query open.
        card.findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check).performClick();
        assertEquals("请输入正确的车架号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.et_list_item_main_car_violate_no_car)).setText("lsvam4187c2184847");
        card.findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check).performClick();
        // The card sums only unhandled violations: 2 of them, 200 + 150 = 350元 and 3 + 0 = 3分. The
        // handled 100元, 6分 violation is left out.
        waitFor(main, "350元");
        assertTrue(texts(card(main, "违章查询")).contains("2|350元|3分|"));
        // The lower-case frame number typed in is stored upper-cased on the car.
        assertEquals("LSVAM4187C2184847", car.vin);

        card(main, "违章查询").performClick();
        ViolateActivity list = follow(main, ViolateActivity.class);
        // The list screen shows the same totals as floats, 350.0元 and 3.0分.
        waitFor(list, "2条违章|350.0元|3.0分|");
        AdapterView<?> rows = list.findViewById(R.id.lv_common);
        // Rows are newest first, so the 2026-11-02 violation leads.
        assertTrue(texts(rows).startsWith("3分|厦门市湖滨南路|200元|未处理|违反禁令标志指示||2026-11-02 08:15|"));
        // Selecting position 2 brings the third, handled row into layout so its texts can be read.
        rows.setSelection(2);
        waitFor(list, "6分|厦门市成功大道|100元|已处理|超速行驶|");
        // The latest dialog names the plate and the count of 2 unhandled violations.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("车辆闽D12345有2条违章"));
    }

    @Test
    public void insuranceAndInspectionCardsCountTheDaysLeftAndOpenTheirScreens() throws Exception {
        String token = login(PHONE);
        // Dates are built from today so the day counts stay the same whenever the test runs.
        LocalDate today = LocalDate.now();
        State.Car car = state.addCar(token, "闽D12345", 111);
        // Insurance ends 30 days from today, so the card shows 30 days left.
        car.insure_time = today.plusDays(30).toString();
        // The registration date is three years before a day 200 days ahead, so the inspection card
        // counts 200 days to go.
        car.register_date = today.plusDays(200).minusYears(3).toString();
        State.Car older = state.addCar(token, "闽D54321", 211);
        // The second car's insurance ended 3 days ago, so its card shows it as expired.
        older.insure_time = today.minusDays(3).toString();
        // The registration date is six years before a day 40 days ahead, so that card shows 40
        // days left.
        older.register_date = today.plusDays(40).minusYears(6).toString();
        MainActivity main = open(MainActivity.class, new Intent());
        // The first car is current, so its 30 days left show first.
        waitFor(main, "剩余30天");
        assertTrue(texts(card(main, "保险")).contains("保险到期日：" + car.insure_time));
        assertTrue(texts(card(main, "年检")).contains("距年检到期还有200天"));

        // The banner image opens a web screen with its address in the `url` extra.
        card(main, "保险").findViewById(R.id.iv_list_item_main_car_insurance_three_month_img).performClick();
        assertEquals("http://www.carservice.example/insurance/activities",
                next(main, WebCommonActivity.class).getStringExtra("url"));
        // Each card's edit button passes the date it shows under INTENT_EXTRA_TIME: the insurance
        // date here, the registration date for the inspection card.
        card(main, "保险").findViewById(R.id.ibtn_list_item_main_car_card_edit).performClick();
        assertEquals(car.insure_time, next(main, InsuranceDateSetActivity.class).getStringExtra("INTENT_EXTRA_TIME"));
        card(main, "年检").findViewById(R.id.ibtn_list_item_main_car_card_edit).performClick();
        assertEquals(car.register_date, next(main, InspectionDateSetActivity.class).getStringExtra("INTENT_EXTRA_TIME"));

        ((ViewPager) main.findViewById(R.id.vp_main_car_banner_topbar_car)).setCurrentItem(1);
        // The banner is on the second car, so both cards now show that car's dates.
        waitFor(main, "保险已到期");
        assertTrue(texts(card(main, "年检")).contains("剩余40天"));
        card(main, "年检").findViewById(R.id.btn_list_item_main_car_insurance_three_month_apply).performClick();
        assertEquals("http://m.carservice.example/inspection/apply", next(main, WebCommonActivity.class).getStringExtra("url"));
        // Tapping the card itself opens the date screen for the car on display, here the second
        // car.
        card(main, "保险").findViewById(R.id.mss_list_item_main_car_insurance).performClick();
        Intent dates = next(main, InsuranceDateSetActivity.class);
        assertEquals(older.id, ((AutoBean) dates.getSerializableExtra("INTENT_EXTRA_DATA")).getId());
    }

    @Test
    public void typedMileageGivesThePlanWhoseProjectsGoToTheCartAndTheHandbookByMileage() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "输入里程获取保养方案");
        View card = card(main, "保养方案");
        ((EditText) card.findViewById(R.id.et_list_item_main_car_violate_no_car)).setText("18000");
        // The plan card's mileage box and button share ids with the violation card's, so the
        // lookup has to go through the plan card's own view.
        card.findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check).performClick();
        // The typed mileage is saved to the car as 18000.
        waitFor(main, "当前里程18000公里");
        assertEquals(18000, car.mileage);
        // At 18000 the plan lists these three projects.
        assertTrue(texts(card(main, "保养方案")).contains("小保养||空气滤清器更换||空调滤清器更换|"));

        click(main, "加入购物车");
        // Waits until a badge shows 3, one for each added project.
        idleUntil(() -> withText(main.getWindow().getDecorView(), "3") instanceof BadgeView);
        // The cart holds the three project ids in plan order.
        assertEquals(Arrays.asList(1, 2, 3), car.cart);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        click(main, "查看方案");
        final MaintainHandbookActivity handbook = follow(main, MaintainHandbookActivity.class);
        waitFor(handbook, "当前里程18000公里");
        AdapterView<?> rows = handbook.findViewById(R.id.lv_common);
        // The handbook leads with the current mileage row, then the next service at 20000KM, then
        // 25000KM.
        assertTrue(texts(rows).startsWith("当前里程18000公里|20000KM|小保养||空气滤清器更换||空调滤清器更换||25000KM|"));
        // Selecting position 8 scrolls far enough for the 40000KM row to be laid out, so `row` can
        // find it.
        rows.setSelection(8);
        waitFor(handbook, "40000KM");
        // Adding that mileage's projects takes the cart to the five ids 1 to 5 and the badge to 5.
        row(rows, "40000KM").findViewById(R.id.ibtn_list_item_handbook_white_add).performClick();
        idleUntil(() -> withText(handbook.getWindow().getDecorView(), "5") instanceof BadgeView);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), car.cart);

        // from the car list, the handbook of that car takes a new mileage
        MyCarsActivity.startActivity(main);
        // The car list opens its own handbook for the same car, which still shows 18000.
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D12345");
        click(cars, "保养方案");
        MaintainHandbookActivity carHandbook = follow(cars, MaintainHandbookActivity.class);
        waitFor(carHandbook, "当前里程18000公里");
        // Tapping the current mileage row opens the mileage dialog.
        clickItem(carHandbook.findViewById(R.id.lv_common), "当前里程18000公里");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_mileage_dialog_sum)).setText("26000");
        dialog.findViewById(R.id.btn_input_mileage_dialog_confirm).performClick();
        // At 26000 the next handbook row is 30000KM, and the new mileage is saved to the car.
        waitFor(carHandbook, "当前里程26000公里|30000KM|");
        assertEquals(26000, car.mileage);
    }

    @Test
    public void planProjectOpensItsIntroductionWhichAddsItToTheCartOrReservesIt() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        // At 36000 the plan includes 火花塞更换, project 5.
        car.mileage = 36000;
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "火花塞更换");
        clickItem(card(main, "保养方案").findViewById(R.id.fhgv_list_item_main_car_card_plan), "火花塞更换");
        ServiceIntroduceActivity intro = follow(main, ServiceIntroduceActivity.class);
        assertTrue(shows(intro, "火花塞更换"));
        WebView page = intro.findViewById(R.id.wv_service_introduce);
        // The introduction loads the project's page, whose address ends with its id, 5.
        assertEquals("http://m.carservice.example/project/5", shadowOf(page).getLastLoadedUrl());

        intro.findViewById(R.id.ibtn_service_introduce_add_shopping_car).performClick();
        // One project in the cart gives a badge of 1.
        idleUntil(() -> withText(intro.getWindow().getDecorView(), "1") instanceof BadgeView);
        assertEquals(Arrays.asList(5), car.cart);
        intro.findViewById(R.id.btn_service_introduce_reserver).performClick();
        // Reserving opens the cart screen with the car id and an array holding just the project
        // id.
        Intent reserve = next(intro, ShoppingCarActivity.class);
        assertEquals(car.id, reserve.getIntExtra("INTENT_EXTRA_CAR_ID", 0));
        assertArrayEquals(new int[]{5}, reserve.getIntArrayExtra("INTENT_EXTRA_ID"));
    }

    @Test
    public void suggestionsAndEntriesOpenTheirScreensThroughTheSchemeRouter() throws Exception {
        state.addCar(login(PHONE), "闽D12345", 111);
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "夏季空调清洗");
        // The suggestion goes through the scheme router to the service project list.
        clickItem(card(main, "养车建议").findViewById(R.id.fhlv_list_item_main_car_card_suggestion), "雨季检查雨刮");
        next(main, ServiceProjectActivity.class);

        AdapterView<?> entries = main.findViewById(R.id.fhgv_main_car_entry_item);
        // Each pair holds an entry's title and the screen its tap must start.
        Object[][] routes = {{"上门保养", ServiceProjectActivity.class}, {"洗车", WashCarActivity.class},
                {"车险", WebCommonActivity.class}, {"违章查询", ViolateActivity.class},
                {"保养手册", MaintainHandbookActivity.class}, {"我的提问", MyQuestionActivity.class}};
        // Each tap is checked against its screen before the next entry is tapped.
        for (Object[] route : routes) {
            clickItem(entries, (String) route[0]);
            next(main, (Class<?>) route[1]);
        }
    }

    @Test
    public void locatedCityIsTakenAskedAboutOrReplacedByTheXiamenStation() throws Exception {
        state.addCar(login(PHONE), "闽D12345", 111);
        // A located city that the service does not cover raises the notice dialog.
        System.setProperty(LOCATION_CITY, "北京市");
        MainActivity main = open(MainActivity.class, new Intent());
        TextView city = main.findViewById(R.id.tv_main_car_banner_topbar_city);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog unsupported = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(unsupported.getWindow().getDecorView()).contains("悦途暂时还未入驻您所在的城市"));
        // Accepting the notice falls back to 厦门, city id 1.
        unsupported.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "厦门".contentEquals(city.getText()));
        assertEquals(1, PPApplication.getInstance().getCityid());

        // on a later start, a located city other than the chosen one is offered
        ShadowAlertDialog.reset();
        System.setProperty(LOCATION_CITY, "泉州");
        // A second MainActivity stands for a later start, with 厦门 chosen and 泉州 located.
        MainActivity again = open(MainActivity.class, new Intent());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(other.getWindow().getDecorView()).contains("系统定位到您在泉州,是否切换城市"));
        // Accepting the offer switches to 泉州, city id 3.
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView cityAgain = again.findViewById(R.id.tv_main_car_banner_topbar_city);
        idleUntil(() -> "泉州".contentEquals(cityAgain.getText()));
        assertEquals(3, PPApplication.getInstance().getCityid());
    }

    @Test
    public void aRejectedFrameNumberKeepsTheQueryAndARefreshBringsNewViolations() throws Exception {
        State.Car car = state.addCar(login(PHONE), "闽D12345", 111);
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "闽D12345");
        ((EditText) card(main, "违章查询").findViewById(R.id.et_list_item_main_car_violate_no_car)).setText("LSVAM4187C218484");
        // The frame number typed here has 16 characters, one short, so the check is refused.
        card(main, "违章查询").findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check).performClick();
        idleUntil(() -> "请输入正确的17位车架号".equals(ShadowToast.getTextOfLatestToast()));
        // The car keeps its empty frame number, and the input stays visible for another try.
        assertEquals("", car.vin);
        assertEquals(View.VISIBLE, card(main, "违章查询").findViewById(R.id.et_list_item_main_car_violate_no_car).getVisibility());

        ((EditText) card(main, "违章查询").findViewById(R.id.et_list_item_main_car_violate_no_car)).setText("LSVAM4187C2184847");
        card(main, "违章查询").findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check).performClick();
        // The refresh button appears once a query has succeeded.
        idleUntil(() -> card(main, "违章查询").findViewById(R.id.ibtn_list_item_main_car_violate_no_refresh) != null);
        // A violation added after the query is seen only through a refresh.
        car.violations.add(violation("2026-12-01 09:00", "厦门市仙岳路", "闯红灯", 200, 6, 0));
        card(main, "违章查询").findViewById(R.id.ibtn_list_item_main_car_violate_no_refresh).performClick();
        // The card then shows 1 violation, 200元 and 6分.
        waitFor(main, "违章查询|1|200元|6分|");
    }

    @Test
    public void vipPromptComesAfterALoginOnlyWithoutACertifiedCarAndOpensTheCar() throws Exception {
        State.Car car = state.addCar(state.addUser(PHONE), "闽D12345", 111);
        // A certified car is expected to suppress the VIP prompt after login.
        car.certification = 1;
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(main, "添加车辆");

        // A baseline count, since the page may have shown prompts before this login.
        int prompts = vipPrompts();
        logIn();
        waitFor(main, "闽D12345");
        // A login with a certified car adds no prompt.
        assertEquals(prompts, vipPrompts());

        // Once the car loses certification, the next login raises exactly one more prompt.
        car.certification = 0;
        logIn();
        idleUntil(() -> vipPrompts() == prompts + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_vip_dialog).performClick();
        Intent edit = next(main, AddEditCarActivity.class);
        // The prompt's tap opens the edit screen for that car.
        assertEquals(car.id, ((AutoBean) edit.getSerializableExtra("INTENT_EXTRA_DATA")).getId());
    }

    @Test
    public void eachOtherSchemeActionOpensTheScreenItNamesWithTheLinksValues() {
        // The router is fired from a plain activity, so each started intent comes from its link
        // alone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] links = {{"norbemex://question/submit", PresetCarQuestionActivity.class},
                {"norbemex://maintenance/serviceList?type=2", ServiceProjectActivity.class},
                {"norbemex://maintenance/service?id=4", ShoppingCarActivity.class},
                {"norbemex://maintenance/road", RoadRescueActivity.class},
                {"norbemex://inspection/gas_card?url=http://m.carservice.example/gas", WebCommonActivity.class},
                {"norbemex://inspection/success", MainActivity.class}, {"norbemex://recharge/home", VIPPRechargeActivity.class},
                {"norbemex://user/coupons", MyCouponsActivity.class}, {"norbemex://user/home", MainActivity.class},
                {"norbemex://user/orders", MainActivity.class}, {"norbemex://user/mycar", MyCarsActivity.class},
                {"norbemex://user/orderinfo?id=7", OrderDetailActivity.class}, {"norbemex://mine/isupdate", AddEditCarActivity.class},
                {"norbemex://main/car", MainActivity.class}, {"norbemex://user/verify", MyCarsActivity.class},
                {"norbemex://user/inspectionDetail", MyDetectReportActivity.class}, {"norbemex://user/question", MyQuestionActivity.class},
                {"norbemex://user/gifts", MyGiftCertificateActivity.class},
                {"norbemex://user/mechanic", MyExclusiveMechanicActivity.class}, {"norbemex://vip/gift", VipGiftActivity.class}};
        // Intents are kept in link order so the extras can be checked by index below.
        List<Intent> opened = new ArrayList<>();
        for (Object[] link : links) {
            PPCarScheme.startScheme(activity, (String) link[0]);
            opened.add(next(activity, (Class<?>) link[1]));
        }
        // Index 1, the service list link, maps type=2 to the service project type in
        // INTENT_EXTRA_MODE.
        assertEquals(ServiceProjectType.getType(2), opened.get(1).getSerializableExtra("INTENT_EXTRA_MODE"));
        // Index 2, the service link, turns id=4 into the int array {4}.
        assertArrayEquals(new int[]{4}, opened.get(2).getIntArrayExtra("INTENT_EXTRA_ID"));
        // Index 4, the gas card link, passes its url query value through unchanged.
        assertEquals("http://m.carservice.example/gas", opened.get(4).getStringExtra("url"));
        // Links that open MainActivity carry a tab: index 5 and index 13 carry CAR, index 8
        // carries MY, and index 9 carries ORDER.
        MainTab[] tabs = {MainTab.CAR, MainTab.MY, MainTab.ORDER, MainTab.CAR};
        int[] tabLinks = {5, 8, 9, 13};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], opened.get(tabLinks[i]).getSerializableExtra(Constant.INTENT_EXTRA_DATA));
        }
        // Index 11, the order link, turns id=7 into an int extra.
        assertEquals(7, opened.get(11).getIntExtra("INTENT_EXTRA_ID", 0));
        // Index 14 opens the car list in CERTIFICATION mode, compared as text.
        assertEquals("CERTIFICATION", String.valueOf(opened.get(14).getSerializableExtra("INTENT_EXTRA_MODE")));
    }

    /** Logs the user in and tells the screens, as the login screen does. */
    private void logIn() {
        // The login in `state` comes first, so the screens that reload on the broadcast find the
        // user logged in.
        login(PHONE);
        // The broadcast carries the same extra key and value, -1, that the login screen sends.
        Intent loggedIn = new Intent().putExtra("INTNET_EXTRA_TYPE", -1);
        BroadcastReceiverHelper.sendBroadcastReceiver(PPApplication.getInstance(), "com.norbemex.action.login", loggedIn);
    }

    /**
     * Counts only the VIP dialogs shown so far, so tests can compare counts before and after a
     * login.
     */
    private static int vipPrompts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VipDialog) count++;
        }
        return count;
    }

    /**
     * Builds a violation record; the tests expect status 0 to count as unhandled in the card
     * totals and 1 as handled.
     */
    private static State.Violation violation(String time, String address, String reason, float cost, float credit, int status) {
        State.Violation violation = new State.Violation();
        violation.time = time;
        violation.address = address;
        violation.reason = reason;
        violation.cost = cost;
        violation.credit = credit;
        violation.status = status;
        return violation;
    }

    /** The car page's card whose title is the given one. */
    private static View card(Activity main, String title) {
        // Only laid-out children are searched, so a card outside the current layout is not found.
        android.view.ViewGroup cards = main.findViewById(R.id.fhlv_main_car_card_item);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView cardTitle = cards.getChildAt(i).findViewById(R.id.tv_list_item_main_car_card_title);
            // `getText` returns a CharSequence, so titles are compared with `contentEquals`.
            if (title.contentEquals(cardTitle.getText())) return cards.getChildAt(i);
        }
        // A missing card fails the test at once with its title.
        throw new AssertionError("no card " + title);
    }

    /** The shown row of a list that holds the text. */
    private static View row(AdapterView<?> list, String text) {
        // Only laid-out rows are searched; callers scroll with `setSelection` first when a row
        // lies further down.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Chooses the shown row of a list that holds the text, as a tap on it does. */
    private static void clickItem(AdapterView<?> list, String text) {
        View row = row(list, text);
        // The adapter position and item id are taken from the found row, so the click matches what
        // a real tap would report.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The main looper is drained so whatever the tap posts, such as a started screen or a
        // dialog, is in place when the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
