/*
 * Posted by ThemeLatestCallback to refresh the latest view's adapter on the UI thread after its
 * theme list has been replaced.
 */
package com.welrovan.theme.store;

final class NotifyAdapterRunnable implements Runnable {
    final ThemeLatestView latestView;

    NotifyAdapterRunnable(ThemeLatestView themeLatestView) {
        this.latestView = themeLatestView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeLatestView themeLatestView = this.latestView;
        // Does nothing when no adapter is set.
        if (themeLatestView.adapter != null) {
            themeLatestView.adapter.notifyDataSetChanged();
        }
    }
}
