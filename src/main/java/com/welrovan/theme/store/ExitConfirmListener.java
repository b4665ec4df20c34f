/*
 * Confirming the exit dialog applies the download activity's theme first and only then dismisses
 * that same dialog.
 */
package com.welrovan.theme.store;

import rating.ExitConfirmDialog;

final class ExitConfirmListener implements ExitConfirmDialog.ConfirmListener {
    final ThemeDownloadActivity activity;
    final ExitConfirmDialog dialog;

    ExitConfirmListener(ThemeDownloadActivity activity, ExitConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        activity.applyTheme();
        dialog.dismiss();
    }
}
