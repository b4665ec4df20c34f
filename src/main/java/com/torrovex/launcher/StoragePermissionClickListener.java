/*
 * Dialog button handler: for type 1 it starts the storage-permission request through
 * PermissionUtil, and for every type it then closes the dialog.
 */
package com.torrovex.launcher;

import android.content.DialogInterface;

import app.launcher.support.PermissionUtil;

/** The storage-permission dialog's OK button: type 1 asks the system for the storage permission. */
public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    /**
     * Request code sent with the permission request, so its result can be matched to it.
     */
    public static final int REQUEST_STORAGE = 1;

    private final int type;
    private final Launcher launcher;

    public StoragePermissionClickListener(int type, Launcher launcher) {
        this.type = type;
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            PermissionUtil.requestPermission(launcher, REQUEST_STORAGE);
        }
        dialog.dismiss();
    }
}
