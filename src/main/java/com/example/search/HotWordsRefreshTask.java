/*
 * Wraps SearchActivity.refreshHotWords in a Runnable so it can be handed to any API that takes
 * one.
 */
package com.example.search;

final class HotWordsRefreshTask implements Runnable {

    final SearchActivity activity;

    HotWordsRefreshTask(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void run() {
        activity.refreshHotWords();
    }
}
