/*
 * Selects tab 0 of the mine tab activity once the theme tab's ripple click animation completes.
 */
package com.welrovan.theme.store;

final class ThemeTabClickListener implements RippleView.RippleClickListener {
    final MineTabActivity activity;

    ThemeTabClickListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.selectTab(0);
    }
}
