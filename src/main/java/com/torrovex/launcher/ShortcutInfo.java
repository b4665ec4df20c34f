package com.torrovex.launcher;

import android.content.Intent;

/** A home-screen item that opens an intent: an app placed on a page or in a folder, or a shortcut. */
public class ShortcutInfo extends ItemInfoWithIcon {
    public Intent intent;
    public Intent.ShortcutIconResource iconResource;

    public ShortcutInfo() {
    }

    public ShortcutInfo(AppInfo app) {
        title = app.title;
        intent = new Intent(app.intent);
        iconBitmap = app.iconBitmap;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
