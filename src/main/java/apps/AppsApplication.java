package apps;

import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.AppInfo2;
import app.usage.RecentUsageTracker;
import com.example.application.usetime.receiver.StartReceiver;

/**
 * The application base that the search page, the sidebar and the cleaner read installed apps
 * from: every launchable activity, and the recently used ones from the platform's usage stats.
 */
public class AppsApplication extends Application {
    static final long RECENT_WINDOW = 7L * 24 * 60 * 60 * 1000;

    /**
     * Unlocks are counted while the app runs; USER_PRESENT reaches only receivers registered at run time.
     * Today's use of the apps is read from here on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new StartReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
        RecentUsageTracker.init(this);
    }

    /** One entry per launchable activity, in the package manager's order. */
    public ArrayList<AppInfo2> getAllApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo2> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            AppInfo2 info = new AppInfo2();
            info.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            info.label = ri.loadLabel(pm).toString();
            info.icon = ri.loadIcon(pm);
            info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(info.componentName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            apps.add(info);
        }
        return apps;
    }

    /** Launchable apps used in the last seven days, the most recently used first. */
    public List<AppInfo2> getRecentApps() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        List<AppInfo2> recent = new ArrayList<>();
        if (usm == null) return recent;
        long now = System.currentTimeMillis();
        // daily buckets of the last seven days; one package may stand in several
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_WINDOW, now);
        if (stats == null) return recent;
        stats = new ArrayList<>(stats);
        Collections.sort(stats, (a, b) -> Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed()));
        ArrayList<AppInfo2> all = getAllApps();
        for (UsageStats s : stats) {
            if (s.getLastTimeUsed() <= 0) continue;
            for (AppInfo2 app : all) {
                if (app.componentName.getPackageName().equals(s.getPackageName()) && !recent.contains(app)) {
                    recent.add(app);
                    break;
                }
            }
        }
        return recent;
    }
}
