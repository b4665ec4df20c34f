/*
 * Refreshes the category activity's theme list when a theme install or uninstall broadcast
 * arrives, so install state in the list stays current. Every other action is ignored.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeInstallReceiver extends BroadcastReceiver {
    final ThemeEachCategoryActivity activity;

    ThemeInstallReceiver(ThemeEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uri = intent.getDataString();
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") ||
                TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            int categoryId = ThemeEachCategoryActivity.DEFAULT_VALUE;

            activity.refreshThemes();
        }
    }
}
