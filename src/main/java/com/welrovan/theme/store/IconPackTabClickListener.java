/*
 * Selects tab 1 of the mine tab activity once the icon pack tab's ripple click animation
 * completes.
 */
package com.welrovan.theme.store;

final class IconPackTabClickListener implements RippleView.RippleClickListener {
    final MineTabActivity activity;

    IconPackTabClickListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.selectTab(1);
    }
}
