/*
 * Keeps the store's tabs in step with theme broadcasts. For the theme tab, install and uninstall
 * refresh its latest and categories pages. For the mine tab, install and uninstall actions refresh
 * its theme and icon pack views. The download-and-apply action first stores the given
 * package as the applied theme, through IconThemeLoader and on the activity, and then refreshes
 * each view.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.icon.theme.IconThemeLoader;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final MineTabActivity activity;
    final ThemeTabActivity tabActivity;

    ThemeChangeReceiver(MineTabActivity activity) {
        this.activity = activity;
        this.tabActivity = null;
    }

    ThemeChangeReceiver(ThemeTabActivity themeTabActivity) {
        this.activity = null;
        this.tabActivity = themeTabActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (tabActivity != null) {
            if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
                this.tabActivity.latestView.update();
                this.tabActivity.categoryView.update();
            }
        } else if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") ||
                TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            // The flag is true only while both updates run and is set back to false right after,
            // so it marks just this refresh window.
            activity.pendingRefresh = true;
            activity.themeView.update();
            activity.iconPackView.update();
            activity.pendingRefresh = false;
        } else if (TextUtils.equals(action, "action_download_and_apply_theme")) {
            String themePackageName = intent.getStringExtra("extra_theme_package_name");
            // A broadcast without the package extra does nothing.
            if (themePackageName != null) {
                IconThemeLoader.setThemePackageName(activity, themePackageName);
                // The activity field is set before the views are touched so that setApply and
                // update both see the new package.
                activity.themePackage = themePackageName;
                if (activity.themeView != null) {
                    activity.themeView.setApply(activity.themePackage);
                    activity.themeView.update();
                }
                if (activity.iconPackView != null) {
                    activity.iconPackView.setApply(activity.themePackage);
                    activity.iconPackView.update();
                }
            }
        }
    }
}
