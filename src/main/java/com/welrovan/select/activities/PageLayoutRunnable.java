/*
 * Applies the row count, cell size and spacing again to each of the first pageCount pages of the
 * activity's paged view, then requests a new layout. The activity posts it to run after the pages
 * are added.
 */
package com.welrovan.select.activities;

import com.welrovan.select.view.PageLayout;

final class PageLayoutRunnable implements Runnable {
    final int pageCount;
    final int cellSize;
    final int cellSpacing;
    final SelectAppsActivity activity;

    @Override
    public final void run() {
        for (int i = 0; i < pageCount; i++) {
            PageLayout pageLayout = (PageLayout) activity.pagedView.getChildAt(i);
            // ViewGroup.getChildAt gives null for an index past the child count, so such a page is
            // skipped.
            if (pageLayout != null) {
                pageLayout.setGrid(activity.rowMultiplier, cellSize, cellSpacing);
            }
        }
        activity.pagedView.requestLayout();
    }

    PageLayoutRunnable(SelectAppsActivity activity, int pageCount,
                       int cellSize, int cellSpacing) {
        this.activity = activity;
        this.pageCount = pageCount;
        this.cellSize = cellSize;
        this.cellSpacing = cellSpacing;
    }
}
