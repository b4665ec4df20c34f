package com.torrovex.launcher;

import android.view.View;

/** Takes an item off the home screen or out of its folder; the app itself stays installed. */
public class DeleteDropTarget {
    public static void removeWorkspaceOrFolderItem(Launcher launcher, ItemInfo item, View view) {
        launcher.removeItem(view, item);
    }
}
