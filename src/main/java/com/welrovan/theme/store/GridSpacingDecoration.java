/*
 * Adds spacing around items in a two-column RecyclerView grid, choosing the insets by whether the
 * item's adapter position is even or odd.
 */
package com.welrovan.theme.store;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.DimenUtils;

final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final WallpaperLatestView view;

    GridSpacingDecoration(WallpaperLatestView wallpaperLatestView) {
        this.view = wallpaperLatestView;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect rect, @NonNull View itemView, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, itemView, recyclerView, state);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(itemView);
        // The spacing is 12dp converted to pixels on every call, so it follows the screen density.
        int spacing = DimenUtils.dpToPx(this.view.getContext(), 12.0f);
        // Items in the left column get the full spacing on their left edge
        if (childAdapterPosition % 2 == 0) {
            int half = spacing / 2;
            rect.set(spacing, half, 0, half);
            return;
        }
        int half = spacing / 2;
        // With a 12px spacing, even positions get (12, 6, 0, 6) and odd ones get (6, 6, 0, 6). No
        // right inset is ever set. A detached item reports -1, and since -1 % 2 is -1, it takes
        // this odd branch.
        rect.set(half, half, 0, half);
    }
}
