/*
 * Opens the system's app-details settings page for the package of an item's target component and
 * shows a toast when that page can't be started. It reports the outcome to an optional callback
 * and returns it.
 */
package com.torrovex.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.welrovan.oreo.R;

/** Opens the system's details screen of the item's app. */
public class InfoDropTarget {
    public static boolean startDetailsActivityForInfo(ItemInfo info, Launcher launcher,
            UninstallDropTarget.DropTargetResultCallback callback, Rect sourceBounds, Bundle opts) {
        boolean result = false;
        ComponentName cn = info.getTargetComponent();
        // Items without a target component start nothing and report false.
        if (cn != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", cn.getPackageName(), null))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // The settings page is told which screen area the launch came from.
            intent.setSourceBounds(sourceBounds);
            try {
                launcher.startActivity(intent, opts);
                result = true;
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(launcher, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // The callback runs in every case, with false when there was no component or the start
        // failed.
        if (callback != null) {
            callback.onDragObjectRemoved(result);
        }
        return result;
    }
}
