/*
 * Long-click listener that returns true, marking every long press as handled.
 */
package com.torrovex.launcher.flip;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
