/*
 * Checks the dock background settings page and the drawable behind it, using Robolectric with
 * native graphics so shape paths can be turned into regions. The first test drives the page's
 * controls and leaves the page so the choices are saved. It then drains the preference store's own
 * thread and builds a Hotseat that reads the saved values back. The second test builds
 * DockShapeDrawable outlines for a 400×200 box and probes single points to tell the shapes apart.
 * It then measures how far the settings preview path reaches at the bottom.
 */
package com.torrovex.launcher.setting.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.torrovex.launcher.Hotseat;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import prefs.FreshPreferenceStore;
import prefs.PreferenceStore;

/** The dock background page previews each choice at once, saves on leaving, and the dock draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DockBgSettingActivityTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty store, so the alpha-0 default asserted below is really
        // the default and not left over from an earlier test.
        FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void choicesPreviewAndAreSavedOnLeavingAndTheDockDrawsThem() throws Exception {
        ActivityController<DockBgSettingActivity> controller = Robolectric.buildActivity(DockBgSettingActivity.class).setup();
        DockBgSettingActivity activity = controller.get();
        assertEquals(0, activity.mDrawable.getAlpha()); // off by default
        // The overlay is clicked before the enable switch, and the shape and slider are only
        // changed after that, so they act on a dock background that is switched on.
        activity.findViewById(R.id.disabled_dock_bg_setting_view).performClick();
        activity.findViewById(R.id.dock_bg_enable).performClick();
        activity.findViewById(R.id.shape_arc).performClick();
        ((SeekBar) activity.findViewById(R.id.dock_alpha_seekBar)).setProgress(40);
        // Progress 40 gives alpha 153, which equals 255 × (100 − 40) / 100; the preview drawable
        // changes at once, before anything is saved.
        assertEquals(153, activity.mDrawable.getAlpha());
        // Pausing and stopping the activity is what triggers the save; nothing has been written
        // before this.
        controller.pause().stop();

        // The store's private worker thread is reached by reflection only to get its looper. The
        // main looper is idled first, then that looper, so writes queued on the worker reach
        // SharedPreferences before they are read.
        Field f = PreferenceStore.class.getDeclaredField("thread");
        f.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((HandlerThread) f.get(PreferenceStore.getInstance(ctx))).getLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("ui_dock_background_enable", false));
        // The arc button is stored as 4, the same number the second test passes to setShape for
        // the arc.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("ui_dock_background_shape", 0));
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("ui_dock_background_alpha", 0));

        // A Hotseat built with no attributes still reads the saved preferences when
        // updateDockBackground runs, and draws alpha 153 from the stored 40.
        Hotseat dock = new Hotseat(ctx, null);
        dock.updateDockBackground();
        assertEquals(153, ((DockShapeDrawable) dock.getBackground()).getAlpha());
        // commit writes synchronously, so the next updateDockBackground sees the switch turned off
        // and removes the background.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("ui_dock_background_enable", false).commit();
        dock.updateDockBackground();
        assertNull(dock.getBackground());
    }

    /**
     * Turns the shape path into a Region clipped to the bounds and reports whether that one pixel
     * lies inside the outline.
     */
    private static boolean covers(DockShapeDrawable d, Rect bounds, int x, int y) {
        Region region = new Region();
        region.setPath(d.getShapePath(bounds), new Region(bounds));
        return region.contains(x, y);
    }

    @Test
    public void shapesFollowTheirOutlines() {
        Rect b = new Rect(0, 0, 400, 200);
        DockShapeDrawable d = new DockShapeDrawable(ctx, 2, Color.BLACK, 255, false);
        assertTrue(covers(d, b, 1, 1));                  // rectangle: corners covered
        d.setShape(1);
        assertFalse(covers(d, b, 5, 1));                 // platform: narrower at the top
        assertTrue(covers(d, b, 5, 198));
        d.setShape(3);
        assertFalse(covers(d, b, 2, 100));               // round: inset from the sides
        d.setShape(4);
        assertTrue(covers(d, b, 200, 5));                // arc: the middle rises
        assertFalse(covers(d, b, 1, 5));
        d.setShape(5);
        assertFalse(covers(d, b, 0, 0));                 // rounded top, square bottom
        assertTrue(covers(d, b, 1, 199));
        RectF full = new RectF();
        // With the settings flag set, the path stops a navigation-bar height above the bottom. For
        // example, a 200 px box ends at 200 − nav. Once nav is enabled, it reaches the full 200.
        // The 0.5 tolerance absorbs float rounding in computeBounds.
        d.setIsSetting(true);                            // the preview reaches under the navigation bar
        Path p = d.getShapePath(b);
        p.computeBounds(full, true);
        int nav = com.torrovex.launcher.Utilities.getNavBarHeight(ctx.getResources());
        assertEquals(200 - nav, full.bottom, 0.5f);
        d.setNavEnable(true);
        d.getShapePath(b).computeBounds(full, true);
        assertEquals(200, full.bottom, 0.5f);
    }
}
