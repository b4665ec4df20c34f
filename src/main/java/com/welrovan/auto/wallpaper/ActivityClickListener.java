package com.welrovan.auto.wallpaper;

import android.app.Activity;
import android.view.View;

/** A click that acts on its activity; mode 1 closes it (the toolbar's back arrow). */
public final class ActivityClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int mode;

    public ActivityClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            activity.finish();
        }
    }
}
