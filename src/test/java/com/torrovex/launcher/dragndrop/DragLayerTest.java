/*
 * Drives the launcher's DragLayer with synthetic touch events under Robolectric. A long-press on a
 * workspace icon starts a drag, moves steer it across pages or onto the remove target, and a
 * release drops it. Each test then builds a second Launcher activity to check that the drop was
 * stored and not only drawn. Every touch is followed by idling the main looper, so work posted by
 * the event runs before the next step.
 */
package com.torrovex.launcher.dragndrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DragLayerTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both flags are stored before any test builds the
        // Launcher.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false)
                .putBoolean("pref_teaching_view_shown", true).commit();
        // with the home screen itself: 5 in the dock (A to E), 20 on the first page (4 x 5), one on the second
        for (char c = 'A'; c <= 'Y'; c++) TestApps.install(ctx, c + "app", Color.rgb(c * 5, 90, 160));
    }

    private static Launcher start() {
        // setup() takes the activity through create, start and resume; idling afterwards runs the
        // callbacks posted meanwhile, so the workspace holds its icons when the test looks them
        // up.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static void touch(DragLayer layer, int action, float x, float y) {
        // Down and event times are both 0, and the coordinates are in the DragLayer's own space,
        // since the callers compute them with getDescendantRectRelativeToSelf.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the icon until its long-press fires, then moves the finger through the points. */
    private static void pressAndMove(Launcher launcher, View icon, float[]... points) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(icon, r);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // Advancing the clock 100 ms past the long-press timeout while the finger is still down
        // lets the long-press fire; no ACTION_UP is sent, so the caller must end the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (float[] p : points) touch(launcher.getDragLayer(), MotionEvent.ACTION_MOVE, p[0], p[1]);
    }

    private static CellLayout.LayoutParams cellOf(Launcher launcher, String label) {
        // Assumes the label is found and that the icon's layout params come from a CellLayout,
        // whose cellX and cellY are the column and row indices.
        return (CellLayout.LayoutParams) TestApps.findByText(launcher.mWorkspace, label).getLayoutParams();
    }

    @Test
    public void iconMovedToAnotherPageKeepsItsCellAfterRestart() {
        Launcher launcher = start();
        DragLayer layer = launcher.getDragLayer();
        CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(0);
        Rect r = new Rect();
        layer.getDescendantRectRelativeToSelf(page, r);
        // the second page holds one app: the cell of the second column, fourth row is free
        float x = r.left + page.getPaddingLeft() + page.mCellWidth * 1.5f;
        float y = r.top + page.getPaddingTop() + page.mCellHeight * 3.5f;
        // The finger goes to the target, then 2 px from the right edge so the workspace pages
        // forward, then back to the same point, which is now over the second page.
        pressAndMove(launcher, TestApps.findByText(launcher.mWorkspace, "Happ"),
                new float[]{x, y}, new float[]{layer.getWidth() - 2, y}, new float[]{x, y});
        assertNull(AbstractFloatingView.getTopOpenView(launcher)); // the popup closed when the drag began
        assertEquals(1, launcher.mWorkspace.getCurrentPage());
        touch(layer, MotionEvent.ACTION_UP, x, y);

        // A fresh activity reloads the workspace from storage, so the checks that follow read the
        // saved position.
        Launcher restarted = start();
        View icon = TestApps.findByText(restarted.mWorkspace, "Happ");
        // The icon's grandparent is the page's CellLayout, here the workspace's second child.
        assertEquals(restarted.mWorkspace.getChildAt(1), icon.getParent().getParent());
        assertEquals(1, cellOf(restarted, "Happ").cellX);
        assertEquals(3, cellOf(restarted, "Happ").cellY);
    }

    @Test
    public void iconDroppedOnRemoveLeavesTheHomeScreen() {
        Launcher launcher = start();
        View bar = launcher.getDropTargetBar();
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(bar.findViewById(R.id.delete_target_text), r);
        pressAndMove(launcher, TestApps.findByText(launcher.mWorkspace, "Happ"), new float[]{r.centerX(), r.centerY()});
        // The drop target bar shows while the drag is live and hides again once it ends.
        assertEquals(View.VISIBLE, bar.getVisibility());
        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertNull(TestApps.findByText(launcher.mWorkspace, "Happ"));
        // Checked again in a fresh activity, so the removal must also have been stored.
        assertNull(TestApps.findByText(start().mWorkspace, "Happ"));
    }
}
