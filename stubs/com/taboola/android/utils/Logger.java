package com.taboola.android.utils;

import android.util.Log;

/** Stand-in for the news SDK's logger: debug, warning and error lines to the Android log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
