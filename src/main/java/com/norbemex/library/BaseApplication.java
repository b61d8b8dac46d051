/*
 * Keeps the running application in a static field so static helpers can reach its Handler, a
 * lazily opened SQLite database and an async task client without a Context. The field is set in
 * onCreate, so before that the helpers do nothing and getDefaultSqliteDatabase returns null.
 * Subclasses implement openOrCreateDatabase, which is expected to assign mDatabase.
 */
package com.norbemex.library;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.norbemex.library.task.AsyncTaskClient;
import com.norbemex.library.task.AsyncTaskHandler;

public abstract class BaseApplication extends Application {

    protected static BaseApplication mApplication;
    /**
     * Created during field initialisation, so it binds to the Looper of the thread constructing
     * the application, and runnables from postDelayed run there.
     */
    protected Handler mHandler = new Handler();
    protected SQLiteDatabase mDatabase;
    private AsyncTaskClient client = new AsyncTaskClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before CrashHandler.start because the crash handler's restart step reads the context
        // back through getInstance.
        mApplication = this;
        CrashHandler.start(mApplication);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        clearRunnable();
    }

    private void clearRunnable() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // those posted through postDelayed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static SQLiteDatabase getDefaultSqliteDatabase() {
        BaseApplication baseApplication = getInstance();
        if (baseApplication != null) {
            // Reopens when the database was never opened or has been closed. The reference
            // returned is whatever openOrCreateDatabase left in mDatabase.
            if (baseApplication.mDatabase == null || !baseApplication.mDatabase.isOpen()) {
                baseApplication.openOrCreateDatabase();
            }
            return baseApplication.mDatabase;
        }
        return null;
    }

    public static BaseApplication getInstance() {
        return mApplication;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        BaseApplication baseApplication = getInstance();
        if (baseApplication != null) {
            baseApplication.mHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        BaseApplication baseApplication = getInstance();
        if (baseApplication != null) {
            baseApplication.mHandler.removeCallbacks(runnable);
        }
    }

    public static void submitAsyncTask(AsyncTaskHandler<?> task){
        BaseApplication baseApplication = getInstance();
        if (baseApplication != null) {
            baseApplication.client.submitTask(task);
        }
    }
    public abstract void openOrCreateDatabase();
}
