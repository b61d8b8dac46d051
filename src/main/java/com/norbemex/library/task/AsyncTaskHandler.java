package com.norbemex.library.task;

/**
 * A job for {@link AsyncTaskClient}: doInBackground runs on a worker thread; onStart (at submit),
 * onSuccess (with the result) and onFinish (always, last) run on the main thread. The id passed to
 * each is the one the client gave the job. The callbacks do nothing unless overridden.
 */
public abstract class AsyncTaskHandler<T> {

    public void onStart(String taskId) {
    }

    /**
     * This runs on the worker thread. A RuntimeException thrown here is logged and skips
     * onSuccess.
     */
    public abstract T doInBackground(String taskId);

    public void onSuccess(String taskId, T result) {
    }

    public void onFinish(String taskId) {
    }
}
