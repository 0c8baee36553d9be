package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (not served by any registry here): the calls the app
 * makes, forwarded to android.util.Log.
 */
public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void e() {
        Log.e(TAG, "");
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d() {
        Log.d(TAG, "");
    }

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
