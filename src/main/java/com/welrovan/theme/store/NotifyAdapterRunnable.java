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
        // Does nothing when no adapter is set.
        if (this.latestView.adapter != null) {
            this.latestView.adapter.notifyDataSetChanged();
        }
    }
}
