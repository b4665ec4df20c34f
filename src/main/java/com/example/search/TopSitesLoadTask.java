/*
 * Runs on the UI thread after TopSitesCallback and loads the sites from the cached TopSites.txt
 * file. An empty or missing file hides the sites view; otherwise the parsed list replaces
 * activity.topSites and the adapter redraws all rows.
 */
package com.example.search;

import android.text.TextUtils;
import android.view.View;

import util.FileHelper;

final class TopSitesLoadTask implements Runnable {

    final TopSitesCallback callback;

    TopSitesLoadTask(TopSitesCallback topSitesCallback) {
        this.callback = topSitesCallback;
    }

    @Override
    public final void run() {
        TopSitesCallback callback = this.callback;
        // The activity serves as the Context for the read, the same one TopSitesCallback uses to
        // write the file.
        String fileString = FileHelper.readFile(callback.activity, "TopSites.txt");
        SearchActivity activity = callback.activity;
        if (TextUtils.isEmpty(fileString)) {
            activity.topSiteBinding.root.setVisibility(View.GONE);
            return;
        }
        activity.topSiteBinding.root.setVisibility(View.VISIBLE);
        activity.topSites = tools.SearchUtils.parseSites(fileString);
        activity.topSiteAdapter.setSites(activity.topSites);
        activity.topSiteAdapter.notifyDataSetChanged();
    }
}
