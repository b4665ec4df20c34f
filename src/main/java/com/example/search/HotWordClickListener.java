/*
 * Opens the tapped hot word and records an analytics event for it.
 */
package com.example.search;

import com.example.search.model.HotWordInfo;
import com.umeng.analytics.MobclickAgent;

import search.tips.HotWordAdapter;
import util.FileHelper;

final class HotWordClickListener implements HotWordAdapter.OnItemClickListener {

    final SearchActivity activity;

    HotWordClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onItemClick(int i) {
        SearchActivity searchActivity = activity;
        // Index i is read from shownHotWords, not hotWords, so it must match the adapter's
        // positions; the label is prefixed with "http:" to form the URL.
        FileHelper.openUrl(searchActivity, "http:" + ((HotWordInfo) searchActivity.shownHotWords.get(i)).getLabel());
        MobclickAgent.onEvent(searchActivity.context, "search_homepage_hotwords");
    }
}
