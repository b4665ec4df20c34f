/*
 * Dialog click handler that, for any button pressed, broadcasts the storage-request action to this
 * app's own package.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;
import android.content.Intent;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final NewThemeTabActivity activity;

    PermissionDialogListener(NewThemeTabActivity newThemeTabActivity) {
        this.activity = newThemeTabActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("com.welrovan.theme.REQUEST_STORAGE_INTENT");
        // Setting the package keeps the broadcast inside this app, so only its own receivers get
        // it.
        intent.setPackage(this.activity.getPackageName());
        this.activity.sendBroadcast(intent);
    }
}
