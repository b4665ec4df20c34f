/*
 * Confirm handler for the exit dialog. It applies the theme at the activity's current position,
 * then dismisses the dialog, so the apply call runs while the dialog is still showing.
 */
package com.welrovan.theme.store;

import rating.ExitConfirmDialog;

final class ThemeApplyConfirmListener implements ExitConfirmDialog.ConfirmListener {
    final ThemeApplyActivity activity;
    final ExitConfirmDialog dialog;

    ThemeApplyConfirmListener(ThemeApplyActivity themeApplyActivity, ExitConfirmDialog exitConfirmDialog) {
        this.activity = themeApplyActivity;
        this.dialog = exitConfirmDialog;
    }

    @Override
    public final void onConfirm() {
        this.activity.applyTheme(this.activity.position);
        this.dialog.dismiss();
    }
}
