/*
 * Dialog button handler that asks for storage access by sending the REQUEST_STORAGE_INTENT
 * broadcast to this app's own package.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;
import android.content.Intent;

final class StorageRequestListener implements DialogInterface.OnClickListener {
    final ThemeTabActivity tabActivity;

    StorageRequestListener(ThemeTabActivity themeTabActivity) {
        this.tabActivity = themeTabActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("com.welrovan.theme.REQUEST_STORAGE_INTENT");
        // setPackage limits delivery to this app's receivers; the index of the clicked button is
        // ignored.
        intent.setPackage(this.tabActivity.getPackageName());
        this.tabActivity.sendBroadcast(intent);
    }
}
