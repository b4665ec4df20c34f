/*
 * Robolectric tests for hiding apps. Hidden apps must leave the launcher's home screen and app
 * drawer and appear instead in the hidden-apps activity, which pages them and starts one when it
 * is clicked. The first test saves the hidden list to preferences before the launcher starts. The
 * second picks an app through the activity's edit result while a launcher is already running, and
 * checks that both screens change without a restart.
 */
package com.torrovex.launcher.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HiddenAppsTest {
    @Test
    public void hiddenAppsLeaveTheHomeScreenAndShowPagedInTheirOwnScreen() throws Exception {
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        StringBuilder hidden = new StringBuilder();
        ComponentName first = null;
        // Twenty apps, HiddenA to HiddenT, each with its own red channel from 0 to 190.
        for (int i = 0; i < 20; i++) {
            ComponentName cn = TestApps.install(ctx, "Hidden" + (char) ('A' + i), Color.rgb(10 * i, 60, 120));
            if (first == null) first = cn;
            // The preference holds package names, each followed by ';', including the last.
            hidden.append(cn.getPackageName()).append(';');
        }
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_hide_apps", hidden.toString()).commit();

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestApps.findByText(launcher.mLauncherView, "Mail"));
        assertNull(TestApps.findByText(launcher.mLauncherView, "HiddenA"));

        HideAppsShowActivity activity = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleHideAppsView view = activity.findViewById(R.id.hide_apps_view);
        // All 20 hidden apps are listed. They fill one full page and a second page of 4, and the
        // page indicator has one child per page.
        assertEquals(20, view.mShowApps.size());
        assertEquals(2, view.getChildCount()); // 16 a page
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.page_indicator_hide)).getChildCount());
        assertNull(TestApps.findByText(view, "Mail"));
        TestApps.findByText(view, "HiddenA").performClick();
        // Clicking a hidden icon starts that app's activity directly.
        assertEquals(first, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void appsPickedToHideLeaveTheRunningHomeScreenAndDrawerAtOnce() throws Exception {
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HideAppsShowActivity activity = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        // The edit button starts a picker for a result. The test takes that request and answers it
        // itself with receiveResult.
        activity.findViewById(R.id.hide_apps_edit).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<ComponentName> chosen = new ArrayList<>();
        chosen.add(new ComponentName("com.example.maps", "com.example.maps.MainActivity"));
        // The answer carries the chosen components as a list under extra_selected; only Maps is
        // chosen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("extra_selected", chosen));
        // Idles so that work posted after the result has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        SimpleHideAppsView view = activity.findViewById(R.id.hide_apps_view);
        assertEquals(1, view.mShowApps.size());
        assertNotNull(TestApps.findByText(view, "Maps"));
        assertNull(TestApps.findByText(launcher.mLauncherView, "Maps"));
        // The drawer opened here must still list Mail but not the newly hidden Maps.
        launcher.showAppsView(false, false);
        assertNotNull(TestApps.findByText(launcher.getDragLayer(), "Mail"));
        assertNull(TestApps.findByText(launcher.getDragLayer(), "Maps"));
    }
}
