/*
 * Robolectric tests drive the app through push-service broadcasts, a customer-service call, an
 * uncaught crash and the full-screen image viewer, and check what the user would get. The send
 * helper delivers each broadcast and runs the main looper so receivers act before the assertions.
 * Screens read their data from the server state that the tests seed through state and login.
 * ShadowTaskManager records every task the app asks to bring to the front into one static list, so
 * the call test clears that list before the call begins.
 */
package com.norbemex;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norbemex.app.AppStart;
import com.norbemex.app.Constant;
import com.norbemex.app.PhoneReceiver;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.images.ImageShowActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.standin.State;
import com.sun.net.httpserver.HttpServer;
import com.telralin.UI.PPApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, phone call, crash relaunch, full-screen images. */
@Config(shadows = PushCallCrashImagesJobsTest.ShadowTaskManager.class)
public class PushCallCrashImagesJobsTest extends JobTest {

    /** A broadcast as the push service or the phone sends it, delivered to the registered receivers. */
    private static void send(Intent intent) {
        // sendBroadcast only queues the delivery; the receivers run when the main looper is idled
        // on the next line.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Receivers read the JSON body from EXTRA_MESSAGE under the ACTION_MESSAGE action, which is
     * the shape the push service gives its messages.
     */
    private static Intent pushMessage(String json) {
        return new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, json);
    }

    /**
     * Reads the shadow NotificationManager, so the tests see every notification posted so far
     * without any UI.
     */
    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushBindKeepsTheIdsAndAMessageNotifiesAndItsTapOpensTheLinkedScreen() throws Exception {
        // login yields the token that state needs to add a car and an order for this user; the
        // order's id is what the pushed link carries.
        String token = login("13800138000");
        State.Order order = state.addOrder(token, state.addCar(token, "闽D12345", 111).id, "2026-12-20 10:00");

        // Only response_params matter to the app: its user_id and channel_id are what the next two
        // assertions expect PPApplication to keep, e.g. u42 and c7.
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, ("{\"request_id\":\"r1\",\"response_params\":"
                        + "{\"appid\":\"a1\",\"user_id\":\"u42\",\"channel_id\":\"c7\"}}").getBytes(StandardCharsets.UTF_8));
        send(bind);
        assertEquals("u42", PPApplication.getPushuserid());
        assertEquals("c7", PPApplication.getPushchanelid());

        send(pushMessage("{\"title\":\"订单已确认\",\"description\":\"技师将准时上门\","
                + "\"pkg_content\":\"norbemex://orders/detail?id=" + order.id + "\"}"));
        Notification shown = notifications().get(0);
        assertEquals("订单已确认", shadowOf(shown).getContentTitle().toString());
        assertEquals("技师将准时上门", shadowOf(shown).getContentText().toString());

        // A tap delivers the PendingIntent's saved intent; opening MainActivity with it must start
        // OrderDetailActivity with the order id in INTENT_EXTRA_ID.
        MainActivity main = open(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(order.id, next(main, OrderDetailActivity.class).getIntExtra("INTENT_EXTRA_ID", 0));
    }

    @Test
    public void washPaidPushBecomesTheWashBroadcastAndATappedNotificationOpensTheCarTab() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        // Listens on the local broadcast manager, where the wash-payment push should surface, and
        // records each action heard.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(Constant.BROADCAST_ACTION_WASH_CAR_PAY_SUCCESS));

        send(pushMessage("{\"title\":\"洗车\",\"description\":\"支付成功\",\"pkg_content\":\"norbemex://carwash/paysuccess\"}"));
        assertEquals(1, heard.size());
        // The paysuccess link becomes the single broadcast counted above and posts no notification
        // at all.
        assertTrue(notifications().isEmpty());

