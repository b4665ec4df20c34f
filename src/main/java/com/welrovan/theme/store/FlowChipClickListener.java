/*
 * Click handler for one chip of a FlowLayout that makes the layout act as a single choice that can
 * be toggled off.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.util.FlowLayout;

final class FlowChipClickListener implements View.OnClickListener {
    final int index;
    final FlowLayout flowLayout;

    FlowChipClickListener(FlowLayout flowLayout, int i) {
        this.flowLayout = flowLayout;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FlowLayout flowLayout = this.flowLayout;
        flowLayout.getClass();
        int i = this.index;
        // The value is the chip's position as a string, for example "2" for the third chip, and it
        // is reset to null below if the tap deselects the chip.
        flowLayout.selectedValue = String.valueOf(i);
        for (int i2 = 0; i2 < flowLayout.getChildCount(); i2++) {
            TextView textView = (TextView) flowLayout.getChildAt(i2);
            if (i2 == i) {
                // Tapping an unselected chip selects it and clears allSelected; tapping the
                // selected chip deselects it and sets allSelected with no value, which
                // FilterApplyListener reads as clearing that filter.
                if (!textView.isSelected()) {
                    flowLayout.allSelected = false;
                    textView.setSelected(true);
                    textView.setTextColor(flowLayout.getResources().getColor(R.color.new_theme_primary_color));
                } else {
                    flowLayout.selectedValue = null;
                    flowLayout.allSelected = true;
                    textView.setSelected(false);
                    textView.setTextColor(flowLayout.getResources().getColor(R.color.theme_text_color));
                }
            } else {
                // Every other chip is deselected and recoloured, so at most one chip is selected
                // at a time.
                textView.setSelected(false);
                textView.setTextColor(flowLayout.getResources().getColor(R.color.theme_text_color));
            }
        }
    }
}
