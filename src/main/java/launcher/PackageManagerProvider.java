/*
 * Lists launcher activities through PackageManager and maps package broadcasts onto
 * PackageChangeCallback methods. queryActivities wraps each resolved activity in an
 * ActivityInfoEntry. The receiver turns each broadcast into calls on a snapshot of the callback
 * list taken by copyCallbacks, so callbacks may change the list while being notified.
 */
package launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.launcher.support.SystemUiUtils;

@RequiresApi(16)
public final class PackageManagerProvider extends LauncherProvider {
    /**
     * Guarded by this object's monitor through copyCallbacks; the receiver always iterates a copy.
     */
    private ArrayList<PackageChangeCallback> callbacks = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;

    final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UserKey.myUser();
            String toProcess;
            if ("android.intent.action.PACKAGE_CHANGED".equals(action) || "android.intent.action.PACKAGE_REMOVED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action)) {
                toProcess = intent.getData().getSchemeSpecificPart();
                // REPLACING defaults to false, so a broadcast without the extra counts as a plain
                // add or removal.
                boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                // Broadcasts with an empty package name trigger no callbacks.
                if (toProcess != null && toProcess.length() != 0) {
                    if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                        for (PackageChangeCallback onPackageChanged : copyCallbacks()) {
                            onPackageChanged.onPackageChanged();
                        }
                    } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                        // During an app update the platform sends PACKAGE_REMOVED with
                        // EXTRA_REPLACING before PACKAGE_ADDED, so the removal is suppressed here
                        // and reported as a change below.
                        if (!replacing) {
                            for (PackageChangeCallback onPackageRemoved : copyCallbacks()) {
                                onPackageRemoved.onPackageRemoved();
                            }
                        }
                    } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                        Iterator<PackageChangeCallback> it;
                        // A fresh install is reported as an add; a reinstall over an existing
                        // package is reported through onPackageChanged.
                        if (!replacing) {
                            it = copyCallbacks().iterator();
                            while (it.hasNext()) {
                                it.next().onPackageAdded();
                            }
                            return;
                        }
                        it = copyCallbacks().iterator();
                        while (it.hasNext()) {
                            it.next().onPackageChanged();
                        }
                        return;
                    }
                }
            } else if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)) {
                boolean replacing2 = intent.getBooleanExtra("android.intent.extra.REPLACING", !SystemUiUtils.supportsStatusBarFlags);
                String[] packagesToProcess2 = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                // Every callback is notified once per broadcast, with no per-package detail.
                for (PackageChangeCallback onPackagesAvailable : copyCallbacks()) {
                    onPackagesAvailable.onPackagesAvailable();
                }
            } else if ("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
                boolean replacing3 = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                String[] packagesToProcess3 = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
                for (PackageChangeCallback onPackagesUnavailable : copyCallbacks()) {
                    onPackagesUnavailable.onPackagesUnavailable();
                }
            }
        }
    }

    public PackageManagerProvider(Context context) {
        packageManager = context.getPackageManager();
        this.context = context;
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new PackageChangeReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new PackageChangeReceiver(), filter);
        }
        IntentFilter externalFilter = new IntentFilter("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        externalFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new PackageChangeReceiver(), externalFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new PackageChangeReceiver(), externalFilter);
        }
    }

    public final synchronized void addCallback(PackageChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public final List queryActivities(UserKey userKey) {
        // Matches every activity declaring MAIN with the LAUNCHER category in any package, since
        // setPackage(null) lifts the package restriction; no query flags are passed.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(null);
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        // Presized to the resolved count; a query with no matches yields an empty, mutable list.
        List list = new ArrayList(queryIntentActivities.size());
        for (ResolveInfo activityInfoEntry : queryIntentActivities) {
            list.add(new ActivityInfoEntry(context, activityInfoEntry));
        }
        return list;
    }

    /**
     * Synchronized copy, so iteration in the receiver never hits ConcurrentModificationException
     * when a callback is added or removed meanwhile.
     */
    final synchronized ArrayList<PackageChangeCallback> copyCallbacks() {
        return new ArrayList<>(callbacks);
    }
}
