/*
 * Click listener for a row in FlipWidgetConfigBottomSheet that asks the adapter's sheet to remove
 * the widget at the row holder's position.
 */
package com.torrovex.launcher.flip;

import android.view.View;

public final class RemoveWidgetClickListener implements View.OnClickListener {
    public final FlipWidgetConfigBottomSheet.FlipWidgetAdapter adapter;
    public final FlipWidgetConfigBottomSheet.FlipWidgetHolder holder;

    public RemoveWidgetClickListener(FlipWidgetConfigBottomSheet.FlipWidgetAdapter adapter, FlipWidgetConfigBottomSheet.FlipWidgetHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it reflects rows shifted by earlier removals.
        adapter.sheet.removeWidget(holder.getLayoutPosition());
    }
}
