/*
 * Wraps one ResolveInfo from a PackageManager query as an entry, building its ComponentName once
 * in the constructor.
 */
package launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(16)
public final class ActivityInfoEntry extends ActivityComponentEntry {
    private final ComponentName component;

    public ActivityInfoEntry(Context context, ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // Package name plus activity class name identify the activity; resolveInfo.activityInfo
        // must be non-null, as it is for activity queries.
        component = new ComponentName(activityInfo.packageName, activityInfo.name);
        context.getPackageManager();
    }

    @Override
    public final ComponentName getComponentName() {
        return component;
    }
}
