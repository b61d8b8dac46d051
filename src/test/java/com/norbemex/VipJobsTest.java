package com.norbemex;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.standin.State;
import com.telralin.UI.WebCommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 the VIP tab, J29 recharge and pay, J39 the WeChat pay result; the rules they rest on. */
public class VipJobsTest extends JobTest {

    /** The main screen switched to its VIP tab, as a tap on the tab does. */
    private static MainActivity vipTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTab.VIP.getTag());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row of the list that shows the text. */
    private static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void vipTabShowsLevelPrivilegesCarAndMechanicAndItsButtonsOpenTheirScreens() throws Exception {
        String token = login("13800138001");
        State.User user = state.user(token);
        State.Car car = state.addCar(token, "闽D12345", 111);
        user.recharged = 500;
        user.vipUntil = LocalDate.now().plusMonths(6).toString();
        user.mechanic = new State.Mechanic();
        user.mechanic.mec_name = "李师傅";
        user.mechanic.mec_tel = "13900000000";
        user.mechanic.mec_foryou_order = 3;

        MainActivity main = vipTab();
        waitFor(main, "再充值1000.0元即可开启下一级优惠");
        for (String text : new String[]{user.username, "闽D12345", "大众朗逸", "2015款 1.6L 自动舒适版", "未认证",
                "9.5折", "单笔充值\n￥1000.0", "免费检测", "免费洗车券", "李师傅", "为您服务过 3 个订单", "更换技师"}) {
            assertTrue(text, shows(main, text));
        }

        click(main, "未认证");
        Intent certify = next(main, AddEditCarActivity.class);
        assertEquals(AddEditCarActivity.AddEditCarMode.CERTIFICATION, certify.getSerializableExtra("INTENT_EXTRA_MODE"));
        assertEquals(car.id, ((AutoBean) certify.getSerializableExtra("INTENT_EXTRA_DATA")).getId());
        click(main, "去下单");
        next(main, ServiceProjectActivity.class);
        click(main, "更换技师");
        assertEquals("CHANGE_MEC", String.valueOf(next(main, MyExclusiveMechanicActivity.class)
                .getSerializableExtra(MyExclusiveMechanicActivity.INTENT_EXTRA_MODE)));
        main.findViewById(R.id.ibtn_main_vip_mec_call).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13900000000"));
        clickRow(main.findViewById(R.id.fhlv_main_vip_welfare), "免费洗车券");
        next(main, MyCouponsActivity.class);
        main.findViewById(R.id.ibtn_main_vip_question).performClick();
        assertEquals("http://m.carservice.example/vip/help", next(main, WebCommonActivity.class).getStringExtra("url"));
    }
}
