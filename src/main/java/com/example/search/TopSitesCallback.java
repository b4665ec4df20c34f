/*
 * Caches a non-empty top-sites response to TopSites.txt, then always reloads from the cache on the
 * UI thread, so empty input keeps the earlier file.
 */
package com.example.search;

import app.launcher.support.ResultCallback;

import util.FileHelper;

final class TopSitesCallback implements ResultCallback {

    final SearchActivity activity;

    TopSitesCallback(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void back(String s) {
        if (s != null && !s.equals("")) {
            FileHelper.writeFile(activity, s, "TopSites.txt");
        }
        activity.runOnUiThread(new TopSitesLoadTask(this));
    }
}
