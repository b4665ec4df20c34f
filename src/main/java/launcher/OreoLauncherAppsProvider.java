/*
 * Provider for the newest platform path in LauncherProvider; it repeats the parent's query logic
 * through its own LauncherApps reference, launcherApps2, fetched after the parent constructor has
 * fetched its own.
 */
package launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.launcher.support.UrlFetcher;
import com.torrovex.launcher.compat.LauncherAppsCompat;

@TargetApi(26)
public final class OreoLauncherAppsProvider extends LauncherAppsProvider {
    private LauncherApps launcherApps2 = null;

    public OreoLauncherAppsProvider(Context context) {
        super(context);
        HashMap hashMap = new HashMap();
        launcherApps2 = (LauncherApps) context.getSystemService("launcherapps");
    }

    @Override
    public final List queryActivities(UserKey userKey) {
        // Only launcherApps2 is consulted here, because the parent's field is private to it. Null
        // or empty results map to Collections.emptyList().
        List activities = LauncherAppsCompat.getActivityList(launcherApps2, userKey.getUserHandle());
        if (UrlFetcher.isNullOrEmpty(activities)) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList(activities.size());
        for (LauncherActivityInfo launcherInfoEntry : (List<LauncherActivityInfo>) activities) {
            arrayList.add(new LauncherInfoEntry(launcherInfoEntry));
        }
        return arrayList;
    }
}
