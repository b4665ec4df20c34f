package com.taboola.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the news SDK's own settings store: the publisher, this install's id and the last remote
 * config, kept in one SharedPreferences file.
 */
public final class SdkPreferences {
    private static final String FILE = "news_sdk_prefs";
    private static final String PUBLISHER = "publisher";
    private static final String UUID = "uuid";
    private static final String CONFIG = "config";

    private SdkPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPublisher(Context context) {
        return prefs(context).getString(PUBLISHER, "");
    }

    public static void setPublisher(Context context, String publisher) {
        prefs(context).edit().putString(PUBLISHER, publisher).apply();
    }

    public static String getUuid(Context context) {
        return prefs(context).getString(UUID, "");
    }

    public static void setUuid(Context context, String uuid) {
        prefs(context).edit().putString(UUID, uuid).apply();
    }

    public static String getConfig(Context context) {
        return prefs(context).getString(CONFIG, "");
    }

    public static void setConfig(Context context, String config) {
        prefs(context).edit().putString(CONFIG, config).apply();
    }
}
