package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final ThemeTabActivity tabActivity;

    ThemeChangeReceiver(ThemeTabActivity themeTabActivity) {
        this.tabActivity = themeTabActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            this.tabActivity.latestTab.update();
            this.tabActivity.themeTab.update();
        }
    }
}
