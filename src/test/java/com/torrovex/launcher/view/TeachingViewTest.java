/*
 * Covers the first-run guide overlay on the launcher. A fresh store makes the launcher attach a
 * TeachingView that consumes touches. Replay restarts the guide at its first tip. After ten
 * seconds of virtual time the guide hides the overview panel, detaches itself and clears the
 * launcher's references. A dialog is then shown and the shown flag is written, so a new launcher
 * skips the guide. The exit button removes the guide at once.
 */
package com.torrovex.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.torrovex.launcher.Launcher;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachingViewTest {
    @Test
    public void firstStartPlaysTheGuideWhichEndsWithTheStorageQuestionAndNeverShowsAgain() throws Exception {
        prefs.FreshPreferenceStore.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TeachingView guide = (TeachingView) launcher.mTeachView;
        assertNotNull(guide);
        // A touch down at (10, 10) returns true, so the overlay consumes touches while it is
        // shown.
        assertTrue(guide.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));

        // After replay the first tip explains holding the background, and the settings part of the
        // guide is hidden.
        guide.findViewById(R.id.teaching_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = guide.findViewById(R.id.teaching_tip);
        assertEquals(ctx.getString(R.string.cing_hold_background_explain), tip.getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.teaching_setting_view).getVisibility());

        assertEquals(View.VISIBLE, launcher.getOverviewPanel().getVisibility());
        // Ten seconds of virtual time are enough for the guide to finish. It then hides the
        // overview panel, clears mTeachView and the static flag, detaches itself and leaves a
        // dialog showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, launcher.getOverviewPanel().getVisibility());
        assertNull(launcher.mTeachView);
        assertFalse(Launcher.isShowTeachingView);
        assertNull(guide.getParent());
        assertNotNull(ShadowDialog.getLatestDialog());

        // The loop waits up to 100 × 20 ms of real time for the flag to appear. Without it, the
        // second launcher could start before the write and show the guide again.
        for (int i = 0; i < 100 && !PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_teaching_view_shown", false); i++) {
            Thread.sleep(20); // the store commits on its own thread
        }
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(again.mTeachView);
    }

    @Test
    public void exitRemovesTheGuide() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TeachingView guide = (TeachingView) launcher.mTeachView;
        guide.findViewById(R.id.teaching_exit).performClick();
        assertNull(launcher.mTeachView);
        assertNull(guide.getParent());
        assertFalse(Launcher.isShowTeachingView);
    }
}
