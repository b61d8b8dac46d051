/*
 * Every public method checks AppConfig.PRINT_LOG before doing any work, so when it is off not even
 * the message text is built. The varargs methods turn their parts into one line through join. json
 * turns JSON text into indented form through indent and logs it at debug level. The Throwable
 * overloads pass the exception to Log.e, so its stack trace is printed too.
 */
package com.norbemex.library.utils.logger;

import android.util.Log;

import com.norbemex.app.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide log: the given parts are joined with spaces and written to logcat, only when
 * {@link AppConfig#PRINT_LOG} is on.
 */
public final class Logger {

    private static final String TAG = "norbemex";

    private Logger() {
    }

    public static void v(Object... msg) {
        if (AppConfig.PRINT_LOG) {
            Log.v(TAG, join(msg));
        }
    }

    public static void d(Object... msg) {
        if (AppConfig.PRINT_LOG) {
            Log.d(TAG, join(msg));
        }
    }

    public static void i(Object... msg) {
        if (AppConfig.PRINT_LOG) {
            Log.i(TAG, join(msg));
        }
    }

    public static void w(Object... msg) {
        if (AppConfig.PRINT_LOG) {
            Log.w(TAG, join(msg));
        }
    }

    public static void e(Object... msg) {
        if (AppConfig.PRINT_LOG) {
            Log.e(TAG, join(msg));
        }
    }

    public static void e(Throwable tr) {
        if (AppConfig.PRINT_LOG) {
            // String.valueOf turns a null message into "null".
            Log.e(TAG, String.valueOf(tr.getMessage()), tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (AppConfig.PRINT_LOG) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }

    /** Prints a JSON object or array indented; other text as it is. */
    public static void json(String json) {
        if (AppConfig.PRINT_LOG) {
            Log.d(TAG, indent(json));
        }
    }

    private static String indent(String json) {
        // A null text becomes "" here so startsWith cannot fail, yet the fallback returned is
        // still String.valueOf(json), that is "null".
        String trimmed = json == null ? "" : json.trim();
        try {
            // toString(4) indents each level by four spaces; text that only looks like JSON and
            // fails to parse is logged unchanged.
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(4);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            return String.valueOf(json);
        }
        return String.valueOf(json);
    }

    /**
     * Each part goes through StringBuilder.append, so a null part shows as "null"; d("id", 5) logs
     * "id 5", and no parts log an empty line.
     */
    private static String join(Object[] msg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(msg[i]);
        }
        return sb.toString();
    }
}
