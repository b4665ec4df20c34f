/*
 * Click handler that resets the activity's confirm flags and opens the icon-shape screen with
 * either the online id or the local id of the theme.
 */
package com.welrovan.theme.store;

import android.view.View;

final class ThemeApplyDownloadClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeApplyDownloadClickListener(ThemeApplyActivity themeApplyActivity) {
        this.activity = themeApplyActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.canConfirm = true;
        this.activity.confirmShown = false;
        String localId = "";
        // A non-null onlineToken passes onlineId with an empty local id. Otherwise localId is
        // passed and the online argument is an empty string.
        String onlineId = this.activity.themeData.themeSource != null ? this.activity.themeData.name : "";
        if (this.activity.themeData.themeSource == null) {
            localId = this.activity.themeData.packageName;
        }
        ThemeDownloadActivity.startIconShapeActivity(this.activity, onlineId, localId);
    }
}
