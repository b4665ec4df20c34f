/*
 * Ripple click callback that switches MineTabActivity to tab 2 once the ripple completes.
 */
package com.welrovan.theme.store;

final class MineTabRippleListener implements RippleView.RippleClickListener {
    final MineTabActivity activity;

    MineTabRippleListener(MineTabActivity mineTabActivity) {
        this.activity = mineTabActivity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectTab(2);
    }
}
