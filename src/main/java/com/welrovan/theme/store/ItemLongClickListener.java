/*
 * Opens a delete dialog when a stored-wallpaper cell is long-pressed, and hands the pressed view
 * to DeleteConfirmListener so it can read the cell's tag.
 */
package com.welrovan.theme.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final WallpaperLocalView wallpaperView;

    ItemLongClickListener(WallpaperLocalView wallpaperLocalView) {
        this.wallpaperView = wallpaperLocalView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Item ids equal positions, so id 0 is the image-picker cell, which gets no dialog.
        if (id != 0) {
            AlertDialog alert = new AlertDialog.Builder(this.wallpaperView.activity).create();
            alert.setTitle("deletewallpaper");
            alert.setButton("delete", new DeleteConfirmListener(this, view, alert));
            alert.show();
        }
        return true;
    }
}
