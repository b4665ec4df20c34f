/*
 * Runs when a button of the drawer grid-size dialog is clicked. It saves the picked row and column
 * counts, shows them as the preference summary and dismisses the dialog. It then works out one
 * drawer cell's size from the current device profile, and stores a shrink factor for drawer icons
 * and text when the icon would not fit that cell.
 */
package com.torrovex.launcher.setting.fragment;

import android.content.DialogInterface;
import android.graphics.Point;
import android.widget.NumberPicker;

import app.prefs.CommonUtils;

import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.setting.LauncherPrefs;

public final class DrawerGridSizeClickListener implements DialogInterface.OnClickListener {
    public final DrawerPreFragment fragment;
    public final NumberPicker rowPicker;
    public final NumberPicker columnPicker;

    public DrawerGridSizeClickListener(DrawerPreFragment fragment, NumberPicker rowPicker, NumberPicker columnPicker) {
        this.fragment = fragment;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        float scale;
        DrawerPreFragment drawerPreFragment = this.fragment;
        this.rowPicker.getValue();
        this.columnPicker.getValue();
        LauncherPrefs.putInt(drawerPreFragment.getContext(), this.rowPicker.getValue(), "pref_drawer_grid_row_size");
        LauncherPrefs.putInt(drawerPreFragment.getContext(), this.columnPicker.getValue(), "pref_drawer_grid_cloumn_size");
        drawerPreFragment.pref_drawer_portrait_grid.setSummary(this.rowPicker.getValue() + " x " + this.columnPicker.getValue());
        dialogInterface.dismiss();
        DeviceProfile deviceProfile = LauncherAppState.getInstance(drawerPreFragment.getContext()).getInvariantDeviceProfile().getDeviceProfile(drawerPreFragment.getContext());
        // Size of one drawer cell for the chosen grid
        Point point = new Point();
        Point totalWorkspacePadding = deviceProfile.getTotalWorkspacePadding();
        int availableWidth = deviceProfile.availableWidthPx - totalWorkspacePadding.x;
        int value = this.columnPicker.getValue();
        // The zero check guards the division, so a zero column count gives a cell width of 0.
        // Example: 1000 px of usable width and 5 columns give 200 px per cell.
        point.x = value != 0 ? availableWidth / value : value;
        int cellHeight = deviceProfile.availableHeightPx - totalWorkspacePadding.y;
        value = this.rowPicker.getValue();
        if (value != 0) {
            cellHeight /= value;
        }
        point.y = cellHeight;
        // Shrink icons and text when they no longer fit into a cell
        float iconSize = deviceProfile.iconSizePx;
        float cellWidth = (float) point.x;
        // Example: a 120 px icon in a 96 px wide cell gives a scale of 0.8.
        if (cellWidth < iconSize) {
            scale = cellWidth / iconSize;
        } else {
            // 100 marks "no scaling needed"; only values below it are written out.
            scale = 100.0f;
        }
        double height = (double) cellHeight;
        // The icon may fill at most 80% of the cell height. Example: with a 100 px cell and a 150
        // px icon, 80 < 150, so the scale becomes min(scale, 100/150 × 0.8 ≈ 0.53).
        if (height * 0.8d < ((double) iconSize)) {
            scale = Math.min(scale, (((float) cellHeight) / iconSize) * 0.8f);
        }
        // When the icon fits both ways, nothing is written, so any scale stored earlier stays in
        // place.
        if (scale < 100.0f) {
            CommonUtils.putFloat(drawerPreFragment.getContext(), "ui_drawer_icon_scale", scale);
            CommonUtils.putFloat(drawerPreFragment.getContext(), "ui_drawer_text_size", scale);
        }
    }
}
