package com.norbemex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.norbemex.app.AppStart;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.standin.ApiServer;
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
