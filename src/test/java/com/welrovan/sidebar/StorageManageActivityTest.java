/*
 * Checks the storage screen: its installed app count, its free space text, and where its two
 * buttons lead depending on what the package manager can resolve. The stats and apps are faked
 * before the activity is built. The count is filled in asynchronously, so the test polls for it.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageManageActivityTest {

    @Test
    public void showsFreeSpaceAndAppCountAndOpensStorageScreensOrSaysUnsupported() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, "Mail", 0xFFE53935);
        TestApps.install(ctx, "Maps", 0xFF43A047);
        // 500,000 available blocks of the shadow's 4096 bytes give the 1.9 shown below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        StorageManageActivity activity = Robolectric.buildActivity(StorageManageActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.sidebar_installed_app);
        // Polls for up to 2 s, idling the main looper each time so posted results land.
        for (int i = 0; i < 200 && count.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two installed test apps plus the app under test make 3.
        assertEquals("3 apps installed", count.getText().toString());
        assertEquals("1.9", ((TextView) activity.findViewById(R.id.sidebar_available_space)).getText().toString());

        // Nothing answers MANAGE_PACKAGE_STORAGE here: the app cleaner opens instead.
        activity.findViewById(R.id.sidebar_uninstalled_app).performClick();
        assertEquals(CleanerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Storage");
        spm.addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter("android.settings.INTERNAL_STORAGE_SETTINGS");
        // Implicit starts only resolve to activities whose filter has the default category, so it
        // is added alongside the action.
        filter.addCategory("android.intent.category.DEFAULT");
        spm.addIntentFilterForActivity(settings, filter);
        activity.findViewById(R.id.sidebar_clean_garbage).performClick();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
