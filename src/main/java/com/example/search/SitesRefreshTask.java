/*
 * Shows the sites view and hands the activity's current topSites list to its adapter, redrawing
 * every row.
 */
package com.example.search;

import android.view.View;

final class SitesRefreshTask implements Runnable {

    final SearchActivity activity;

    SitesRefreshTask(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void run() {
        activity.topSiteBinding.root.setVisibility(View.VISIBLE);
        activity.topSiteAdapter.setSites(activity.topSites);
        activity.topSiteAdapter.notifyDataSetChanged();
    }
}
