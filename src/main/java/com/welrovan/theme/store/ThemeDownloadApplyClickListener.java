/*
 * Click handler on the download screen that marks unsaved changes, clears the dialog-shown flag
 * and opens the icon-shape screen for the theme.
 */
package com.welrovan.theme.store;

import android.view.View;

final class ThemeDownloadApplyClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    ThemeDownloadApplyClickListener(ThemeDownloadActivity themeDownloadActivity) {
        this.activity = themeDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.isChangeIconshape = true;
        this.activity.conFirmDialogshow = false;
        String localThemeId = "";
        // When isOnline is true, onlineId is passed as the online argument. Otherwise the same
        // onlineId field is passed as the local argument, and the other argument is always an
        // empty string.
        String onlineThemeId = this.activity.themeData.downloaded ? this.activity.themeData.name : "";
        if (!this.activity.themeData.downloaded) {
            localThemeId = this.activity.themeData.name;
        }
        ThemeDownloadActivity.startIconShapeActivity(this.activity, onlineThemeId, localThemeId);
    }
}
