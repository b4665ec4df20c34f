/*
 * Starts the search page's data loads by calling SearchActivity.loadHotWords and then
 * loadTopSites, in that order.
 */
package com.example.search;

final class SearchInitRunnable implements Runnable {

    final SearchActivity activity;

    SearchInitRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void run() {
        final SearchActivity searchActivity = activity;
        SearchActivity.loadHotWords(searchActivity);
        SearchActivity.loadTopSites(searchActivity);
    }
}