        // Only the current receiver hears the push service: the old one is not registered for it.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(
                new Intent(PushMessageReceiver.ACTION_MESSAGE), 0).size());

        // A notification click from the push service must open MainActivity on the CAR tab, passed
        // as the serializable INTENT_EXTRA_DATA.
        send(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(MainTab.CAR, tab.getSerializableExtra(Constant.INTENT_EXTRA_DATA));
    }

    /** Keeps the tasks brought to the front, which Robolectric's ActivityManager ignores. */
    @Implements(ActivityManager.class)
    public static class ShadowTaskManager extends ShadowActivityManager {
        /**
         * Static, so it outlives each test and each application instance; a test must clear it
         * before counting moves.
         */
        static final List<Integer> MOVED = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            // Records only: no task order changes, so the assertion compares just the ids asked
            // for.
            MOVED.add(taskId);
        }
    }

    @Test
    public void callButtonAsksThenCallsAndTheAppComesBackWhenTheCallEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the app neither asks for CALL_PHONE nor is
        // refused READ_PHONE_STATE during the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        String token = login("13800138000");
        State.Order order = state.addOrder(token, state.addCar(token, "闽D12345", 111).id, "2026-12-20 10:00");
        MainActivity main = open(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTab.ORDER.getTag());
        waitFor(main, "订单号：" + order.id);

        // The confirmation dialog lists the service number first; its positive button must start
        // ACTION_CALL with the tel: form of that number.
        click(main, "联系客服");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("12345678900|"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678900", call.getDataString());

        // The call keeps the screen's task to bring back; Robolectric numbers every task 0, which
        // PhoneReceiver takes for none, so the task gets the number a device would give it.
        assertEquals(main.getTaskId(), PhoneReceiver.getCurrentTaskId());
        PhoneReceiver.setCurrentTaskId(7);
        ShadowTaskManager.MOVED.clear();
        // The outgoing call, then OFFHOOK, must leave the task where it is; only the return to
        // IDLE moves task 7 to the front, and it does so exactly once.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(ShadowTaskManager.MOVED.isEmpty());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Collections.singletonList(7), ShadowTaskManager.MOVED);
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogDirAndTheAppIsStartedAgain() throws Exception {
        // The handler ends by passing the crash to the handler it replaced, which on a device ends the
        // process; this JVM has none, so it reports a NullPointerException from the handler's thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("broken on purpose");
        });
        crashing.start();
        // join waits until the handler has run on the crashing thread, so the log and the relaunch
        // alarm are in hand before the polling below.
        crashing.join();

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarm is set by the handler, so the test idles until one is scheduled before taking
        // it.
        idleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm relaunch = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AppStart.class.getName(),
                shadowOf(relaunch.operation).getSavedIntent().getComponent().getClassName());
        // One file a second: the handlers that earlier tests' applications installed may run too.
        File[] logs = StorageUtils.getLogDir().listFiles();
        assertTrue(logs.length > 0);
        // Each log file present must hold the crash message, whichever application's handler wrote
        // it.
        for (File log : logs) {
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: broken on purpose"));
        }
    }

    @Test
    public void fullScreenImagesLoadFromAFileAndAUrlAndPage() throws Exception {
        // One 40 by 30 PNG serves both pages, so a loaded page is recognised by a bitmap width of
        // 40.
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "license.png");
        Files.write(file.toPath(), png.toByteArray());
        // Port 0 lets the system pick a free loopback port, which is read back when the URL is
        // built.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same PNG bytes, so the /question.png in the URL only has to look
        // like an image path.
        pictures.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        try {
            String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/question.png";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                    .putExtra(ImageShowActivity.SHOW_IMAGE, new String[]{file.getPath(), url})
                    .putExtra(ImageShowActivity.SHOW_INDEX, 1);
            ImageShowActivity show = open(ImageShowActivity.class, intent);
            waitFor(show, "2/2");
            Gallery gallery = show.findViewById(R.id.image_gallery);
            for (int i = 0; i < 2; i++) {
                final ImageView page = (ImageView) gallery.getChildAt(i);
                // A page counts as loaded once its drawable is a bitmap of the picture's full
                // width; this covers the file page and the downloaded page alike.
                idleUntil(() -> page.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 40);
            }
            gallery.setSelection(0);
            // Selecting the first page must move the counter to 1/2.
            waitFor(show, "1/2");
        } finally {
            // Stop delay 0 closes the server at once, even when an assertion fails.
            pictures.stop(0);
        }
    }
}
