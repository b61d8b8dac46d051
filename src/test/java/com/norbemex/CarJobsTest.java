/*
 * Drives the car screens through Robolectric as a user would. Each test logs in, seeds cars,
 * orders or dates into the shared state object, then clicks through the main screen, the car list,
 * the car form, the date screens and the owner-detail screen, and checks both what is shown and
 * what the state object holds afterwards. A child screen is opened by the test itself: it reads
 * the intent the caller started with next, opens that screen with open, acts on it, and hands its
 * result back with giveBack. That order must be kept, or the caller never sees the result. The
 * helpers at the end find list rows, nearby buttons, the date picker and the camera popup by their
 * visible text.
 */
package com.norbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.car.maintain.CarQuestionActivity;
import com.norbemex.app.ui.car.maintain.InspectionDateSetActivity;
import com.norbemex.app.ui.car.maintain.InsuranceDateSetActivity;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.standin.State;
import com.telralin.UI.HtmlOpenActivity;
import com.telralin.UI.Visit.CarInsuranceUserInfoDetailActivity;
import com.telralin.UI.Visit.InsuranceUpDrivingPermit;
import com.telralin.UI.mine.AddOtherCarTypeActivity;
import com.telralin.UI.mine.CarModelActivity;
import com.telralin.UI.mine.NewSelectCarFragmentActivity;
import com.telralin.common.UserSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My cars, adding or editing a car, inspection and insurance dates, group-buy insurance details.
 * A tall screen, so that a list of cars shows more than one row.
 */
@Config(qualifiers = "h800dp")
public class CarJobsTest extends JobTest {

