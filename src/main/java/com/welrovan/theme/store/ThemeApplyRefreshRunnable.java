/*
 * Runnable wrapper that calls the static ThemeApplyActivity.refresh for the held activity, letting
 * a handler or thread run the refresh later.
 */
package com.welrovan.theme.store;

final class ThemeApplyRefreshRunnable implements Runnable {
    final ThemeApplyActivity activity;

    ThemeApplyRefreshRunnable(ThemeApplyActivity themeApplyActivity) {
        this.activity = themeApplyActivity;
    }

    @Override
    public final void run() {
        ThemeApplyActivity.refresh(this.activity);
    }
}
