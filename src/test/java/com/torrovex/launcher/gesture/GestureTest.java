/*
 * Robolectric tests that drive the home-screen workspace with synthetic touch streams and check
 * what each saved gesture setting makes the launcher do. Each test writes gesture values into the
 * default shared preferences before the Launcher activity is built. The swipe, twoFingers and
 * twoPointers helpers build MotionEvent sequences that go straight to the workspace. Outcomes are
 * read from Robolectric's record of started activities, the latest toast or the topmost floating
 * view. In these tests a value of 0 leaves a gesture doing nothing, and 7 with a matching _string
 * key starts the app named in that string.
 */
package com.torrovex.launcher.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.view.OptionsPopupView;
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
import org.robolectric.shadows.ShadowToast;

import app.favorite.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {
    /** A one-finger swipe from y0 to y1 at x, over 100 ms. */
    private static void swipe(Workspace workspace, float x, float y0, float y1) {
        // Every event shares down time t = 1000. For y0 = 900 and y1 = 300 the moves land at y =
        // 780, 660, 540, 420 and 300, at times 1020 to 1100, and the up repeats the last point at
        // 1100.
        long t = 1000;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // The step is computed in floats, so the fifth move already reaches y1 and the up adds
            // no distance; x never changes, so the stroke is purely vertical.
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void swipesRunTheirSavedActionsAndNoneWhenOff() throws Exception {
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        ComponentName maps = TestApps.install(ctx, "Maps", Color.GREEN);
        TestApps.install(ctx, "Mail", Color.RED);
        // Both swipes use action 7 with an app string. The up app is installed, but the down one
        // names a package that was never installed.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_gesture_swipe_up", "7")
                .putString("pref_gesture_swipe_up_string", "com.example.maps;com.example.maps.MainActivity;Maps;")
                .putString("pref_gesture_swipe_down", "7")
                .putString("pref_gesture_swipe_down_string", "com.example.gone;com.example.gone.MainActivity;Gone;")
                .commit();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that resolves to no activity, so starting the never-installed app fails as it would on a
        // device; the test then expects the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs the work posted to the main looper during setup before any touch is dispatched.
        shadowOf(Looper.getMainLooper()).idle();

        swipe(launcher.mWorkspace, 300, 900, 300); // up
        // getNextStartedActivity removes the intent it returns, so each assertion sees only what
        // the latest gesture started.
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
        swipe(launcher.mWorkspace, 300, 300, 900); // down: the saved app is gone
        assertEquals(ctx.getString(R.string.launcher_activity_not_found), ShadowToast.getTextOfLatestToast());

        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_gesture_swipe_up", "0").putString("pref_gesture_swipe_down", "0").commit();
        // The flags are reloaded after the commit, before the swipe that must now start nothing.
        Workspace.loadGestureFlags(ctx);
        swipe(launcher.mWorkspace, 300, 900, 300);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void gestureSettingsEditModeAndRecentAppsDoWhatTheySay() throws Exception {
        prefs.FreshPreferenceStore.reset();
        java.lang.reflect.Field store = FavoriteStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null); // the store keeps the first test's application
        Context ctx = RuntimeEnvironment.getApplication();
        ComponentName maps = TestApps.install(ctx, "Maps", Color.GREEN);
        TestApps.install(ctx, "Mail", Color.RED);
        // This test expects 13 for swipe up to open the gesture settings, 9 for swipe down to open
        // the home options, and 10 for double tap to open the recent apps. The first-run flag is
        // off so its overlay does not cover the home screen.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putBoolean("pref_first_run_welcome", false)
                .putString("pref_gesture_swipe_up", "13").putString("pref_gesture_swipe_down", "9")
                .putString("pref_gesture_desktop_double_tap", "10").commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        swipe(launcher.mWorkspace, 300, 900, 300); // up: the gesture settings
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        // The recorded intent is replayed into a real SettingsActivity, and the fragment it shows
        // under the tag SETTINGS_FRAGMENT must be the gesture preference fragment.
        assertEquals("GesturePreFragment", Robolectric.buildActivity(SettingsActivity.class, settings).setup().get()
                .getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT").getClass().getSimpleName());

        swipe(launcher.mWorkspace, 300, 300, 900); // down: edit mode, the home options
        assertTrue(AbstractFloatingView.getTopOpenView(launcher) instanceof OptionsPopupView);

        // Opening Maps once is what puts it among the recent apps. Mail is installed but never
        // opened, so the grid below must hold Maps alone.
        TestApps.findByText(launcher.mLauncherView, "Maps").performClick();
        // Polls up to 100 times at 20 ms each, about 2 s, until the favorite store reports a
        // recent app. After the last try it goes on either way, and the count assertion then fails
        // if nothing was recorded.
        for (int i = 0; i < 100 && FavoriteStore.getInstance(ctx).getInstalledByRecent().isEmpty(); i++) Thread.sleep(20);
        long t = 5000;
        // The second down comes 150 ms after the first and 100 ms after the first up, and both
        // land at the same point (300, 600).
        for (long down : new long[] {t, t + 150}) { // double tap: the recently used apps
            launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 600, 0));
            launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        // The recent apps open in the topmost floating view, and its grid adapter lists them.
        GridView grid = AbstractFloatingView.getTopOpenView(launcher).findViewById(R.id.all_apps_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(maps, ((AppInfo) grid.getAdapter().getItem(0)).componentName);
    }

    @Test
    public void aSidewaysFlingIsNoSwipeEvenWhenItDriftsDown() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, "Maps", Color.GREEN);
        // Only swipe down has an action here, so any started activity would mean the sideways
        // stroke was read as a down swipe.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putString("pref_gesture_swipe_down", "7")
                .putString("pref_gesture_swipe_down_string", "com.example.maps;com.example.maps.MainActivity;Maps;")
                .commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Workspace workspace = launcher.mWorkspace;
        long t = 1000;
        // The screen is 720 px wide (360dp at xhdpi), so x = 650 starts near the right edge and
        // leaves room for the stroke to reach x = 150.
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 650, 600, 0));
        for (int i = 1; i <= 5; i++) { // 500 px left, 60 px down
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 650 - 100 * i, 600 + 12 * i, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 660, 0));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Two fingers at (x, y0 +- 100) moving to (x, y1 +- 100), or turning a quarter when turn is set. */
    private static void twoFingers(Workspace workspace, float x, float y0, float y1, boolean turn) {
        // Pointer ids 0 and 1 stay fixed across every event, so each finger can be tracked by its
        // id.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        float[][] start = {{x, y0 - 100}, {x, y0 + 100}};
        // For a turn, the fingers start stacked above and below (x, y0) and end side by side at
        // height y1. With x = 300 and y0 = y1 = 600, they go from (300, 500) and (300, 700) to
        // (400, 600) and (200, 600): the upper finger swings right and the lower one left, a
        // clockwise quarter turn on screen.
        float[][] end = turn ? new float[][] {{x + 100, y1}, {x - 100, y1}} : new float[][] {{x, y1 - 100}, {x, y1 + 100}};
        long t = 1000;
        // The first finger goes down alone as an ordinary single-pointer ACTION_DOWN, and the
        // second joins 10 ms later.
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start[0][0], start[0][1], 0));
        // Shifting the index 1 into the action bits marks this as pointer 1 going down.
        workspace.dispatchTouchEvent(twoPointers(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, start));
        // A single move at 60 ms carries both fingers straight to their end points.
        workspace.dispatchTouchEvent(twoPointers(t, 60, MotionEvent.ACTION_MOVE, ids, end));
        // Pointer 1 lifts first at 100 ms, then pointer 0 ends the gesture alone from its end
        // point at 110 ms.
        workspace.dispatchTouchEvent(twoPointers(t, 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, end));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, end[0][0], end[0][1], 0));
    }

    /**
     * Builds a two-pointer event with down time t and event time t + dt, with pressure and size 1.
     * The remaining arguments are meta state 0, button state 0, precision 1 on both axes, device
     * 0, edge flags 0, source 0 and flags 0.
     */
    private static MotionEvent twoPointers(long t, long dt, int action, MotionEvent.PointerProperties[] ids, float[][] at) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t + dt, action, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doubleTapAndTwoFingerSwipesAndTurnsRunTheirSavedActions() {
        Context ctx = RuntimeEnvironment.getApplication();
        ComponentName maps = TestApps.install(ctx, "Maps", Color.GREEN);
        String mapsApp = "com.example.maps;com.example.maps.MainActivity;Maps;";
        // Double tap and two-finger down both start Maps through action 7, and two-finger up is 0.
        // The clockwise turn gets 3, which the last assertion expects to open the system settings.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putBoolean("pref_first_run_welcome", false)
                .putString("pref_gesture_desktop_double_tap", "7").putString("pref_gesture_desktop_double_tap_string", mapsApp)
                .putString("pref_gesture_two_fingers_up", "0")
                .putString("pref_gesture_two_fingers_down", "7").putString("pref_gesture_two_fingers_down_string", mapsApp)
                .putString("pref_gesture_two_fingers_rotate_cw", "3")
                .commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Workspace workspace = launcher.mWorkspace;

        long t = 1000;
        // Same timing as the other double taps in these tests: downs at 1000 and 1150, each lifted
        // 50 ms later.
        for (long down : new long[] {t, t + 150}) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 600, 0));
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());

        twoFingers(workspace, 300, 300, 900, false); // down
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
        twoFingers(workspace, 300, 900, 300, false); // up: off
        assertNull(shadowOf(launcher).getNextStartedActivity());
        twoFingers(workspace, 300, 600, 600, true); // a clockwise quarter turn
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}
