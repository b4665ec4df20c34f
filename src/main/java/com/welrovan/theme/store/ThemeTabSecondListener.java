/*
 * Ripple click callback that selects tab 1 of ThemeTabActivity once the ripple completes.
 */
package com.welrovan.theme.store;

final class ThemeTabSecondListener implements RippleView.RippleClickListener {
    final ThemeTabActivity tabActivity;

    ThemeTabSecondListener(ThemeTabActivity themeTabActivity) {
        this.tabActivity = themeTabActivity;
    }

    @Override
    public final void onComplete() {
        this.tabActivity.selectTab(1);
    }
}
