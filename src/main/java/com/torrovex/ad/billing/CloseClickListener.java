/*
 * Click handler that calls finish on the Activity it was built with, whatever view was
 * clicked.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Activity activity;
    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
