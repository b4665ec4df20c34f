package com.midelor.launcherguide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Lets the user pick this app as the default home: briefly enables the empty HOME activity
 * setting.HomeReset, so that the system sees a new home app and forgets the stored default, then
 * starts HOME, which shows the chooser, and disables the empty activity again.
 */
public final class HomeReset {
    private HomeReset() {
    }

    public static void reset(Activity activity) {
        resetHome(activity);
    }

    public static void resetHome(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName fakeHome = new ComponentName(context, com.torrovex.launcher.setting.HomeReset.class);
        pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
        pm.setComponentEnabledSetting(fakeHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
