/*
 * Click handler that calls finish on the PrimeActivity it was built with, whatever view was
 * clicked.
 */
package com.torrovex.ad.billing;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final PrimeActivity activity;
    CloseClickListener(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
