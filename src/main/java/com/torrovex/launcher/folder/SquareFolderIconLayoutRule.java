package com.torrovex.launcher.folder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.prefs.CommonUtils;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out folder preview icons on a square grid chosen from the same preference, using 91% of the
 * available space with a small edge margin. init must run before the other methods: it stores the
 * sizes, sets the cell count and picks the scale. computePreviewItemDrawingParams maps each index
 * to a grid cell, and getItemsToDisplay trims the folder's items to the cell count.
 */
public final class SquareFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {

    private float mBaselineIconScale;
    private float mAvailableSpace;
    private float mIconSize;


    /**
     * This field is static and shared by all instances, while MIN_SCALE and MAX_SCALE belong to
     * each instance.
     */
    static int MAX_NUM_ITEMS_IN_PREVIEW = 4;
    float MIN_SCALE = 0.36f;
    float MAX_SCALE = 0.4f;
    private float[] mTmpPoint = new float[2];

    @Override
    public final FolderIcon.PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int
            numItems, FolderIcon.PreviewItemDrawingParams params) {
        float trans_x = 0f;
        float trans_y = 0f;
        float scale = 0f;

        // When init has set both scales equal, this choice has no effect. Every grid that init
        // recognises sets them equal.
        if (numItems <= 2) {
            scale = MAX_SCALE;
        } else if (numItems == 3) {
            scale = (MAX_SCALE + MIN_SCALE) / 2f;
        } else {
            scale = MIN_SCALE;
        }

        scale *= mBaselineIconScale;

        // Centering example: with 100 space, a 50 icon and a scale of 1.48, the translation is 50
        // - 37 = 13 on both axes.
        if (index >= MAX_NUM_ITEMS_IN_PREVIEW) {
            // Items beyond the preview grid are centered
            trans_x = mAvailableSpace / 2f - mIconSize * scale / 2f;
            trans_y = trans_x;
        } else {
            float totalScale = scale;
            float[] pos = mTmpPoint;

            // The grid side is the square root of the cell count, truncated to an int.
            int widthCount = (int) Math.sqrt(MAX_NUM_ITEMS_IN_PREVIEW);
            float availableSpace = mAvailableSpace * 0.91f;
            int gap = (int) (availableSpace / widthCount);
            float overlayOffset = gap / 2;

            float newSize = mIconSize * totalScale;
            float offset = newSize / 2 - overlayOffset;
            // The remainder drives x and the quotient drives y, so indices fill each line before
            // moving down.
            int row = index % widthCount;
            int column = index / widthCount;
            float adjust = 0.04f * mAvailableSpace;

            // Example: with 100 space, a 50 icon and a 2x2 grid, the scale is 1.8, the gap 45, the
            // overlay offset 22 and the offset 45 - 22 = 23. Index 3 lands at 45 - 23 + 4 = 26 on
            // both axes, and index 0 at -19.
            pos[0] = row * gap - offset + adjust;
            pos[1] = column * gap - offset + adjust;
            trans_x = pos[0];
            trans_y = pos[1];
        }

        // Reusing the caller's object avoids an allocation, and overlayAlpha is reset to 0 on both
        // paths.
        if (params == null) {
            params = new FolderIcon.PreviewItemDrawingParams(trans_x, trans_y, scale, 0);
        } else {
            params.update(trans_x, trans_y, scale);
            params.overlayAlpha = 0;
        }
        return params;
    }

    @Override
    public final void init(Context context, int availableSpace, int iconSize, boolean maintainRatio) {
        mAvailableSpace = availableSpace;
        mIconSize = iconSize;
        mBaselineIconScale = (1f * availableSpace  / iconSize);

        String layoutPref = CommonUtils.getString(context, R.string.grid_2x2,
                "ui_folder_preview_grid_layout");
        // This uses the same 91% share that computePreviewItemDrawingParams divides among the
        // cells.
        float space = mAvailableSpace * 0.91f;

        if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_2x2))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 4;
            // Each icon takes one cell width divided by the icon size, minus 0.01. With 91 space
            // and a 50 icon this gives (91 / 2) / 50 - 0.01 = 0.90.
            MIN_SCALE = MAX_SCALE = ((space / 2) / mIconSize) - 0.01f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_3x3))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 9;
            MIN_SCALE = MAX_SCALE = ((space / 3) / mIconSize) - 0.01f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_4x4))) {
            // Like the other grids, this derives the scale from the cell width.
            MAX_NUM_ITEMS_IN_PREVIEW = 16;
            MIN_SCALE = MAX_SCALE = ((space / 4) / mIconSize) - 0.01f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_5x5))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 25;
            // If the preference matches none of the grids, the cell count and both scales keep
            // their earlier values.
            MIN_SCALE = MAX_SCALE = ((space / 5) / mIconSize) - 0.01f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_6x6))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 36;
            MIN_SCALE = MAX_SCALE = ((space / 6) / mIconSize) - 0.01f;
        }
    }

    @Override
    public final boolean clipToBackground() {
        return false;
    }

    @Override
    public final List<View> getItemsToDisplay(Folder folder) {
        ArrayList<View> items = new ArrayList<>(folder.getItemsInReadingOrder());
        return items.subList(0, Math.min(items.size(), MAX_NUM_ITEMS_IN_PREVIEW));
    }

    @Override
    public final int maxNumItems() {
        return MAX_NUM_ITEMS_IN_PREVIEW;
    }

}
