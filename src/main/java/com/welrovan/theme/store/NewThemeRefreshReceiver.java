/*
 * Reloads the new theme tab's themes when a theme download label broadcast or a theme uninstall
 * broadcast arrives.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class NewThemeRefreshReceiver extends BroadcastReceiver {
    final NewThemeTabActivity activity;

    NewThemeRefreshReceiver(NewThemeTabActivity newThemeTabActivity) {
        this.activity = newThemeTabActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The download action is prefixed with the app's runtime package name, while the uninstall
        // action is a fixed string shared with the other receivers here; any other action is
        // ignored.
        if (TextUtils.equals(action, this.activity.getPackageName() + ".action_theme_download_label") || TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme")) {
            NewThemeTabActivity.reloadThemes(this.activity);
        }
    }
}
