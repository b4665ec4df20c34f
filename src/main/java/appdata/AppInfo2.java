package appdata;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;

import java.util.ArrayList;

/**
 * A launchable app in the app pickers, with its icon drawn to a Bitmap and a checked state.
 */
public class AppInfo2 {
    /** Every launchable app, filled once by the pickers' loader. */
    public static final ArrayList<AppInfo2> cache = new ArrayList<>();

    public String label;
    public Bitmap icon;
    public UserHandle user;
    public Intent intent;
    public ComponentName componentName;
    public ResolveInfo resolveInfo;
    public boolean checked;
    public boolean sortFirst;

    public AppInfo2(String label, Bitmap icon, UserHandle user, Intent intent, ComponentName componentName) {
        this.label = label;
        this.icon = icon;
        this.user = user;
        this.intent = intent;
        this.componentName = componentName;
    }
}
