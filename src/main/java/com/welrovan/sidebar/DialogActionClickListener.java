/*
 * Handles a dialog button click with an action picked by the integer type given at construction.
 * Type 0 sends the user to the system overlay-permission screen for this app. Every other type
 * starts the lock-pattern chooser from an app-lock screen.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.locker.ChooseLockPattern;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {

    public final int actionType;
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            // Type 0 (EyeProtectionActivity) opens the overlay permission screen for this package.
            case 0: {
                Activity activity = this.activity;
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            }
            default: {
                // Any type other than 0 needs the stored activity to be an AppLockActivity; any
                // other Activity here makes the cast throw ClassCastException.
                final AppLockActivity activity = (AppLockActivity) this.activity;
                ChooseLockPattern.startChooseLockActivity(1103, activity);
                break;
            }
        }
    }

    public DialogActionClickListener(Activity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }
}
