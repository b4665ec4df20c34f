/*
 * Builds today's per-app use from the platform's usage events. init must run first; until then
 * appContext is null and today() returns an empty list. today() reads events from local midnight
 * to now and pairs each resume with the next pause of the same package. Apps still in front are
 * measured up to now, and the list is sorted by use time.
 */
package app.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Per-app use of today from the platform's UsageStatsManager (needs the usage-access permission;
 * without it the list is empty): each move to the front counts one use, and the time until the
 * app leaves the front (or now) adds to its use time.
 */
public final class RecentUsageTracker {
    /**
     * Null until init is called.
     */
    private static Context appContext;

    private RecentUsageTracker() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Today's records, longest use first. */
    public static ArrayList<UsageRecord> today() {
        ArrayList<UsageRecord> out = new ArrayList<>();
        UsageStatsManager usm = appContext == null ? null : appContext.getSystemService(UsageStatsManager.class);
        if (usm == null) {
            return out;
        }
        // Calendar.getInstance uses the device's default time zone, so "today" starts at local
        // midnight.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(midnight.getTimeInMillis(), now);
        LinkedHashMap<String, UsageRecord> records = new LinkedHashMap<>();
        LinkedHashMap<String, Long> resumedAt = new LinkedHashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            String pkg = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                if (!records.containsKey(pkg)) {
                    records.put(pkg, new UsageRecord(pkg));
                }
                // A second resume before any pause neither counts again nor restarts the timer.
                if (!resumedAt.containsKey(pkg)) {
                    records.get(pkg).add(1, 0);
                    resumedAt.put(pkg, event.getTimeStamp());
                }
            } else if (event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED && resumedAt.containsKey(pkg)) {
                records.get(pkg).add(0, event.getTimeStamp() - resumedAt.remove(pkg));
            }
        }
        // Each package still in resumedAt is still in front, so its time runs up to now.
        for (String pkg : resumedAt.keySet()) {
            records.get(pkg).add(0, now - resumedAt.get(pkg));
        }
        out.addAll(records.values());
        // The sort is descending, and it is stable, so ties keep the order in which apps were
        // first resumed.
        Collections.sort(out, (a, b) -> Long.compare(b.getUseTime(), a.getUseTime()));
        return out;
    }
}
