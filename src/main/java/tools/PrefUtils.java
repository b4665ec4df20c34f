package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The search page's preferences: the app's default shared preferences. */
public final class PrefUtils {
    private PrefUtils() { }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
