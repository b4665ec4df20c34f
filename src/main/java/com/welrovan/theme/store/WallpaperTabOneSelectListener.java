/*
 * Ripple callback that selects tab 0 of the wallpaper activity once the ripple completes.
 */
package com.welrovan.theme.store;

final class WallpaperTabOneSelectListener implements RippleView.RippleClickListener {
    final WallpaperTabActivity activity;

    WallpaperTabOneSelectListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectTab(0);
    }
}
