/*
 * Checks that AsyncTaskClient runs a handler's doInBackground on another thread and calls onStart,
 * onSuccess and onFinish in that order, with the last two on the main thread. Each test records
 * callback names in the shared events list and then polls with waitFor. The polling also drains
 * the Robolectric main looper, which is what runs callbacks posted to it. A job whose
 * doInBackground throws is expected to reach onFinish without onSuccess.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbemex.library.task.AsyncTaskClient;
import com.norbemex.library.task.AsyncTaskHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Jobs work off the main thread and report back on it: start, success with the result, finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class AsyncTaskClientTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts with this log empty.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Polls at most 500 times, 10 ms apart, so about five seconds; on timeout it returns silently
     * and the assertions after it fail. Idling the paused main looper runs whatever the client
     * posted there, since the test thread is that looper's thread.
     */
    private void waitFor(String lastEvent) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(lastEvent); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultComesBackOnTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        // A one-element array lets the anonymous handler record the worker thread while the
        // captured variable stays final.
        final Thread[] worker = new Thread[1];
        new AsyncTaskClient().submitTask(new AsyncTaskHandler<Integer>() {
            @Override
            public void onStart(String taskId) {
                events.add("start");
            }

            @Override
            public Integer doInBackground(String taskId) {
                worker[0] = Thread.currentThread();
                return 42;
            }

            @Override
            public void onSuccess(String taskId, Integer result) {
                assertSame(main, Thread.currentThread());
                events.add("success " + result);
            }

            @Override
            public void onFinish(String taskId) {
                assertSame(main, Thread.currentThread());
                events.add("finish");
            }
        });
        waitFor("finish");

        // Shows that doInBackground ran on a thread other than the test thread.
        assertNotSame(main, worker[0]);
        // Exactly three events: start, success carrying the 42 returned by doInBackground
        // unchanged, then finish.
        assertEquals(3, events.size());
        assertEquals("start", events.get(0));
        assertEquals("success 42", events.get(1));
        assertEquals("finish", events.get(2));
    }

    @Test
    public void failedJobOnlyFinishes() throws Exception {
        new AsyncTaskClient().submitTask(new AsyncTaskHandler<String>() {
            @Override
            public String doInBackground(String taskId) {
                // The exception must not reach the test; the client is expected to swallow it and
                // skip onSuccess.
                throw new IllegalStateException("no cache");
            }

            @Override
            public void onSuccess(String taskId, String result) {
                events.add("success");
            }

            @Override
            public void onFinish(String taskId) {
                events.add("finish");
            }
        });
        waitFor("finish");

        assertTrue(events.contains("finish"));
        // One event means onSuccess never ran; onStart is not overridden here, so it adds nothing.
        assertEquals(1, events.size());
    }
}
