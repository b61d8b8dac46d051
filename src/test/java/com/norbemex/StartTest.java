/*
 * Robolectric tests of the launch path and the main screen. One seeds a user with a car, an order
 * and a name, then switches through every MainTab and checks that each tab's fragment is visible
 * and shows what the server answered. The other follows AppStart to the guide and MainActivity,
 * then launches again in the same test and expects MainActivity straight away.
 */
package com.norbemex;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.norbemex.app.AppStart;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.standin.State;
import com.telralin.UI.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the first-run guide and the main screen with its four tabs. */
public class StartTest extends JobTest {

    @Test
    public void eachTabShowsWhatTheServerAnsweredForALoggedInUserWithACar() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        State.Order order = state.addOrder(token, car.id, "2026-12-20 10:00");
        state.user(token).username = "老王";

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Indexed by tab.ordinal(), so these texts must follow the declaration order of MainTab.
        String[] answered = {"闽D12345", "订单号：" + order.id, "每消费", "老王"};
        for (MainTab tab : MainTab.values()) {
            tabs.setCurrentTabByTag(tab.getTag());
            // Runs the tab switch's fragment transaction before the visibility check.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(main, answered[tab.ordinal()]);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tab.getTag());
            assertTrue(tab + " shown", shown != null && shown.isVisible());
        }
    }

    @Test
    public void firstRunShowsGuideThenMainScreenAndLaterRunsGoStraightToMain() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        GuideActivity guide = follow(start, GuideActivity.class);
        guide.findViewById(R.id.startBtn).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (MainTab tab : MainTab.values()) {
            assertNotNull(shadowOf(tabs).getSpecByTag(tab.getTag()));
        }

        // The first run has passed the guide, so this second launch must go directly to
        // MainActivity.
        AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
        next(again, MainActivity.class);
    }
}
