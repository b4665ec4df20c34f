/*
 * Process-wide singleton that lists launchable activities, with the concrete provider picked once
 * by platform level; PackageChangeCallback declares the package events a provider can report.
 */
package launcher;

import android.content.Context;

import java.util.List;

import app.launcher.support.SystemUiUtils;

public abstract class LauncherProvider {
    private static final Object LOCK = new Object();
    private static LauncherProvider instance;

    protected LauncherProvider() {
    }

    /**
     * Created lazily under LOCK, so concurrent first calls still build one instance; the
     * application context is passed so no Activity is retained. Example: with isAndroid8OrLater
     * false but isAndroid5OrLater true, a LauncherAppsProvider is made.
     */
    public static LauncherProvider getInstance(Context ctx) {
        synchronized (LOCK) {
            if (instance == null) {
                if (SystemUiUtils.isAndroid8OrLater) {
                    instance = new OreoLauncherAppsProvider(ctx.getApplicationContext());
                } else if (SystemUiUtils.isAndroid5OrLater) {
                    instance = new LauncherAppsProvider(ctx.getApplicationContext());
                } else {
                    instance = new PackageManagerProvider(ctx.getApplicationContext());
                }
            }
            return instance;
        }
    }

    public interface PackageChangeCallback {
        void onPackageAdded();
        void onPackageChanged();
        void onPackageRemoved();
        void onPackagesAvailable();
        void onPackagesUnavailable();
    }

    public abstract List queryActivities(UserKey userKey);

}
