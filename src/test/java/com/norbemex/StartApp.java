package com.norbemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norbemex.app.AppStart;
import com.norbemex.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part and no more. Starts the API server stand-in, points
 * the app at it, builds AppStart as the launcher would, follows each started activity, and prints the
 * screen it ends on. Run by name only: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start(0);
        // Set before AppStart is built, so the app reads this host when it starts.
        System.setProperty("norbemex.api.host", server.getUrl());
        try {
            Activity activity = Robolectric.buildActivity(AppStart.class).setup().get();
            Intent next;
            // Follows the chain until a screen starts nothing more; the last screen built is the
            // one printed.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // The guide only moves on when its start button is tapped; without the tap the
                // chain ends on the guide.
                if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                    activity.findViewById(R.id.startBtn).performClick();
                }
            }
            // Three seconds of idling the main looper, with short sleeps, lets answers from the
            // server reach the screen before it is printed.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + JobTest.texts(activity.getWindow().getDecorView()));
        } finally {
            // Stops the server even when a screen fails to build.
            server.stop();
        }
    }
}
