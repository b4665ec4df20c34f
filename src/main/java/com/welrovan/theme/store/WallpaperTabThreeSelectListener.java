/*
 * Ripple callback that switches the wallpaper activity to tab 2, following the same pattern as the
 * tab 0 and tab 1 listeners.
 */
package com.welrovan.theme.store;

final class WallpaperTabThreeSelectListener implements RippleView.RippleClickListener {
    final WallpaperTabActivity activity;

    WallpaperTabThreeSelectListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectTab(2);
    }
}
