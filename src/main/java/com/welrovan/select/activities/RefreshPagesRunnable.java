/*
 * Fills the remaining app pages through SelectAppsActivity.fillPages when the delayed post fires.
 */
package com.welrovan.select.activities;

final class RefreshPagesRunnable implements Runnable {
    final SelectAppsActivity activity;

    RefreshPagesRunnable(SelectAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SelectAppsActivity.fillPages(activity);
    }
}
