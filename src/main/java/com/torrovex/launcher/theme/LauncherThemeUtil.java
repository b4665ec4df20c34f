package com.torrovex.launcher.theme;

import android.content.Context;
import android.preference.PreferenceManager;

public final class LauncherThemeUtil {
    /** The built-in icon theme; the others add a suffix (.round, .s8, .square, .teardrop, .emui, .ios). */
    public static final String DEFAULT_THEME = "com.oro.launcher.o";

    private LauncherThemeUtil() {
    }

    /**
     * The icon theme chosen in the settings (pref_theme_package_name, written by
     * IconThemeLoader.setThemePackageName), or the built-in one.
     */
    public static String getThemePackageName(Context context, boolean forApply) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_package_name", DEFAULT_THEME);
        } catch (ClassCastException e) {
            return DEFAULT_THEME;
        }
    }
}
