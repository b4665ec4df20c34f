package com.torrovex.launcher;

import android.content.Context;

/** The process-wide home-screen state: grid profile, icon cache and app model. */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    private final Context mContext;
    private InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(context, mIconCache);
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        // One state per application: a new application (a restarted process) builds its own.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** Reads the grid and the icon and label settings again, after they were changed. */
    public void reloadProfile() {
        mInvariantDeviceProfile = new InvariantDeviceProfile(mContext);
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }
}
