package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The eye-protection settings in the default preferences, where EyeProtectionActivity and the
 * overlay read the colour, brightness and timing keys too. isEnabled and isProtectionEnabled are
 * one switch; "active" records whether the timing window currently shows the overlay.
 */
public final class EyeProtectionPrefs {
    static final String KEY_ENABLED = "pref_eye_protection";
    static final String KEY_ACTIVE = "pref_eye_protection_active";
    static final String KEY_START = "pref_protection_start_time";
    static final String KEY_END = "pref_protection_end_time";

    private EyeProtectionPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static boolean isProtectionEnabled(Context context) {
        return isEnabled(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    public static void setProtectionActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_ACTIVE, active).commit();
    }

    /** "H:mm", as the time pickers store it; 22:00 until set. */
    public static String getStartTime(Context context) {
        return prefs(context).getString(KEY_START, "22:00");
    }

    /** "H:mm"; 7:00 until set. */
    public static String getEndTime(Context context) {
        return prefs(context).getString(KEY_END, "7:00");
    }
}
