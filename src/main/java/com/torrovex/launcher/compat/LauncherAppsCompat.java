package com.torrovex.launcher.compat;

import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.view.Window;

import java.util.List;

public final class LauncherAppsCompat {
    private LauncherAppsCompat() {
    }

    /** Every launchable activity of the user, or null when the service is missing. */
    public static List<LauncherActivityInfo> getActivityList(LauncherApps launcherApps, UserHandle user) {
        return launcherApps == null ? null : launcherApps.getActivityList(null, user);
    }

    /** Lets the window draw under clear status and navigation bars. */
    public static void applyTransparentSystemBars(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
