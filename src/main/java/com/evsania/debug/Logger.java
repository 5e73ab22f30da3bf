/*
 * Forwards each static call, with its tag and message unchanged, to the matching android.util.Log
 * level, so callers never use Log directly.
 */
package com.evsania.debug;

import android.util.Log;

/**
 * The app's log calls, written to logcat through android.util.Log.
 */
public final class Logger {
    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private Logger() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
