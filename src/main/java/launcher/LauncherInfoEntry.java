/*
 * Adapts a LauncherActivityInfo to the entry type; the component name is read from the wrapped
 * info on every call rather than cached.
 */
package launcher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;

@TargetApi(21)
public final class LauncherInfoEntry extends ActivityComponentEntry {
    private LauncherActivityInfo info;

    public LauncherInfoEntry(LauncherActivityInfo launcherActivityInfo) {
        info = launcherActivityInfo;
    }

    @Override
    public final ComponentName getComponentName() {
        return info.getComponentName();
    }
}
