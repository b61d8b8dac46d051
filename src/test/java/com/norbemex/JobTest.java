package com.norbemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.standin.ApiServer;
import com.norbemex.standin.State;
import com.telralin.UI.PPApplication;
import com.telralin.poputil.AnimationLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh API server stand-in for each test with the app pointed at it, a
 * logged-in user seeded in it, and the helpers that act on screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected ApiServer server;
    protected State state;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so the server's URL is read back for the app.
        server = new ApiServer().start(0);
        state = server.getState();
        // Set before any screen opens, since the app's requests go to this host.
        System.setProperty("norbemex.api.host", server.getUrl());
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so this one is stopped to free its port.
        server.stop();
    }

    /**
     * Each test starts as a new process does: the app's event bus and its local broadcasts reach no
     * screen of an earlier test (those screens are never destroyed, and both are process-wide), and
     * the older screens' loading dialog, one for the process, is not one an earlier test left open.
     */
    @Before
    public void forgetEarlierScreens() throws Exception {
        Dispatcher.release();
        // Clearing the private static singleton makes the next getInstance build a manager with no
        // receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field loading = AnimationLoadingDialog.class.getDeclaredField("dialog");
        loading.setAccessible(true);
        loading.set(null, null);
    }

    /** Seeds a user in the stand-in and keeps its session in the app, as a login does; returns its token. */
    protected String login(String phone) {
        String token = state.addUser(phone);
        PPApplication app = PPApplication.getInstance();
        app.setToken(token);
        app.setUid(state.user(token).id);
        app.setTel(phone);
        return token;
    }

    /** Runs the main looper until done answers true (the stand-in's answers come back on it). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // A condition that never turns true fails after ten seconds instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Builds and shows the activity for the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity's next started intent, which must name the expected screen. */
    public static Intent next(Activity activity, Class<?> expected) {
        // Taking the intent removes it from the queue, so the next call sees the one started after
        // it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started next, which must be the expected one. */
    public static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        return open(expected, next(activity, expected));
    }

    /** The texts of the visible text views under view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden or gone subtrees add nothing, so their texts never match.
        if (view.getVisibility() != View.VISIBLE) return "";
        // An empty text view still adds "|", which gives the "||" in expected strings. For
        // example, views "2" and "350元" give "2|350元|".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Waits until the screen shows the text. */
    public static void waitFor(Activity activity, String text) throws Exception {
        idleUntil(() -> shows(activity, text));
    }

    /** The first visible text view under view whose text is the given one, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the visible view that shows the text, or its nearest clickable parent (a row). */
    public static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Runs what the click posted so callers can assert at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
