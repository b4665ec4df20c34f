package com.torrovex.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.model.AppInfo2;

import appcontext.ContextHolder;

/**
 * The manifest's Application: holds the application context for the static helpers that read it.
 */
public class LauncherApplication extends apps.AppsApplication {
    public static LauncherApplication mInstance;
    private final Map<Integer, Drawable> mDockIcons = new TreeMap<>();
    private final ArrayList<Integer> mDockFolders = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ContextHolder.getInstance().setContext(this);
        // The first start of this install: the first-run guide reads it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("key_current_version_install_time")) {
            prefs.edit().putLong("key_current_version_install_time", System.currentTimeMillis()).apply();
        }
    }

    public static Context getContext() {
        return mInstance;
    }

    /** The launchable apps (the sidebar favourites, the cleaner and search list them), icons as FastBitmapDrawable. */
    public ArrayList<AppInfo2> getAllApps() {
        ArrayList<AppInfo2> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppInfo2 app = new AppInfo2();
            app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            app.label = String.valueOf(info.loadLabel(pm));
            app.intent = new Intent(main).setComponent(app.componentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Drawable icon = info.loadIcon(pm);
            int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, w, h);
            icon.draw(new Canvas(bitmap));
            app.icon = new FastBitmapDrawable(bitmap);
            apps.add(app);
        }
        return apps;
    }

    /** The dock's icons by slot, as the home screen last laid the dock out (the dock settings preview shows them). */
    public Map<Integer, Drawable> getDockIcons() {
        return mDockIcons;
    }

    /** The dock slots that hold a folder (the home screen puts apps alone in the dock, so none so far). */
    public ArrayList<Integer> getDockFolders() {
        return mDockFolders;
    }
}
