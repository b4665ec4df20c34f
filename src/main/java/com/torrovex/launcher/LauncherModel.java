package com.torrovex.launcher;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import launcher.ActivityComponentEntry;
import launcher.LauncherProvider;
import launcher.PackageManagerProvider;
import launcher.UserKey;

/**
 * The apps of the home screen: loaded from the launchable activities that the package manager lists
 * (launcher.PackageManagerProvider), and loaded again whenever its package receiver reports a change.
 */
public class LauncherModel implements LauncherProvider.PackageChangeCallback {
    public interface Callbacks {
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final Context mContext;
    private final IconCache mIconCache;
    private final PackageManagerProvider mProvider;
    private WeakReference<Callbacks> mCallbacks;

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
        mProvider = new PackageManagerProvider(context);
        mProvider.addCallback(this);
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    /** Loads the apps again, icons included, and hands them to the home screen. */
    public void startLoader() {
        mIconCache.clear();
        ArrayList<AppInfo> apps = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        for (Object entry : (List<?>) mProvider.queryActivities(UserKey.myUser())) {
            AppInfo app = new AppInfo();
            app.componentName = ((ActivityComponentEntry) entry).getComponentName();
            app.intent = AppInfo.makeLaunchIntent(app.componentName);
            mIconCache.getTitleAndIcon(app);
            try {
                app.firstInstallTime = pm.getPackageInfo(app.componentName.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                app.firstInstallTime = 0;
            }
            apps.add(app);
        }
        Collections.sort(apps, getAppNameComparator());
        mBgAllAppsList.data.clear();
        mBgAllAppsList.data.addAll(apps);
        Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
        if (callbacks != null) {
            callbacks.bindAllApplications(new ArrayList<>(apps));
        }
    }

    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int result = collator.compare(String.valueOf(a.title), String.valueOf(b.title));
                return result != 0 ? result : a.componentName.compareTo(b.componentName);
            }
        };
    }

    @Override
    public void onPackageAdded() {
        startLoader();
    }

    @Override
    public void onPackageChanged() {
        startLoader();
    }

    @Override
    public void onPackageRemoved() {
        startLoader();
    }

    @Override
    public void onPackagesAvailable() {
        startLoader();
    }

    @Override
    public void onPackagesUnavailable() {
        startLoader();
    }
}
