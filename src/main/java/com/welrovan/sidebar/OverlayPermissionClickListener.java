/*
 * Opens the system overlay-permission screen for this app when the dialog button is clicked, and
 * records the click in a shared flag.
 */
package com.welrovan.sidebar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {

    public final EyeProtectionActivity activity;
    public final boolean[] overlayGranted;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EyeProtectionActivity context = activity;
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
        // The flag is set as soon as the screen is launched, before the user acts; the one-element
        // array lets the listener's creator read it.
        overlayGranted[0] = true;
    }

    public OverlayPermissionClickListener(EyeProtectionActivity activity, boolean[] overlayGranted) {
        this.activity = activity;
        this.overlayGranted = overlayGranted;
    }
}
