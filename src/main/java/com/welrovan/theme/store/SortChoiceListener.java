/*
 * Saves the sort option picked in the sort dialog to theme_latest_sort, then refreshes the latest
 * tab and closes the dialog.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;

final class SortChoiceListener implements DialogInterface.OnClickListener {
    final int[] choices;
    final ThemeTabActivity tabActivity;

    SortChoiceListener(ThemeTabActivity themeTabActivity, int[] choices) {
        this.tabActivity = themeTabActivity;
        this.choices = choices;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the clicked row, and choices maps it to the stored value; for example, row 1 saves
        // 1, which ThemeLatestLoader treats as sorting by likes.
        int sortOrder = this.choices[i];
        ThemeTabActivity themeTabActivity = this.tabActivity;
        // commit writes synchronously, so the new value is stored before the tab refreshes.
        themeTabActivity.getSharedPreferences("store_pref_file", 0).edit().putInt("theme_latest_sort", sortOrder).commit();
        if (themeTabActivity.latestView != null && (themeTabActivity.latestView instanceof ThemeLatestView)) {
            themeTabActivity.latestView.update();
        }
        dialogInterface.dismiss();
    }
}
