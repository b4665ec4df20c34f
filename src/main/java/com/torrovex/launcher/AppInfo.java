package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Intent;

/** A launchable activity of an installed app, as the drawer and the home screen show it. */
public class AppInfo extends ItemInfoWithIcon {
    public ComponentName componentName;
    public Intent intent;
    public long firstInstallTime;
    /** The built-in gesture action this entry stands for, when it is one (AppChooserActivity). */
    public int gestureTag;

    public AppInfo() {
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** The intent that starts the activity in a task of its own, as the system launcher does. */
    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
