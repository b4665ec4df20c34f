/*
 * Click listener for FlipWidgetView that reads the static touch flag its dispatchTouchEvent
 * maintains.
 */
package com.torrovex.launcher.flip;

import android.view.View;

public final class FlipWidgetClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        boolean touching = FlipWidgetView.sFlipWidgetTouch;
    }
}
