/*
 * Checks how commenthttputil sorts a server's JSON replies into the four CommentCallBack methods.
 * The server is a local HttpServer on a free port whose address goes into the norbemex.api.host
 * system property. Each test sets the shared reply, sends a request and calls await, which pumps
 * the main looper until the callback fires. errCode 1000 passes only info to onsuess, and other
 * codes reach onfail with code and message. 1005 or relogin also clear the token and broadcast a
 * logout, and transport or parse failures reach onnetworkfail.
 */
package com.telralin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.PPApplication;
import com.telralin.httputil.commenthttputil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** commenthttputil sorts the server's envelope into its callback. */
@RunWith(RobolectricTestRunner.class)
public class CommentHttpUtilTest {
    static HttpServer server;
    static String host;
    /**
     * Volatile because the server's handler thread reads reply and writes request, while the test
     * thread does the reverse.
     */
    static volatile String reply;
    static volatile String request;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into host after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The whole body is read before replying, so request records the method, the path with
            // its query and any form body.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // sendhttppost takes no URL yet reaches this server, so it builds its address from this
        // property.
        System.setProperty("norbemex.api.host", host);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("norbemex.api.host");
    }

    /** What the callback was told, as text. */
    static class Got extends commenthttputil.CommentCallBack {
        String what;

        @Override public void onsuess(JSONObject json) { what = "suess " + json; }
        @Override public void onrefreshsuess(JSONObject json, int w) { what = "refresh " + w + " " + json; }
        @Override public void onfail(int errCode, String errMessage) { what = "fail " + errCode + " " + errMessage; }
        @Override public void onnetworkfail() { what = "networkfail"; }
    }

    PPApplication app;
    commenthttputil http;

    @Before
    public void setUp() {
        app = PPApplication.getInstance();
        // A known token lets the tests see whether a reply cleared it.
        app.setToken("tok");
        http = commenthttputil.init(app);
        // Reset so a test can tell whether any request reached the server.
        request = null;
        // On a device the app's own task is on top; LoginActivity.isStart() reads it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Polls every 5 ms for up to 10 seconds and idles the main looper each time, since callbacks
     * are delivered through it; on timeout it fails with "no callback".
     */
    static String await(Got got) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (got.what == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no callback");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return got.what;
    }

    String get(String answer) throws Exception {
        reply = answer;
        Got got = new Got();
        http.sendhttpget(host + "/insurance?key=k1", got);
        return await(got);
    }

    @Test
    public void errCode1000HandsOnlyInfoToOnsuess() throws Exception {
        assertEquals("suess {\"name\":\"老王\"}", get("{\"errCode\":1000,\"info\":{\"name\":\"老王\"}}"));
        // A GET has an empty body, hence the trailing space after the path.
        assertEquals("GET /insurance?key=k1 ", request);
    }

    @Test
    public void otherErrCodeHandsCodeAndMessageToOnfailAndKeepsLogin() throws Exception {
        assertEquals("fail 2001 库存不足", get("{\"errCode\":2001,\"errMessage\":\"库存不足\"}"));
        assertEquals("tok", app.getToken());
        // An ordinary failure neither clears the token nor starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noConnectionNoServerOrUnreadableReplyGoToOnnetworkfail() throws Exception {
        // A reply that is not JSON counts as a network failure, not as onfail.
        assertEquals("networkfail", get("<html>502 Bad Gateway</html>"));

        int closed;
        // Opening and closing a socket leaves a port with nothing listening, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        Got got = new Got();
        http.sendhttpget("http://127.0.0.1:" + closed + "/insurance", got);
        assertEquals("networkfail", await(got));

        request = null;
        // With no active network the callback fires at once, before the looper is idled, and
        // request stays null because nothing is sent.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        got = new Got();
        http.sendhttpget(host + "/insurance", got);
        assertEquals("networkfail", got.what);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(request);
    }

    @Test
    public void reloginClearsLoginAndBroadcastsLogout1005OpensLoginNotForLoginCalls() throws Exception {
        final int[] logouts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { logouts[0]++; }
        }, new IntentFilter("com.norbemex.action.logout"));

        // errCode 1005 sets the token to empty text, sends one logout broadcast and starts
        // LoginActivity with FLAG_ACTIVITY_NEW_TASK, since it is started from the application
        // context.
        assertEquals("fail 1005 请重新登录", get("{\"errCode\":1005,\"errMessage\":\"请重新登录\"}"));
        assertEquals("", app.getToken());
        assertEquals(1, logouts[0]);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.setToken("tok2");
        // relogin 1 with another code also clears the token and broadcasts, but starts no login
        // screen.
        assertEquals("fail 2002 已在别处登录", get("{\"errCode\":2002,\"relogin\":1,\"errMessage\":\"已在别处登录\"}"));
        assertEquals("", app.getToken());
        assertEquals(2, logouts[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        app.setToken("tok2");
        reply = "{\"errCode\":1005,\"relogin\":1,\"errMessage\":\"请重新登录\"}";
        Got got = new Got();
        // sendhttpgetforlogin reports the failure but keeps the token and starts nothing, even for
        // 1005 with relogin set.
        http.sendhttpgetforlogin(host + "/insurance", got);
        assertEquals("fail 1005 请重新登录", await(got));
        assertEquals("tok2", app.getToken());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshShareAndPostVariantsPassWhatEnvelopeAndParams() throws Exception {
        reply = "{\"errCode\":1000,\"info\":{\"n\":1}}";
        Got got = new Got();
        // The refresh variant passes its int argument back as the second onrefreshsuess parameter,
        // next to info.
        http.sendhttpgetrefresh(host + "/insurance", 2, got);
        assertEquals("refresh 2 {\"n\":1}", await(got));

        got = new Got();
        // The share variant hands the whole envelope to onsuess, not just info.
        http.sendhttpgetforshare(host + "/insurance", got);
        assertEquals("suess {\"errCode\":1000,\"info\":{\"n\":1}}", await(got));

        got = new Got();
        // The map is sent as a form body, so the space may be encoded as + or %20, and the query
        // carries v=2.
        http.sendhttppost(Collections.<String, Object>singletonMap("key", "k 2"), got);
        assertEquals("suess {\"n\":1}", await(got));
        assertTrue(request, request.startsWith("POST /insurance?v=2 "));
        assertTrue(request, request.contains("key=k+2") || request.contains("key=k%202"));
        assertFalse(request.contains("GET"));
    }
}
