/*
 * Starts the system uninstall screen for the package behind an item and reports the outcome
 * through an optional callback. A missing target or a failed launch shows a toast and reports
 * false at once. After a launch the callback waits until the launcher resumes, then learns whether
 * the package is gone.
 */
package com.torrovex.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.welrovan.oreo.R;

/** Asks the system to uninstall the item's app; the callback learns, back on the home screen, whether it went. */
public class UninstallDropTarget {
    public interface DropTargetResultCallback {
        void onDragObjectRemoved(boolean success);
    }

    public static boolean startUninstallActivity(final ItemInfo info, final Launcher launcher,
            final DropTargetResultCallback callback) {
        final ComponentName cn = info.getTargetComponent();
        if (cn == null || !isInstalled(launcher, cn.getPackageName())) {
            Toast.makeText(launcher, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onDragObjectRemoved(false);
            }
            return false;
        }
        // ACTION_DELETE takes a package URI; the class name rides in the fragment.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", cn.getPackageName(), cn.getClassName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(launcher, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onDragObjectRemoved(false);
            }
            return false;
        }
        if (callback != null) {
            // The outcome is known only when the launcher comes back; true means the package no
            // longer exists.
            launcher.addOnResumeCallback(new Runnable() {
                @Override
                public void run() {
                    callback.onDragObjectRemoved(!isInstalled(launcher, cn.getPackageName()));
                }
            });
        }
        // True means only that the screen was started, not that the app was removed.
        return true;
    }

    static boolean isInstalled(Launcher launcher, String packageName) {
        try {
            // The lookup throws NameNotFoundException when no such package is installed.
            launcher.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
