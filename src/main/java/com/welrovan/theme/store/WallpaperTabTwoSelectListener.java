/*
 * Ripple callback that switches the wallpaper activity to tab 1 when the ripple finishes.
 */
package com.welrovan.theme.store;

final class WallpaperTabTwoSelectListener implements RippleView.RippleClickListener {
    final WallpaperTabActivity activity;

    WallpaperTabTwoSelectListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectTab(1);
    }
}
