package com.daltara.spsresident.utils;

import android.util.Log;

/**
 * Log output that is switched off unless debug mode is on (the application turns it on for
 * debuggable builds). Errors are always logged.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "spsresident";
    private static boolean debug = false;

    public static void enableDebugMode(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Exception e) {
        if (debug) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * Prints a message under the default tag.
     */
    public static void p(String msg) {
        if (debug) {
            Log.d(DEFAULT_TAG, String.valueOf(msg));
        }
    }
}
