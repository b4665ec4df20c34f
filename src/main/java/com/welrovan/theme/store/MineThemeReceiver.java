/*
 * Handles broadcasts for the mine theme view and routes them by action. uninstall_theme passes the
 * package, position and name to MineThemeView.uninstallAndMove. The app's own ACTION_APPLY_THEME
 * updates one adapter row with the ThemeInfo carried in theme_data.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import model.ThemeInfo;

final class MineThemeReceiver extends BroadcastReceiver {
    final MineThemeView themeView;

    MineThemeReceiver(MineThemeView mineThemeView) {
        this.themeView = mineThemeView;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isUninstall = TextUtils.equals(action, "uninstall_theme");
        MineThemeView mineThemeView = this.themeView;
        if (isUninstall) {
            // A missing position extra defaults to 0, the first row.
            int position = intent.getIntExtra("uninstall_position", 0);
            MineThemeView.uninstallTheme(mineThemeView, intent.getStringExtra("uninstall_pkg"), position,
                    intent.getStringExtra("uninstall_name"));
        }
        // Both checks run for every intent rather than as else branches; the action is prefixed
        // with the runtime package name, the same form ApplyThemeRunnable uses for its broadcast.
        if (TextUtils.equals(action, mineThemeView.mContext.getPackageName() + ".ACTION_APPLY_THEME")) {
            ThemeInfo themeInfo = (ThemeInfo) intent.getSerializableExtra("theme_data");
            int position = intent.getIntExtra("position", 0);
            // If the adapter does not exist yet, the update is dropped.
            if (mineThemeView.mMineThemeAdapter != null) {
                mineThemeView.mMineThemeAdapter.replaceTheme(position, themeInfo);
            }
        }
    }
}
