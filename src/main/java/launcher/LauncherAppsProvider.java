/*
 * Lists launcher activities for a given user through the LauncherApps system service, wrapping
 * each LauncherActivityInfo in a LauncherInfoEntry.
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

@TargetApi(21)
public class LauncherAppsProvider extends LauncherProvider {
    private LauncherApps launcherApps = null;

    LauncherAppsProvider(Context context) {
        HashMap hashMap = new HashMap();
        // "launcherapps" is the LauncherApps service name, and the cast relies on the platform
        // returning that manager type.
        launcherApps = (LauncherApps) context.getSystemService("launcherapps");
    }

    @Override
    public List queryActivities(UserKey userKey) {
        List activities = LauncherAppsCompat.getActivityList(launcherApps, userKey.getUserHandle());
        // A null or empty result becomes the shared immutable empty list, so callers must not add
        // to it; otherwise a new mutable list is built in the service's order.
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
