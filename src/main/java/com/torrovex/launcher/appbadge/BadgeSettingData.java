/*
 * Static helpers over LauncherPrefs for badge settings, plus a check on whether this app's
 * notification listener has access.
 */
package com.torrovex.launcher.appbadge;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;

import com.torrovex.launcher.notification.NotificationListener;
import com.torrovex.launcher.setting.LauncherPrefs;

public final class BadgeSettingData {

    /**
     * Stores the Badge Position
     */
    public static void setBadgePosition(int position, Context context) {
        // Writes under the same key that both activities read with default 1.
        LauncherPrefs.putInt(context, position, "pref_badge_position");
    }

    /**
     * Returns Badge Color Code
     *
     * @return Badge Color
     */
    public static int getBadgeColor(Context context) {
        // Color.RED is returned when no color is stored.
        return LauncherPrefs.getIntCustomDefault(context, Color.RED, "pref_badge_color");
    }

    public static boolean isNotificationListenerServiceEnabled(Context context) {
        // This secure setting lists the enabled notification listener components as a single
        // string.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            // A substring match on the class's full name is what counts as enabled.
            return flat.contains(NotificationListener.class.getName());
        }
        // A null or empty setting means no listener is enabled.
        return false;
    }
}
