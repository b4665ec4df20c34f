/*
 * Opens the tapped site's URL exactly as stored, using index i into topSites, and records an
 * analytics event.
 */
package com.example.search;

import com.umeng.analytics.MobclickAgent;

import search.tips.TopSitesAdapter;
import model.SiteInfo;
import util.FileHelper;

final class SiteClickListener implements TopSitesAdapter.OnSiteClickListener {

    final SearchActivity activity;

    SiteClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onSiteClick(int i) {
        SearchActivity searchActivity = activity;
        FileHelper.openUrl(searchActivity, ((SiteInfo) searchActivity.topSites.get(i)).getUrl());
        MobclickAgent.onEvent(searchActivity.context, "search_homepage_websites");
    }
}
