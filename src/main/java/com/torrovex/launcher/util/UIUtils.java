package com.torrovex.launcher.util;

import android.app.AlertDialog;

import com.torrovex.launcher.Launcher;
import com.welrovan.oreo.R;

/** The home-screen lock (ui_desktop_lock_desktop): once unlocked from its dialog, it stays open for five minutes. */
public class UIUtils {
    private static final long UNLOCK_TIME = 5 * 60 * 1000L;
    private static long sUnlockedAt = -UNLOCK_TIME;

    /** Whether the last unlock is more than five minutes ago, so that the lock holds again. */
    public static boolean isUnlockOver5Minute() {
        return android.os.SystemClock.elapsedRealtime() - sUnlockedAt > UNLOCK_TIME;
    }

    /** Says the home screen is locked; Unlock opens it for five minutes. */
    public static void showDesktopLockDialog(Launcher launcher) {
        new AlertDialog.Builder(launcher)
                .setMessage(R.string.desktop_locked_message)
                .setPositiveButton(R.string.desktop_unlock, (dialog, which) ->
                        sUnlockedAt = android.os.SystemClock.elapsedRealtime())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
