/*
 * Reloads NewThemeTabActivity's themes through loadThemesAsync whenever the popup it is attached
 * to is dismissed, however the dismissal happens.
 */
package com.welrovan.theme.store;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NewThemeTabActivity activity;

    PopupDismissListener(NewThemeTabActivity newThemeTabActivity) {
        this.activity = newThemeTabActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        NewThemeTabActivity.loadThemesAsync(this.activity);
    }
}
