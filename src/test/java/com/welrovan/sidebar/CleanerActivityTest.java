/*
 * Checks the app cleaner screen against fake installed apps: its sorted list, its uninstall button
 * and how it reacts to package-removed broadcasts. It then checks the three sort comparators on
 * hand-built entries. The list is laid out by hand because a ListView creates row views only
 * during layout, and labels() reads those rows.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanerActivityTest {

    /**
     * Reads only rows that exist as child views, so the list must first be laid out at a size that
     * fits every row; a smaller layout would drop later rows rather than leave them empty.
     */
    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void listsAppsByNameUninstallsCheckedRowsAndDropsRemovedPackages() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, "Zebra", 0xFF1E88E5);
        TestApps.install(ctx, "Mail", 0xFFE53935);
        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        list.layout(0, 0, 720, 1200);
        // Rows are sorted by label, and the app under test appears among them through its own
        // launcher entry.
        assertEquals(Arrays.asList("Mail", "Oreo Launcher", "Zebra"), labels(list));

        // With no row checked, the button only shows a toast and starts no activity.
        activity.findViewById(R.id.uninstall).performClick();
        assertEquals(ctx.getString(R.string.please_select_unstall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Child 2 is Zebra and child 0 is Mail, following the order checked above; clicking a row
        // checks it.
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.uninstall).performClick();
        // One ACTION_DELETE intent is expected for each checked app; a set is used because the
        // order in which they start is not asserted.
        Set<String> uninstalled = new HashSet<>();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, started.getAction());
            uninstalled.add(started.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("package:com.example.mail", "package:com.example.zebra")), uninstalled);

        // The package is removed from the fake package manager before the broadcast, and the false
        // flag marks a real removal rather than an update; laying the list out again rebuilds its
        // rows.
        TestApps.uninstall(ctx, "Mail");
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_REMOVED, "com.example.mail", false);
        list.layout(0, 0, 720, 1200);
        assertEquals(Arrays.asList("Oreo Launcher", "Zebra"), labels(list));
    }

    @Test
    public void anUpdatedAppKeepsItsRow() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, "Mail", 0xFFE53935);
        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An update sends PACKAGE_REMOVED marked as replacing; the app stays installed.
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_REMOVED, "com.example.mail", true);
        ListView list = activity.findViewById(android.R.id.list);
        list.layout(0, 0, 720, 1200);
        assertEquals(Arrays.asList("Mail", "Oreo Launcher"), labels(list));
    }

    @Test
    public void comparatorsSortByNameLargestFirstAndNewestFirst() {
        // Labels differ in case on purpose: 'alpha' sorting first shows that the name order
        // ignores case, since a plain String comparison puts it after 'Gamma'. Sizes and dates run
        // together, so b, c, a means largest first and newest first.
        AppStorageInfo a = info("Beta", 10, 1000L), b = info("alpha", 30, 3000L), c = info("Gamma", 20, 2000L);
        List<AppStorageInfo> apps = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(apps, new NameComparator());
        assertEquals(Arrays.asList(b, a, c), apps);
        Collections.sort(apps, new SizeComparator());
        assertEquals(Arrays.asList(b, c, a), apps);
        Collections.sort(apps, new InstallDateComparator());
        assertEquals(Arrays.asList(b, c, a), apps);
    }

    private static AppStorageInfo info(String label, long bytes, long installed) {
        AppStorageInfo info = new AppStorageInfo();
        info.label = label;
        info.appBytes = bytes;
        info.installDate = new Date(installed);
        return info;
    }
}
