package com.torrovex.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app so that settings read once at start (theme, grid, drawer) take effect: the home
 * screen is started afresh, then this process ends.
 */
public final class OsUtil {
    private OsUtil() {
    }

    public static void killSelf(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
        Process.killProcess(Process.myPid());
    }
}
