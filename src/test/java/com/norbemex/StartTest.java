package com.norbemex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbemex.app.AppStart;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.standin.ApiServer;
import com.norbemex.standin.State;
import com.telralin.UI.PPApplication;
import com.telralin.UI.GuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher, the first-run guide and the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("norbemex.api.host", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    static boolean shows(MainActivity main, String text) {
        return texts(main.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void eachTabShowsWhatTheServerAnsweredForALoggedInUserWithACar() throws Exception {
        State state = server.getState();
        String token = state.addUser("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        State.Order order = state.addOrder(token, car.id, "2026-12-20 10:00");
        state.user(token).username = "老王";
        PPApplication app = PPApplication.getInstance();
        app.setToken(token);
        app.setUid(state.user(token).id);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        String[] answered = {"闽D12345", "订单号：" + order.id, "每消费", "老王"};
        for (MainTab tab : MainTab.values()) {
            tabs.setCurrentTabByTag(tab.getTag());
            shadowOf(Looper.getMainLooper()).idle();
            final String text = answered[tab.ordinal()];
            idleUntil(() -> shows(main, text));
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tab.getTag());
            assertTrue(tab + " shown", shown != null && shown.isVisible());
        }
    }

    @Test
    public void firstRunShowsGuideThenMainScreenAndLaterRunsGoStraightToMain() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(start, GuideActivity.class)).setup().get();
        guide.findViewById(R.id.startBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class)).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (MainTab tab : MainTab.values()) {
            assertNotNull(shadowOf(tabs).getSpecByTag(tab.getTag()));
        }

        AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
        next(again, MainActivity.class);
    }
}
