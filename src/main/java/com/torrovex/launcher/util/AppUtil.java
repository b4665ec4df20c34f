package com.torrovex.launcher.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public final class AppUtil {
    private AppUtil() {
    }

    /** Whether the user has granted this app usage access (Settings > Apps > Special access). */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
