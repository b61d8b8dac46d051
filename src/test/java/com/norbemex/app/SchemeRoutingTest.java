/*
 * Feeds app links to PPCarScheme and checks which screen each one starts and with what extras,
 * reading the starts recorded on the application. A listener on the default Dispatcher catches the
 * order tab redirect. It is removed in a finally block so it does not outlive the test.
 */
package com.norbemex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.dispatcher.OnReceiveListener;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.OrderTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.telralin.UI.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PPCarScheme opens the screen a link's host and path name, with the link's values. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRoutingTest {

    /**
     * Takes the next start recorded on the application, fails unless it targets the given screen,
     * and returns its intent for further checks.
     */
    private static Intent next(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void linksOpenTheirScreenTabOrWebPageAndUnknownLinksOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        final List<Object> redirects = new ArrayList<>();
        OnReceiveListener listener = new OnReceiveListener() {
            @Override
            public void onReceive(DataType type, Object data) {
                if (type == DataType.MAIN_ORDER_PAGE_REDIRECT) {
                    redirects.add(data);
                }
            }
        };
        Dispatcher.getDefault().register(listener);
        try {
            // The id query value becomes the detail screen's integer id extra.
            PPCarScheme.startScheme(activity, "norbemex://orders/detail?id=42");
            assertEquals(42, next(OrderDetailActivity.class).getIntExtra("INTENT_EXTRA_ID", 0));

            // vip://home is not the first action under its host, and a push opens it without an activity.
            PPCarScheme.startScheme(app, "norbemex://vip/home");
            Intent tab = next(MainActivity.class);
            assertEquals(MainTab.VIP, tab.getSerializableExtra(Constant.INTENT_EXTRA_DATA));
            // Because the start comes from the application context rather than an activity,
            // Android needs FLAG_ACTIVITY_NEW_TASK on the intent.
            assertTrue((tab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            PPCarScheme.startScheme(activity, "norbemex://orders/insurance");
            assertEquals(MainTab.ORDER, next(MainActivity.class).getSerializableExtra(Constant.INTENT_EXTRA_DATA));
            // The redirect is posted, so the looper must run before it is counted; it carries the
            // insurance tab's ordinal.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, redirects.size());
            assertEquals(OrderTab.ORDER_INSURANCE.ordinal(), redirects.get(0));

            // Surrounding spaces are trimmed before the web page opens.
            PPCarScheme.startScheme(activity, " https://m.example.com/act?id=7 ");
            assertEquals("https://m.example.com/act?id=7", next(WebCommonActivity.class).getStringExtra("url"));

            PPCarScheme.startScheme(activity, "norbemex://nowhere/home");
            // An unknown host, or a detail link with no id, starts nothing.
            PPCarScheme.startScheme(activity, "norbemex://orders/detail");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Dispatcher.getDefault().remove(listener);
        }
    }
}
