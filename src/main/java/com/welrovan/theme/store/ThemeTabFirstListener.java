/*
 * Ripple click callback that selects tab 0 of ThemeTabActivity once the ripple completes.
 */
package com.welrovan.theme.store;

final class ThemeTabFirstListener implements RippleView.RippleClickListener {
    final ThemeTabActivity tabActivity;

    ThemeTabFirstListener(ThemeTabActivity themeTabActivity) {
        this.tabActivity = themeTabActivity;
    }

    @Override
    public final void onComplete() {
        this.tabActivity.selectTab(0);
    }
}
