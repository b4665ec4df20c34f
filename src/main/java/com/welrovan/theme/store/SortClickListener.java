/*
 * Opens a single-choice dialog for the latest tab's sort order. The labels come from
 * theme_sort_array and map by position to the values 0, 1 and 2 in sortValues. The current choice is
 * read from theme_latest_sort in store_pref_file, the same key ThemeLatestLoader reads, and
 * SortChoiceListener handles the pick.
 */
package com.welrovan.theme.store;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

final class SortClickListener implements View.OnClickListener {
    final ThemeTabActivity tabActivity;

    SortClickListener(ThemeTabActivity themeTabActivity) {
        this.tabActivity = themeTabActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThemeTabActivity themeTabActivity = this.tabActivity;
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(themeTabActivity, R.style.LibTheme_MD_Dialog);
        materialAlertDialogBuilder.setTitle(R.string.theme_sort);
        // Maps a row position to its stored value; SortChoiceListener saves choices[which], so the
        // row order in theme_sort_array lines up with these values.
        int[] sortValues = {0, 1, 2};
        String[] stringArray = themeTabActivity.getResources().getStringArray(R.array.theme_sort_array);
        SharedPreferences sharedPreferences = themeTabActivity.getSharedPreferences("store_pref_file", 0);
        int checkedSort = 0;
        try {
            // getInt throws when the key holds a non-int value, and the checked row then falls
            // back to 0.
            checkedSort = sharedPreferences.getInt("theme_latest_sort", 0);
        } catch (Exception unused) {
            sharedPreferences.edit().remove("theme_latest_sort").apply();
        }
        // The stored value also serves as the checked row index, which works because sortValues maps
        // each position to itself.
        materialAlertDialogBuilder.setSingleChoiceItems(stringArray, checkedSort, new SortChoiceListener(themeTabActivity, sortValues));
        Drawable background = materialAlertDialogBuilder.getBackground();
        // The dialog's corners are rounded only when the builder's background is a
        // MaterialShapeDrawable; otherwise the default shape is kept.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
            materialShapeDrawable.setCornerSize(themeTabActivity.getResources().getDimension(R.dimen.theme_card_round_corner));
        }
        materialAlertDialogBuilder.show();
    }
}
