/*
 * Deletes a stored wallpaper once the user confirms in the dialog built by ItemLongClickListener,
 * then reloads the shared path list and redraws the grid.
 */
package com.welrovan.theme.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.wallpaper.AppInitializer;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final View targetView;
    final AlertDialog alert;
    final ItemLongClickListener longClickListener;

    DeleteConfirmListener(ItemLongClickListener longClickListener, View view, AlertDialog alert) {
        this.longClickListener = longClickListener;
        targetView = view;
        this.alert = alert;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The tag holds the name bindView set on the pressed cell, and it is used as the base of
        // both the image name and the thumbnail name.
        final String theName = this.targetView.getTag().toString();
        AppInitializer.deleteFile(theName + ".jpg");
        AppInitializer.deleteThumbnail(theName + ".png");
        this.longClickListener.wallpaperView.wallpaperPaths = AppInitializer.getWallpaperPaths();
        this.longClickListener.wallpaperView.adapter.notifyDataSetChanged();
        this.alert.cancel();
    }
}
