package com.welrovan.auto.wallpaper.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The auto wallpaper settings live in the app's default preferences (LauncherPrefs migrates them there). */
public final class Prefs {
    private Prefs() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
