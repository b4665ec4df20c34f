/*
 * Tests the activity that assigns an app or an action to a home-screen gesture. A pick is stored
 * under the preference key passed in the intent, and the Workspace then runs it on a fling. It
 * also checks that results from the shortcut picker without usable data leave the chooser open.
 */
package com.torrovex.launcher.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.Workspace;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppChooserTest {
    private static AppChooserActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppChooserActivity.class)
                .putExtra("fling_gesture", 0).putExtra("preference_key", key);
        return Robolectric.buildActivity(AppChooserActivity.class, intent).setup().get();
    }

    /** The store commits on its own thread. */
    private static String await(SharedPreferences prefs, String key, String value) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, for about two seconds; it returns the last value
        // read, so on timeout assertEquals fails showing the actual value.
        for (int i = 0; i < 100 && !value.equals(prefs.getString(key, null)); i++) {
            Thread.sleep(20);
        }
        return prefs.getString(key, null);
    }

    @Test
    public void chosenAppIsSavedForTheGestureAndTheHomeScreenRunsIt() throws Exception {
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putBoolean("pref_teaching_view_shown", true).commit();
        TestApps.install(ctx, "Mail", Color.RED);
        ComponentName maps = TestApps.install(ctx, "Maps", Color.GREEN);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AppChooserActivity chooser = open("pref_gesture_swipe_up");
        ListView apps = chooser.findViewById(R.id.apps_list);
        assertEquals(3, apps.getAdapter().getCount()); // Mail, Maps, this launcher
        // Row 1 is the app returned as maps, the component the fling has to start later.
        apps.performItemClick(null, 1, apps.getAdapter().getItemId(1));
        // The app is stored as package, activity and label, each followed by ';', while the
        // gesture key itself holds "7".
        assertEquals("com.example.maps;com.example.maps.MainActivity;Maps;",
                await(prefs, "pref_gesture_swipe_up_string", "com.example.maps;com.example.maps.MainActivity;Maps;"));
        assertEquals("7", await(prefs, "pref_gesture_swipe_up", "7"));
        // A pick finishes the chooser and leaves the static Workspace.mSwipeGestureOn set to true.
        assertTrue(chooser.isFinishing() && Workspace.mSwipeGestureOn);
        launcher.mWorkspace.OnFling(3);
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());

        chooser = open("pref_gesture_swipe_up");
        ListView actions = chooser.findViewById(R.id.lo_shortcuts_list);
        actions.performItemClick(null, 0, actions.getAdapter().getItemId(0)); // "Do nothing"
        assertEquals("0", await(prefs, "pref_gesture_swipe_up", "0"));
        launcher.mWorkspace.OnFling(3);
        // With "0" stored, the fling starts no activity and opens no floating view.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        assertEquals(null, AbstractFloatingView.getTopOpenView(launcher));

        chooser = open("pref_gesture_swipe_up");
        chooser.onActivityResult(1, Activity.RESULT_OK, null); // a shortcut picker that gave nothing
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void shortcutPickerAnswerWithoutItsIntentLeavesTheChooserOpen() {
        AppChooserActivity chooser = open("pref_gesture_swipe_up");
        // A result that carries only the shortcut name extra still leaves the chooser unfinished.
        chooser.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("android.intent.extra.shortcut.NAME", "Call"));
        assertFalse(chooser.isFinishing());
    }
}
