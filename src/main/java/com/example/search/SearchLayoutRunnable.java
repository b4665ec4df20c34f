/*
 * Puts the hot-word section into its loading state by showing the loading view, hiding the refresh
 * view and starting the spin animator; it touches views, so it must run on the UI thread.
 */
package com.example.search;

import android.view.View;

final class SearchLayoutRunnable implements Runnable {

    final SearchActivity activity;

    SearchLayoutRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void run() {
        activity.hotWordBinding.hotwordLoading.setVisibility(View.VISIBLE);
        activity.hotWordBinding.hotwordRefresh.setVisibility(View.GONE);
        activity.hotWordSpinAnimator.start();
    }
}
