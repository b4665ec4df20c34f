package com.torrovex.launcher.compat;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

public final class LauncherAppsCompat {
    private LauncherAppsCompat() {
    }

    /** Every launchable activity of the user, or null when the service is missing. */
    public static List<LauncherActivityInfo> getActivityList(LauncherApps launcherApps, UserHandle user) {
        return launcherApps == null ? null : launcherApps.getActivityList(null, user);
    }
}
