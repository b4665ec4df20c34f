/*
 * Handles a row picked in an icon pack's action dialog. The row's tag text is compared
 * case-insensitively with the localized apply and uninstall labels, and the dialog is dismissed in
 * every case.
 */
package com.welrovan.theme.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.store.adapter.ListDialog;
import app.wallpaper.DimenUtils;

import com.welrovan.oreo.R;

final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final MineIconPackView packView;
    final int position;
    final String packageName;
    final ListDialog dialog;

    ChoiceItemClickListener(MineIconPackView packView, int position, String packageName, ListDialog dialog) {
        this.packView = packView;
        this.position = position;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
        // The tag must be non-null, and the two checks are independent, so a tag matching neither
        // label just dismisses the dialog.
        String tag = view.getTag().toString();
        if (tag.equalsIgnoreCase(packView.context.getString(R.string.theme_apply))) {
            packView.applyTheme(position);
        }
        if (tag.equalsIgnoreCase(packView.context.getString(R.string.theme_uninstall))) {
            // If the pack being uninstalled is the one currently applied, the entry at index 0 is
            // applied before the uninstall starts.
            if (TextUtils.equals(packView.applyPackage, packageName)) {
                packView.applyTheme(0);
            }
            DimenUtils.uninstallApp(packView.context, packageName);
        }
        dialog.dismiss();
    }
}
