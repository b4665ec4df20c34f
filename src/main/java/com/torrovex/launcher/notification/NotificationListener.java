package com.torrovex.launcher.notification;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;

/**
 * Counts the notifications shown for each package, for the badges on the home screen icons. The system binds
 * it once the user grants notification access; each change is broadcast as ACTION_BADGES_CHANGED.
 */
public class NotificationListener extends NotificationListenerService {
    public static final String ACTION_BADGES_CHANGED = "com.welrovan.oreo.action_badges_changed";
    private static final HashMap<String, Integer> sCounts = new HashMap<>();

    /** How many notifications the package shows now. */
    public static int getCount(String packageName) {
        synchronized (sCounts) {
            Integer count = sCounts.get(packageName);
            return count == null ? 0 : count;
        }
    }

    @Override
    public void onListenerConnected() {
        recount();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        recount();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        recount();
    }

    private void recount() {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) {
            active = null; // not connected (access withdrawn)
        }
        synchronized (sCounts) {
            sCounts.clear();
            if (active != null) {
                for (StatusBarNotification sbn : active) {
                    if (!sbn.isOngoing()) {
                        Integer count = sCounts.get(sbn.getPackageName());
                        sCounts.put(sbn.getPackageName(), count == null ? 1 : count + 1);
                    }
                }
            }
        }
        sendBroadcast(new Intent(ACTION_BADGES_CHANGED).setPackage(getPackageName()));
    }
}
