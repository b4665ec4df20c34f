/*
 * Click handler that broadcasts the open_wallpaper3d action, leaving the rest to whichever
 * receiver handles it.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.view.View;

final class Wallpaper3dClickListener implements View.OnClickListener {
    final WallpaperTabActivity activity;

    Wallpaper3dClickListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        boolean winnerLauncher = WallpaperTabActivity.isWinnerLauncher;
        intent.setAction("open_wallpaper3d");
        // Setting the package confines delivery to this app's own receivers.
        intent.setPackage(this.activity.getPackageName());
        this.activity.sendBroadcast(intent);
    }
}
