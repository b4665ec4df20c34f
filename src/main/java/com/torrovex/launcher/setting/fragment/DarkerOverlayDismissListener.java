/*
 * When a dialog closes, sends a broadcast announcing that the desktop darker overlay opacity
 * changed, limited to one package and sent through the context of the fragment given at
 * construction.
 */
package com.torrovex.launcher.setting.fragment;

import android.content.DialogInterface;
import android.content.Intent;

public final class DarkerOverlayDismissListener implements DialogInterface.OnDismissListener {
    public final DesktopPreFragment host;

    public DarkerOverlayDismissListener(DesktopPreFragment host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DesktopPreFragment listener = host;
        Intent intent = new Intent("action_change_desktop_darker_overlay_opacity");
        intent.setPackage("com.welrovan.oreo");
        listener.getContext().sendBroadcast(intent);
    }
}
