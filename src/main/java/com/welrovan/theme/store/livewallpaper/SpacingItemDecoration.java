/*
 * Sets the margins of each item in a two-column RecyclerView grid so that the gaps between items
 * match the gaps at the edges.
 */
package com.welrovan.theme.store.livewallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final int spacing;
    SpacingItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }
    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        int spacing = this.spacing;
        int left = spacing / 2;
        int right = spacing / 2;
        int top = spacing / 2;
        int position = recyclerView.getChildAdapterPosition(view);
        // two columns: the outer edges and the first row get the full spacing
        int column = (position + 1) % 2;
        // With spacing 10, position 0 gets (10, 10, 5, 5) and position 3 gets (5, 5, 10, 5), so
        // neighbouring halves add up to the full 10 between columns and between rows.
        outRect.set(column == 1 ? spacing : left, position < 2 ? spacing : top, column == 0 ? spacing : right, spacing / 2);
    }
}
