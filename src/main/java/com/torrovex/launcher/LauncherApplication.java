package com.torrovex.launcher;

import android.app.Application;
import android.content.Context;

import appcontext.ContextHolder;

/**
 * The manifest's Application: holds the application context for the static helpers that read it.
 */
public class LauncherApplication extends apps.AppsApplication {
    public static LauncherApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ContextHolder.getInstance().setContext(this);
    }

    public static Context getContext() {
        return mInstance;
    }
}
