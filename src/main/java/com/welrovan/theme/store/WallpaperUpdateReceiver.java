/*
 * Receiver that refreshes the activity's latest-wallpaper view when the online-wallpaper action
 * arrives; any other action is ignored.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WallpaperUpdateReceiver extends BroadcastReceiver {
    final WallpaperTabActivity activity;

    WallpaperUpdateReceiver(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.welrovan.theme_WALLPAPER_ONLINE_ACTION")) {
            // needsRefresh is true only while update() runs and is cleared right after, so code
            // reading it during the update sees a pending refresh.
            this.activity.needsRefresh = true;
            WallpaperTabActivity activity = this.activity;
            activity.latestView.update();
            activity.needsRefresh = false;
        }
    }
}
