package app.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A launchable app as the search page, the sidebar and the cleaner list it: label, icon and the
 * intent that starts it.
 */
public class AppInfo2 {
    public String label;
    public Drawable icon;
    public Intent intent;
    public ComponentName componentName;
}
