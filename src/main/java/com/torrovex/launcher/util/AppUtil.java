package com.torrovex.launcher.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

public final class AppUtil {
    private AppUtil() {
    }

    /**
     * The prime check: true once the prime key was bought ("is_purchased") or while a prime
     * subscription is held ("is_sub_user"). PrimeActivity writes both flags through LauncherPrefs
     * into the default preferences, from the purchases the billing client reports.
     */
    public static boolean isPrimeUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("is_purchased", false) || prefs.getBoolean("is_sub_user", false);
    }

    /** Whether the user has granted this app usage access (Settings > Apps > Special access). */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
