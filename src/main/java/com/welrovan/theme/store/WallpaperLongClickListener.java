/*
 * Offers to delete a wallpaper when one of its cells is long-pressed, passing the chosen item and
 * the pressed view to DeleteWallpaperListener, which later reaches the owner view through this
 * listener.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.oreo.R;

final class WallpaperLongClickListener implements AdapterView.OnItemLongClickListener {
    final MineWallpaperView owner;

    WallpaperLongClickListener(MineWallpaperView view) {
        this.owner = view;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View anchor, int index, long id) {
        // Row id 0 opens no dialog but is still consumed, so the long press does nothing there.
        if (id == 0) {
            return true;
        }
        // items sits one behind the adapter position, so position 1 maps to items[0].
        MineWallpaperView.WallpaperItem selected = (MineWallpaperView.WallpaperItem) owner.items.get(index-1);
        new AlertDialog.Builder(owner.activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(R.string.theme_lib_message_delete_wallpaper)
                .setPositiveButton(R.string.theme_lib_delete, new DeleteWallpaperListener(this, selected, anchor))
                .setNegativeButton(R.string.theme_lib_cancel, null).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
