package com.torrovex.launcher.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {
    /** A one-finger swipe from y0 to y1 at x, over 100 ms. */
    private static void swipe(Workspace workspace, float x, float y0, float y1) {
        long t = 1000;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 5; i++) {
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
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_gesture_swipe_up", "7")
                .putString("pref_gesture_swipe_up_string", "com.example.maps;com.example.maps.MainActivity;Maps;")
                .putString("pref_gesture_swipe_down", "7")
                .putString("pref_gesture_swipe_down_string", "com.example.gone;com.example.gone.MainActivity;Gone;")
                .commit();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        swipe(launcher.mWorkspace, 300, 900, 300); // up
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
        swipe(launcher.mWorkspace, 300, 300, 900); // down: the saved app is gone
        assertEquals(ctx.getString(R.string.launcher_activity_not_found), ShadowToast.getTextOfLatestToast());

        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_gesture_swipe_up", "0").putString("pref_gesture_swipe_down", "0").commit();
        Workspace.loadGestureFlags(ctx);
        swipe(launcher.mWorkspace, 300, 900, 300);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aSidewaysFlingIsNoSwipeEvenWhenItDriftsDown() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.install(ctx, "Maps", Color.GREEN);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putString("pref_gesture_swipe_down", "7")
                .putString("pref_gesture_swipe_down_string", "com.example.maps;com.example.maps.MainActivity;Maps;")
                .commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Workspace workspace = launcher.mWorkspace;
        long t = 1000;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 650, 600, 0));
        for (int i = 1; i <= 5; i++) { // 500 px left, 60 px down
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 650 - 100 * i, 600 + 12 * i, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 660, 0));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
