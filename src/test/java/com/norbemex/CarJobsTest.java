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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.car.maintain.CarQuestionActivity;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.standin.State;
import com.telralin.UI.mine.CarModelActivity;
import com.telralin.UI.mine.NewSelectCarFragmentActivity;
import com.telralin.common.UserSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 my cars, J7 add or edit a car, J8 inspection and insurance dates, J38 group-buy insurance details. */
public class CarJobsTest extends JobTest {

    @Test
    public void myCarsFromTheMyTabSetsTheDefaultDeletesAfterConfirmAndOpensTheHandbook() throws Exception {
        String token = login("13800138000");
        State.Car first = state.addCar(token, "闽D11111", 111);
        State.Car second = state.addCar(token, "闽D22222", 211);
        State.Order order = state.addOrder(token, first.id, "2026-12-20 10:00", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainTab.MY.getTag());
        waitFor(main, "我的车辆");
        clickRow(main, "我的车辆");
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D22222");
        assertTrue(shows(cars, "丰田卡罗拉") && shows(cars, "2015款 1.6L 自动舒适版"));

        row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars).performClick();
        idleUntil(() -> "默认车辆".contentEquals(((TextView) row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars)).getText()));
        assertEquals(1, second.isdefault);
        assertEquals(0, first.isdefault);
        assertEquals("设为默认", ((TextView) row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars)).getText().toString());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> UserSet.getCurrentCar() != null && "闽D22222".equals(UserSet.getCurrentCar().getPlate_numbers()));
        waitFor(again, "闽D22222");

        row(cars, "闽D11111").findViewById(R.id.btn_list_item_my_cars_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除当前车辆？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !shows(cars, "闽D11111"));
        assertNull(state.user(token).car(first.id));
        assertEquals("闽D11111", order.deletedCar.plate_numbers);
        assertFalse(row(cars, "闽D22222").findViewById(R.id.btn_list_item_my_cars_delete).isEnabled());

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
        question.findViewById(R.id.tv_car_question_car_num).performClick();
        Intent started = next(question, MyCarsActivity.class);
        MyCarsActivity cars = open(MyCarsActivity.class, started);
        waitFor(cars, "选择车辆");
        waitFor(cars, "闽D22222");
        clickRow(cars, "闽D22222");
        assertTrue(cars.isFinishing());
        giveBack(cars, question, started);
        assertTrue(shows(question, "闽D22222"));
    }

    @Test
    public void carTabWithNoCarAddsACarOfTheChosenBrandSeriesAndModel() throws Exception {
        String token = login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "添加车辆");
        click(main, "添加车辆");
        Intent toForm = next(main, AddEditCarActivity.class);
        AddEditCarActivity form = open(AddEditCarActivity.class, toForm);
        ((EditText) form.findViewById(R.id.et_add_edit_car_num_num)).setText("d12345");
        ((EditText) form.findViewById(R.id.et_add_edit_car_mileage)).setText("23000");
        form.findViewById(R.id.rl_add_edit_car_type).performClick();
        Intent toBrands = next(form, NewSelectCarFragmentActivity.class);
        NewSelectCarFragmentActivity brands = open(NewSelectCarFragmentActivity.class, toBrands);
        waitFor(brands, "丰田");
        assertTrue(texts(brands.getWindow().getDecorView()).contains("本田|B|大众|D|丰田|F|"));
        clickRow(brands, "大众");
        waitFor(brands, "帕萨特");
        clickRow(brands, "朗逸");
        Intent toModels = next(brands, CarModelActivity.class);
        CarModelActivity models = open(CarModelActivity.class, toModels);
        waitFor(models, "2017款 1.4TSI 自动豪华版");
        clickRow(models, "2017款 1.4TSI 自动豪华版");
        giveBack(models, brands, toModels);
        giveBack(brands, form, toBrands);
        assertTrue(shows(form, "大众朗逸") && shows(form, "2017款 1.4TSI 自动豪华版"));

        click(form, "保存");
        idleUntil(form::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        State.Car car = state.user(token).cars.get(0);
        assertEquals("闽D12345", car.plate_numbers);
        assertEquals("大众/朗逸/2017款 1.4TSI 自动豪华版/23000", car.brand + "/" + car.type + "/" + car.carStyleName + "/" + car.mileage);
        assertEquals(1, car.isdefault);
        giveBack(form, main, toForm);
        waitFor(main, "大众 | 朗逸");
        waitFor(main, "闽D12345");
        MyCarsActivity.startActivity(main);
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        waitFor(cars, "闽D12345");
        assertTrue(shows(cars, "2017款 1.4TSI 自动豪华版"));
    }

    // ---- acting on lists, popups and child screens as a user does ----

    /** The row of a list that shows the text. */
    static View row(Activity activity, String text) {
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

    static void clickRowIn(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no row shows " + text, view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the caller that started it. */
    static void giveBack(Activity child, Activity caller, Intent started) {
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
