package com.torrovex.launcher.switchwidget.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** Checks the tiles make before they change system settings. */
public final class SwitchWidgetUtil {
    private SwitchWidgetUtil() {
    }

    /**
     * Whether the app may write system settings. Without the permission it opens the screen that grants it and
     * answers false, so the tile changes nothing.
     */
    public static boolean checkWritePermission(Context context) {
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /** From Android 10 on, an app that targets it may no longer switch Wi-Fi itself. */
    public static boolean cannotToggleWifi(Context context) {
        return Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29;
    }
}
