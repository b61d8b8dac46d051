package com.norbemex.library.task;

import android.os.Handler;
import android.os.Looper;

import com.norbemex.library.utils.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs AsyncTaskHandler jobs one after another on a worker thread, in the order they were
 * submitted, and hands their results to the main thread. A job whose doInBackground throws gets no
 * onSuccess, only onFinish.
 */
public class AsyncTaskClient {

    /**
     * A single thread runs jobs strictly in order, so one slow job delays every job after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mNextId = new AtomicInteger();

    public <T> void submitTask(final AsyncTaskHandler<T> task) {
        final String taskId = String.valueOf(mNextId.incrementAndGet());
        // onStart runs on whichever thread calls submitTask, before the job is queued.
        task.onStart(taskId);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground(taskId);
                    // onSuccess and onFinish share one post, so no other posted work runs between
                    // them.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(taskId, result);
                            task.onFinish(taskId);
                        }
                    });
                } catch (RuntimeException e) {
                    Logger.e(e);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFinish(taskId);
                        }
                    });
                }
            }
        });
    }
}
