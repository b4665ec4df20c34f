/*
 * Result callback that replaces the latest view's theme list with resultList and then has the
 * view's adapter redraw.
 */
package com.welrovan.theme.store;

import java.util.ArrayList;

import app.launcher.support.ResultCallback;

final class ThemeLatestCallback implements ResultCallback {
    final ThemeLatestView latestView;
    final ArrayList resultList;

    @Override
    public final void back(String str) {
        // The list is cleared and refilled under its own lock, so readers that synchronize on
        // themes never see it half cleared.
        synchronized (this.latestView.themes) {
            this.latestView.themes.clear();
            this.latestView.themes.addAll(this.resultList);
        }
        ThemeLatestView themeLatestView = this.latestView;
        themeLatestView.getClass();
        // View.post runs NotifyAdapterRunnable on the UI thread, where adapter changes must
        // happen; the str argument is not used.
        themeLatestView.post(new NotifyAdapterRunnable(themeLatestView));
    }

    ThemeLatestCallback(ThemeLatestView themeLatestView, ArrayList arrayList) {
        this.latestView = themeLatestView;
        this.resultList = arrayList;
    }
}
