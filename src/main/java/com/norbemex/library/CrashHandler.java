/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it logs the
 * throwable and writes its stack trace to a timestamped file in the log directory. It then marks
 * the crash in shared preferences and schedules the launch activity to start about a second later.
 * Finally it hands the crash to whichever handler was the default before start ran. start must run
 * after BaseApplication stores its instance, since the restart step reads the context from there.
 */
package com.norbemex.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norbemex.library.utils.StorageUtils;
import com.norbemex.library.utils.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mExceptionHandler;

    public static void start(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }

    CrashHandler(Context context) {
        // The constructor is evaluated before setDefaultUncaughtExceptionHandler in start, so this
        // captures the handler being replaced rather than this one.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.e(e);
        String log = saveToFile(e);
        // Runs on a fresh thread; the crashed thread waits for it so the crash flag and alarm are
        // set before the prior handler ends the process. An error on that thread is only logged,
        // so the wait always ends.
        Thread restart = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getInstance();
                context.getSharedPreferences("crash", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("iscrash", true)
                        .commit();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

                PendingIntent restartIntent = PendingIntent.getActivity(
                        context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device; the launch intent fires
                // about 1000 ms after the crash.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 重启应用，得使用PendingIntent
            }
        });
        restart.setUncaughtExceptionHandler((thread, error) -> Logger.e(error));
        restart.start();
        try {
            restart.join();
        } catch (InterruptedException ie) {
            // Restores the interrupt status that join cleared, then continues to the prior handler
            // anyway.
            Thread.currentThread().interrupt();
        }
        mExceptionHandler.uncaughtException(t, e);
    }

    private String saveToFile(Throwable e) {
        // The name carries the crash time to the second, as yyyy-MM-dd_HH-mm-ss.txt. Two crashes
        // in the same second share one name, and the later one replaces the earlier because
        // FileOutputStream truncates.
        File f = new File(StorageUtils.getLogDir(), new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.SIMPLIFIED_CHINESE).format(new Date()) + ".txt");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // getBytes encodes with the platform default charset.
            fos.write(Log.getStackTraceString(e).getBytes());
        } catch (Exception sse) {
            Logger.e(sse);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    // ignore
                }
            }
        }
        // Returned whether or not the write succeeded; failures surface only through the Logger
        // call above.
        return f.getAbsolutePath();
    }
}
