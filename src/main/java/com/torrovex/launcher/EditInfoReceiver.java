package com.torrovex.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import m2.AppInfoStore;

/**
 * The home screen's side of the icon editor: the "_editinfo_action" broadcast saves the new label
 * and icon of the app (or forgets them on reset) and reloads the apps so that they show.
 */
public class EditInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName cn = intent.getParcelableExtra("component_name");
        if (cn == null) {
            return;
        }
        AppInfoStore store = AppInfoStore.getInstance(context);
        if (intent.getBooleanExtra("isReset", false)) {
            store.removeInfo(cn.getPackageName(), cn.getClassName());
        } else {
            Bitmap icon = intent.getParcelableExtra("icon_bitmap");
            store.putInfo(cn.getPackageName(), cn.getClassName(), intent.getStringExtra("icon_title"), icon);
        }
        LauncherAppState.getInstance(context).getModel().startLoader();
    }
}