    /**
     * Seeds two cars and an order on the first car, so that deleting the first car can be checked
     * against what the order still records.
     */
    @Test
    public void myCarsFromTheMyTabSetsTheDefaultDeletesAfterConfirmAndOpensTheHandbook() throws Exception {
        String token = login("13800138000");
        State.Car first = state.addCar(token, "闽D11111", 111);
        State.Car second = state.addCar(token, "闽D22222", 211);
        State.Order order = state.addOrder(token, first.id, "2026-12-20 10:00", 1);
        // setup() takes the main screen through create, start and resume, so its tab host exists
        // before a tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainTab.MY.getTag());
        waitFor(main, "我的车辆");
        clickRow(main, "我的车辆");
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D22222");
        assertTrue(shows(cars, "丰田卡罗拉") && shows(cars, "2015款 1.6L 自动舒适版"));

        // The default button's label changes only after the change has gone through, so the test
        // idles until the second row reads 默认车辆 before checking both cars in the state.
        row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars).performClick();
        idleUntil(() -> "默认车辆".contentEquals(((TextView) row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars)).getText()));
        assertEquals(1, second.isdefault);
        assertEquals(0, first.isdefault);
        assertEquals("设为默认", ((TextView) row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars)).getText().toString());
        // A fresh main screen must take the new default as the current car, which is checked both
        // in UserSet and on screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> UserSet.getCurrentCar() != null && "闽D22222".equals(UserSet.getCurrentCar().getPlate_numbers()));
        waitFor(again, "闽D22222");

        // Deleting asks first. The car stays until the dialog's positive button is clicked.
        row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除当前车辆？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !shows(cars, "闽D11111"));
        assertNull(state.user(token).car(first.id));
        // The order still holds the deleted car's plate after the car itself is gone from the
        // user.
        assertEquals("闽D11111", order.deletedCar.plate_numbers);
        // With a single car left, that car's delete button is disabled.
        assertFalse(row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars_delete).isEnabled());

        // The plan button starts the maintenance handbook and passes the row's car as an AutoBean,
        // whose id must be the second car's.
        row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars_plan).performClick();
        Intent handbook = next(cars, MaintainHandbookActivity.class);
        assertEquals(second.id, ((AutoBean) handbook.getSerializableExtra("INTENT_EXTRA_DATA")).getId());
    }

    @Test
    public void choosingACarInChoiceModeReturnsItToTheQuestionScreen() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D11111", 111);
        state.addCar(token, "闽D22222", 311);
        CarQuestionActivity question = open(CarQuestionActivity.class, new Intent());
        // Tapping the car number starts the car list. Opened with that intent, the list shows 选择车辆
        // and works as a chooser.
        question.findViewById(R.id.tv_car_question_car_num).performClick();
        Intent started = next(question, MyCarsActivity.class);
        MyCarsActivity cars = open(MyCarsActivity.class, started);
        waitFor(cars, "选择车辆");
        waitFor(cars, "闽D22222");
        // In choice mode, choosing a row finishes the list instead of opening the form. giveBack
        // then passes the chosen car back to the question screen.
        clickRow(cars, "闽D22222");
        assertTrue(cars.isFinishing());
        giveBack(cars, question, started);
        assertTrue(shows(question, "闽D22222"));
    }

    @Test
    public void carTabWithNoCarAddsACarOfTheChosenBrandSeriesAndModel() throws Exception {
        String token = login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no car yet, the car tab offers 添加车辆, which starts the add form.
        waitFor(main, "添加车辆");
        click(main, "添加车辆");
        Intent toForm = next(main, AddEditCarActivity.class);
        AddEditCarActivity form = open(AddEditCarActivity.class, toForm);
        ((EditText) form.findViewById(R.id.et_add_edit_car_num_num)).setText("d12345");
        ((EditText) form.findViewById(R.id.et_add_edit_car_mileage)).setText("23000");
        // The type row starts the brand picker, whose result later fills the form's brand, series
        // and model.
        form.findViewById(R.id.rl_add_edit_car_type).performClick();
        Intent toBrands = next(form, NewSelectCarFragmentActivity.class);
        NewSelectCarFragmentActivity brands = open(NewSelectCarFragmentActivity.class, toBrands);
        waitFor(brands, "丰田");
        // The brand rows and their letter headers must appear in exactly this order in the joined
        // screen text.
        assertTrue(texts(brands.getWindow().getDecorView()).contains("本田|B|大众|D|丰田|F|"));
        // Choosing a brand lists its series on the same screen. Choosing a series starts the model
        // screen.
        clickRow(brands, "大众");
        waitFor(brands, "帕萨特");
        clickRow(brands, "朗逸");
        Intent toModels = next(brands, CarModelActivity.class);
        CarModelActivity models = open(CarModelActivity.class, toModels);
        waitFor(models, "2017款 1.4TSI 自动豪华版");
        clickRow(models, "2017款 1.4TSI 自动豪华版");
        // Results travel back in reverse order: from the model screen to the brand picker, then
        // from the brand picker to the form.
        giveBack(models, brands, toModels);
        giveBack(brands, form, toBrands);
        assertTrue(shows(form, "大众朗逸") && shows(form, "2017款 1.4TSI 自动豪华版"));
        form.findViewById(R.id.rl_add_edit_car_insurance).performClick();
        // Computed as an ISO date, for example 2025-03-31, because the form shows it and the state
        // stores it in that same form.
        String insured = LocalDate.now().plusDays(30).toString();
        pickDate(form, InsuranceDateSetActivity.class, LocalDate.parse(insured));
        assertTrue(shows(form, insured));

        // Saving closes the form with a toast. The plate typed as "d12345" is stored upper-cased
        // behind the province prefix.
        click(form, "保存");
        idleUntil(form::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        State.Car car = state.user(token).cars.get(0);
        assertEquals("闽D12345", car.plate_numbers);
        assertEquals("大众/朗逸/2017款 1.4TSI 自动豪华版/23000", car.brand + "/" + car.type + "/" + car.carStyleName + "/" + car.mileage);
        // The first car a user adds becomes the default.
        assertEquals(1, car.isdefault);
        assertEquals(insured, car.insure_time);
        giveBack(form, main, toForm);
        // Once the form's result is back, the car card on the main screen shows brand and series
        // joined by " | ".
        waitFor(main, "大众 | 朗逸");
        waitFor(main, "闽D12345");
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D12345");
        assertTrue(shows(cars, "2017款 1.4TSI 自动豪华版"));
    }

    @Test
    public void editingACarFromMyCarsSendsItsPermitPhotoAndTheCarGoesUnderReview() throws Exception {
        String token = login("13800138000");
        // cert_status starts at 2, which the list shows without 审核中. After saving with a photo it
        // is 0, and the list then shows 审核中.
        State.Car car = state.addCar(token, "闽D11111", 121);
        car.cert_status = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D11111");
        assertFalse(shows(cars, "审核中"));
        clickRow(cars, "闽D11111");
        Intent toForm = next(cars, AddEditCarActivity.class);
        AddEditCarActivity form = open(AddEditCarActivity.class, toForm);
        assertTrue(shows(form, "编辑车辆") && shows(form, "大众帕萨特"));
        EditText mileage = form.findViewById(R.id.et_add_edit_car_mileage);
        mileage.setText("52000");
        // The permit image opens the picture popup that takePhoto answers with a camera photo.
        form.findViewById(R.id.iv_add_edit_car_auth).performClick();
        takePhoto(form);
        click(form, "保存");
        idleUntil(form::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(52000, car.mileage);
        assertEquals(0, car.cert_status);
        // The saved photo's bytes reach the state as the car's permit.
        assertTrue(car.permit.length > 0);
        giveBack(form, cars, toForm);
        assertTrue(shows(cars, "审核中"));
    }

    @Test
    public void aCarOfTheUsersOwnTypeIsAddedFromMyCarsWhenTheModelIsNotListed() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D11111", 111);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D11111");
        cars.findViewById(R.id.btn_my_cars_add_car).performClick();
        Intent toForm = next(cars, AddEditCarActivity.class);
        AddEditCarActivity form = open(AddEditCarActivity.class, toForm);
        form.findViewById(R.id.rl_add_edit_car_type).performClick();
        Intent toBrands = next(form, NewSelectCarFragmentActivity.class);
        NewSelectCarFragmentActivity brands = open(NewSelectCarFragmentActivity.class, toBrands);
        // 找不到车型 starts the screen for typing one's own brand, series and model.
        click(brands, "找不到车型");
        Intent toOwn = next(brands, AddOtherCarTypeActivity.class);
        AddOtherCarTypeActivity own = open(AddOtherCarTypeActivity.class, toOwn);
        // fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.addother_car_brand_et, R.id.addother_car_type_et, R.id.addother_car_model_et,
                R.id.addother_car_vincode_et, R.id.addothercar_tv_carnum, R.id.addothercar_mileage_et};
        String[] values = {"五菱", "宏光", "1.5L", "LSVAM4187C2184847", "d54321", "8000"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) own.findViewById(fields[i])).setText(values[i]);
        }
        click(own, "提交");
        idleUntil(own::isFinishing);
        assertEquals("车辆添加成功！", ShadowToast.getTextOfLatestToast());
        // Index 1, because the car seeded at the start holds index 0.
        State.Car car = state.user(token).cars.get(1);
        assertEquals("闽D54321 五菱 宏光 1.5L 8000", car.plate_numbers + " " + car.brand + " " + car.type + " "
                + car.carStyleName + " " + car.mileage);
        // The result passes back through three screens, innermost first, before the list shows the
        // new plate.
        giveBack(own, brands, toOwn);
        giveBack(brands, form, toBrands);
        giveBack(form, cars, toForm);
        waitFor(cars, "闽D54321");
        assertTrue(shows(cars, "五菱宏光"));
    }

    @Test
    public void carCardsSetTheInspectionAndInsuranceDatesAndShowTheDaysLeft() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        LocalDate today = LocalDate.now();
        // An insurance date 200 days ahead must read as exactly 200 days left on the main card.
        car.insure_time = today.plusDays(200).toString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "距保险到期还有200天");

        // The control with this id, in the card that shows the expired inspection, starts the
        // inspection date screen.
        near(main, "年检已到期", R.id.mss_list_item_main_car_insurance).performClick();
        // Inspection falls due two years after registration, so the days left are computed rather
        // than assumed to be 100. If today plus 100 days lands on 2024-02-29, registration clamps
        // to 2022-02-28 and the due date becomes 2024-02-28, which is 99 days.
        LocalDate registered = today.plusDays(100).minusYears(2);
        pickDate(main, InspectionDateSetActivity.class, registered);
        assertEquals(registered.toString(), car.register_date);
        long inspectionDays = ChronoUnit.DAYS.between(today, registered.plusYears(2));
        waitFor(main, "距年检到期还有" + inspectionDays + "天");

        // The edit button in the insurance card starts the insurance date screen, and the new date
        // replaces the old one.
        near(main, "距保险到期还有200天", R.id.ibtn_list_item_main_car_card_edit).performClick();
        pickDate(main, InsuranceDateSetActivity.class, today.plusDays(120));
        assertEquals(today.plusDays(120).toString(), car.insure_time);
        waitFor(main, "距保险到期还有120天");

        // A fresh main screen must read both dates back from the state.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(again, "距保险到期还有120天");
        waitFor(again, "距年检到期还有" + inspectionDays + "天");

        // opened without a car, the date screen saves for the current car
        InsuranceDateSetActivity bare = open(InsuranceDateSetActivity.class, new Intent());
        // saveDate is used directly because no caller started this screen to take its result.
        saveDate(bare, today.plusDays(90));
        assertEquals(today.plusDays(90).toString(), car.insure_time);
    }

    @Test
    public void groupBuyFromTheWebBridgeSavesTheOwnersDetailsWithTheDrivingPermitPhoto() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        car.cert_status = 2;
        car.vin = "LSVAM4187C2184847";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the web bridge's cantuan with the parameter "[7]". It starts the car list in
        // choice mode.
        new HtmlOpenActivity(main, new WebView(main), null, HtmlOpenActivity.HtmlMode.COMMON_WEB_ACTIVITY)
                .cantuan("[7]", "");
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D12345");
        assertTrue(shows(cars, "选择车辆"));
        clickRow(cars, "闽D12345");
        // Choosing the car opens the owner details, which first fill in the car's VIN from the
        // state.
        CarInsuranceUserInfoDetailActivity owner = follow(cars, CarInsuranceUserInfoDetailActivity.class);
        waitFor(owner, "LSVAM4187C2184847");
        EditText name = owner.findViewById(R.id.user_detail_name_et);
        name.requestFocus();
        shadowOf(owner).setCurrentFocus(name); // Robolectric reports a focus only when told
        name.setText("王小明");
        ((EditText) owner.findViewById(R.id.user_detail_engine_num_tv)).setText("E1234567");

        // The permit image starts the permit upload screen. Its photo comes back to the details
        // screen through giveBack.
        owner.findViewById(R.id.user_detail_permit_iv).performClick();
        Intent toPermit = next(owner, InsuranceUpDrivingPermit.class);
        InsuranceUpDrivingPermit permit = open(InsuranceUpDrivingPermit.class, toPermit);
        permit.findViewById(R.id.insurance_upload_drivingpermit_rl).performClick();
        takePhoto(permit);
        click(permit, "提交");
        giveBack(permit, owner, toPermit);

        click(owner, "今天");
        // the screen's broadcast follows the reply, so the stand-in has saved every field by then
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                sent -> CarInsuranceUserInfoDetailActivity.JOIN_GROUP_SUCCESS_BROAD.equals(sent.getAction())));
        // The state now holds the typed name and engine number, the group 7 from "[7]", and a
        // cert_status of 0.
        assertEquals("王小明 E1234567 7 0", car.real_name + " " + car.engine + " " + car.group + " " + car.cert_status);
        assertTrue(car.permit.length > 0);
        // The latest popup, which the test expects to offer 确定, is looked up through the
        // application shadow.
        PopupWindow joined = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(withText(joined.getContentView(), "确定"));

        MyCarsActivity.startActivity(main);
        MyCarsActivity again = follow(main, MyCarsActivity.class);
        waitFor(again, "审核中");
        // Reopened with the car's id and the same parameter, the details screen must load back
        // what was saved.
        CarInsuranceUserInfoDetailActivity reopened = open(CarInsuranceUserInfoDetailActivity.class,
                new Intent().putExtra("usercarid", car.id).putExtra("params", "[7]"));
        waitFor(reopened, "王小明");
        assertTrue(shows(reopened, "E1234567"));
    }

    @Test
    public void carFormWithAnEmptyPlateOrNoModelShowsItsMessageAndSendsNothing() throws Exception {
        String token = login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddEditCarActivity.addCar(main);
        AddEditCarActivity form = follow(main, AddEditCarActivity.class);
        // The empty plate is reported first. The model check is reached only once a plate has been
        // typed.
        click(form, "保存");
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_add_edit_car_num_num)).setText("D12345");
        click(form, "保存");
        assertEquals("请选择车辆型号", ShadowToast.getTextOfLatestToast());
        // Idles so that any pending work runs before the test checks that the form stayed open and
        // no car was saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertTrue(state.user(token).cars.isEmpty());
    }

    @Test
    public void aCertifiedCarIsNotDeletedTheDefaultIsNotSetTwiceAndAPlateIsNotAddedTwice() throws Exception {
        String token = login("13800138000");
        State.Car certified = state.addCar(token, "闽D11111", 111);
        // cert_status 1 shows 已认证 and disables that car's delete button, while the other car's
        // stays enabled.
        certified.cert_status = 1;
        state.addCar(token, "闽D22222", 211);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D22222");
        assertTrue(shows(cars, "已认证"));
        assertFalse(row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars_delete).isEnabled());
        assertTrue(row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars_delete).isEnabled());
        // The first car added is already the default, so setting it again only shows a toast.
        row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars).performClick();
        assertEquals("当前车辆已是默认车辆", ShadowToast.getTextOfLatestToast());

        cars.findViewById(R.id.btn_my_cars_add_car).performClick();
        AddEditCarActivity form = follow(cars, AddEditCarActivity.class);
        ((EditText) form.findViewById(R.id.et_add_edit_car_num_num)).setText("d22222");
        form.findViewById(R.id.rl_add_edit_car_type).performClick();
        Intent toBrands = next(form, NewSelectCarFragmentActivity.class);
        // Supplies the brand picker's result straight to the form, with brand, series and model
        // ids and names, without opening the picker.
        shadowOf(form).receiveResult(toBrands, Activity.RESULT_OK, new Intent().putExtra("brand_id", 3).putExtra("brand", "本田")
                .putExtra("type_id", 31).putExtra("type", "思域").putExtra("style_id", 311).putExtra("style", "2016款"));
        // "d22222" becomes the second car's plate after upper-casing and the prefix, so saving is
        // refused and the user keeps two cars.
        click(form, "保存");
        assertEquals("您已经添加过车牌号为：闽D22222的车辆了~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state.user(token).cars.size());
    }

    @Test
    public void deletingFromTheFormACarTheServerNoLongerHasShowsTheFailureAndKeepsTheForm() throws Exception {
        String token = login("13800138000");
        State.Car gone = state.addCar(token, "闽D11111", 111);
        state.addCar(token, "闽D22222", 211);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D22222");
        clickRow(cars, "闽D11111");
        AddEditCarActivity form = follow(cars, AddEditCarActivity.class);
        // The car is removed from the state after the form has loaded it, so the delete request
        // finds no such car.
        state.user(token).cars.remove(gone);
        click(form, "删除车辆");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure arrives later, so the test idles until the toast reads 删除失败, and the form
        // must then still be open.
        idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    // ---- acting on lists, popups and child screens as a user does ----

    /** The row of a list that shows the text. */
    static View row(Activity activity, String text) {
        // Precondition: the text must sit inside a row of an AdapterView. The walk climbs from the
        // text's view to the ancestor whose parent is the list, which is the row itself.
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Chooses the list row that shows the text. */
    static void clickRow(Activity activity, String text) {
        clickRowIn(activity.getWindow().getDecorView(), text);
    }

    /**
     * Does the same climb as row, but under any root, so rows inside a popup's content view can be
     * chosen too.
     */
    static void clickRowIn(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no row shows " + text, view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // The position is taken from the row view and the id from the adapter, the same values a
        // real tap hands to the item listener.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        // Idles the main looper so the listener, and anything it posts, has run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the id nearest to the visible text: in the card or row that shows it. */
    static View near(Activity activity, String text, int id) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** On the date screen that the caller started: picks the day in its date window and saves. */
    static void pickDate(Activity caller, Class<? extends Activity> screen, LocalDate day) throws Exception {
        // Reads the intent the caller started for the date screen, opens that screen, saves the
        // day, and hands the result back.
        Intent started = next(caller, screen);
        Activity dates = open(screen, started);
        saveDate(dates, day);
        giveBack(dates, caller, started);
    }

    /**
     * The time-picker row opens a popup. Its DatePicker is set and confirmed, the screen must then
     * show the ISO date, and saving must finish the screen.
     */
    private static void saveDate(Activity dates, LocalDate day) throws Exception {
        dates.findViewById(R.id.rl_base_time_picker).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        DatePicker picker = findPicker(window.getContentView());
        // DatePicker counts months from 0, so March, which is month 3 in LocalDate, is passed as
        // 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        withText(window.getContentView(), "确定").performClick();
        assertTrue(shows(dates, day.toString()));
        click(dates, "保存");
        idleUntil(dates::isFinishing);
    }

    /**
     * Depth-first search. A leaf that is not a ViewGroup fails the loop's condition at once. Null
     * means no picker was found anywhere below.
     */
    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses "拍照" in the shown picture popup and gives the camera's photo back to the activity. */
    static void takePhoto(Activity activity) throws Exception {
        // The latest popup must be showing, and it is taken to be the picture chooser.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Idles first so pending main-looper work for the popup has run before its 拍照 row is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        clickRowIn(popup.getContentView(), "拍照");
        // Choosing 拍照 starts the camera intent. Its EXTRA_OUTPUT Uri names the file where the
        // screen expects the photo.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real 8×6 PNG at that path so the file exists when the result arrives. mkdirs
        // creates its folder first.
        File photo = new File(output.getPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The result carries no data because the photo is already in the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the caller that started it. */
    static void giveBack(Activity child, Activity caller, Intent started) {
        // Passes on the child's result code and intent as they stood when it finished, then idles
        // so the caller's onActivityResult work has run.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
