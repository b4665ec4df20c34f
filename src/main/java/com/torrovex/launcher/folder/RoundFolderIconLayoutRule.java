/*
 * Positions folder preview icons on a square grid whose side count comes from the folder-preview
 * grid preference. init must run first: it stores the available space and icon size, picks the
 * grid and sets one per-icon scale. computePreviewItemDrawingParams then turns an item index into
 * a translation and a scale, and getItemsToDisplay and maxNumItems cap the preview at the grid's
 * cell count.
 */
package com.torrovex.launcher.folder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.prefs.CommonUtils;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public final class RoundFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {

    private float mBaselineIconScale;
    private float mAvailableSpace;
    private float mIconSize;

    /**
     * This field is static, so every instance shares it, and each init call overwrites it for all
     * of them.
     */
    static int MAX_NUM_ITEMS_IN_PREVIEW = 4;
    private static int MIN_NUM_ITEMS_IN_PREVIEW = 2;
    float MIN_SCALE = 0.36f;
    float MAX_SCALE = 0.4f;
    private float[] mTmpPoint = new float[2];

    @Override
    public final FolderIcon.PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int
            numItems, FolderIcon.PreviewItemDrawingParams params) {
        float trans_x = 0f;
        float trans_y = 0f;
        float scale = 0f;

        // The scale depends on the item count: two or fewer items use MAX_SCALE, three use the
        // mean of the two scales, and more use MIN_SCALE. After init both scales are equal, so
        // every count gets the same scale.
        if (numItems <= 2) {
            scale = MAX_SCALE;
        } else if (numItems == 3) {
            scale = (MAX_SCALE + MIN_SCALE) / 2f;
        } else {
            scale = MIN_SCALE;
        }

        scale *= mBaselineIconScale;

        // The grid has MAX_NUM_ITEMS_IN_PREVIEW cells, so any index at or past that count falls
        // outside it.
        if (index >= MAX_NUM_ITEMS_IN_PREVIEW) {
            // Items beyond the preview grid are centered
            trans_x = mAvailableSpace / 2f - mIconSize * scale / 2f;
            trans_y = trans_x;
        } else {
            float totalScale = scale;
            float[] pos = mTmpPoint;

            // This is the side length of the grid, for example 2 for 4 items or 3 for 9.
            int widthCount = (int) Math.sqrt(MAX_NUM_ITEMS_IN_PREVIEW);
            float availableSpace = mAvailableSpace * 0.75f;
            int gap = (int) (availableSpace / widthCount);
            // gap / 2 is integer division, so an odd gap loses its half; a gap of 37 gives 18.
            float overlayOffset = gap / 2;

            float newSize = mIconSize * totalScale;
            float offset = newSize / 2 - overlayOffset;
            // The value named row comes from the remainder, so it drives x, and column drives y.
            // Items fill the grid left to right, then top to bottom.
            int row = index % widthCount;
            int column = index / widthCount;
            float adjust = 0.12f * mAvailableSpace;

            // Example: with 100 space, a 50 icon and a 2x2 grid, the scale is 1.48, the gap 37 and
            // the offset 37 - 18 = 19. Index 1 then lands at x = 37 - 19 + 12 = 30 and y = -19 +
            // 12 = -7.
            pos[0] = row * gap - offset + adjust;
            pos[1] = column * gap - offset + adjust;
            trans_x = pos[0];
            trans_y = pos[1];
        }

        // A params object passed in is updated in place to avoid an allocation, and overlayAlpha
        // is zeroed on both paths.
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
        // This ratio converts a scale that is a fraction of the icon size into one relative to the
        // whole preview space.
        mBaselineIconScale = (1f * availableSpace  / iconSize);

        String layoutPref = CommonUtils.getString(context, R.string.grid_2x2,
                "ui_folder_preview_grid_layout");
        // Only 75% of the space is shared among the cells, matching the space used in
        // computePreviewItemDrawingParams.
        float space = mAvailableSpace * 0.75f;

        // If the preference matches no grid, MAX_NUM_ITEMS_IN_PREVIEW and MIN_NUM_ITEMS_IN_PREVIEW
        // keep whatever values they already hold.
        if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_2x2))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 4;
            MIN_NUM_ITEMS_IN_PREVIEW = 2;
            MIN_SCALE = 0.30f;
            MAX_SCALE = 0.35f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_3x3))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 9;
            MIN_NUM_ITEMS_IN_PREVIEW = 3;
            MIN_SCALE = 0.36f;
            MAX_SCALE = 0.4f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_4x4))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 16;
            MIN_NUM_ITEMS_IN_PREVIEW = 4;
            MIN_SCALE = 0.26f;
            MAX_SCALE = 0.30f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_5x5))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 25;
            MIN_NUM_ITEMS_IN_PREVIEW = 5;
            MIN_SCALE = 0.150f;
            MAX_SCALE = 0.170f;
        } else if (TextUtils.equals(layoutPref, context.getResources().getString(R.string.grid_6x6))) {
            MAX_NUM_ITEMS_IN_PREVIEW = 36;
            MIN_NUM_ITEMS_IN_PREVIEW = 6;
            MIN_SCALE = 0.140f;
            MAX_SCALE = 0.180f;
        }

        float iconSizeAdjust = 0.01f;
        // Each icon is sized to one cell width, less 0.01. Example: (75 / 2) / 50 - 0.01 = 0.74 on
        // a 2x2 grid.
        MIN_SCALE = MAX_SCALE = ((space / MIN_NUM_ITEMS_IN_PREVIEW) / mIconSize) - iconSizeAdjust;
    }

    @Override
    public final boolean clipToBackground() {
        return false;
    }

    @Override
    public final List<View> getItemsToDisplay(Folder folder) {
        // Copying into a new list means the returned sublist is backed by that copy rather than
        // the folder. An empty folder gives an empty list.
        ArrayList<View> items = new ArrayList<>(folder.getItemsInReadingOrder());
        return items.subList(0, Math.min(items.size(), MAX_NUM_ITEMS_IN_PREVIEW));
    }

    @Override
    public final int maxNumItems() {
        return MAX_NUM_ITEMS_IN_PREVIEW;
    }

}
