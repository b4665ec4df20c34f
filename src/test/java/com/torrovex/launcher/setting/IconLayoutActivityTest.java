/*
 * Checks the icon layout screen in two modes chosen by the "AppearanceType" extra. With "desktop",
 * its controls change a preview icon at once and are saved under ui_desktop_ keys, which a newly
 * started Launcher then applies. Without that extra, drawer keys are written instead. Saves go
 * through PreferenceStore's own background thread, so idleStore runs the main looper and that
 * thread's looper before preferences are read.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import prefs.FreshPreferenceStore;
import prefs.PreferenceStore;

/** The icon layout page: its controls change the preview at once, are saved, and the home screen draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconLayoutActivityTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // The store is cleared first, then seven blue apps are installed; Zed gives the desktop
        // test a known label to find on the home screen.
        FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        for (String label : new String[]{"Alarm", "Books", "Camera", "Docs", "Email", "Files", "Zed"}) {
            TestApps.install(ctx, label, Color.BLUE);
        }
    }

    private void idleStore() throws Exception {
        // The store's private thread field is reached by reflection, since its looper is not
        // otherwise exposed.
        Field f = PreferenceStore.class.getDeclaredField("thread");
        f.setAccessible(true);
        // The main looper runs first, as it may post the write onto the store thread; that
        // thread's looper runs next.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((HandlerThread) f.get(PreferenceStore.getInstance(ctx))).getLooper()).idle();
    }

    private static BubbleTextView find(View v, String label) {
        // Returns the first BubbleTextView, in depth-first order, whose text equals the label, or
        // null.
        if (v instanceof BubbleTextView && label.contentEquals(((BubbleTextView) v).getText())) return (BubbleTextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BubbleTextView found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void desktopChoicesPreviewSaveAndShowOnHome() throws Exception {
        Intent intent = new Intent(ctx, IconLayoutActivity.class).putExtra("AppearanceType", "desktop");
        IconLayoutActivity activity = Robolectric.buildActivity(IconLayoutActivity.class, intent).setup().get();
        BubbleTextView preview = (BubbleTextView) ((ViewGroup) activity.findViewById(R.id.preview_icons)).getChildAt(0);
        // The size before any change is the base for the 1.2 factor checked below; label size
        // progress 4 is expected to scale it to 1.2 times, within 1 px.
        float textSize = preview.getTextSize();
        ((SeekBar) activity.findViewById(R.id.label_size_seekbar)).setProgress(4);
        activity.findViewById(R.id.label_shadow).performClick();
        activity.findViewById(R.id.label_single_line).performClick();
        assertEquals(textSize * 1.2f / 1.0f, preview.getTextSize(), 1f);
        assertTrue(preview.getShadowRadius() > 0);
        // Hiding the label makes the preview text fully transparent and disables the shadow
        // control; the second click below shows it again before saving.
        activity.findViewById(R.id.label_visible).performClick();
        assertEquals(0, Color.alpha(preview.getCurrentTextColor()));
        assertFalse(activity.findViewById(R.id.label_shadow).isEnabled());
        activity.findViewById(R.id.label_visible).performClick();
        // The stored values are what the earlier clicks left: shadow on, single-line off, and size
        // 1.2.
        idleStore();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("ui_desktop_text_shadow", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("ui_desktop_text_single_lines", true));
        assertEquals(1.2f, PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("ui_desktop_text_size", 0), 0.01f);

        // the home screen, started afresh, takes them
        Field f = LauncherAppState.class.getDeclaredField("sInstance");
        // Clearing LauncherAppState's static sInstance makes the next Launcher build that state
        // again from what is now saved.
        f.setAccessible(true);
        f.set(null, null);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BubbleTextView home = find(launcher.mWorkspace, "Zed");
        assertTrue(home.getShadowRadius() > 0);
        // Single-line off shows as unlimited lines, and the text size is the device profile's icon
        // text size times 1.2, within 1 px.
        assertEquals(Integer.MAX_VALUE, home.getMaxLines());
        float base = LauncherAppState.getIDP(ctx).getDeviceProfile(ctx).iconTextSizePx;
        assertEquals(base * 1.2f, home.getTextSize(), 1f);
    }

    @Test
    public void withoutAppearanceTypeTheDrawerKeysAreUsed() throws Exception {
        // An extra other than AppearanceType leaves the screen on its drawer keys.
        Intent intent = new Intent(ctx, IconLayoutActivity.class).putExtra("other", 1);
        IconLayoutActivity activity = Robolectric.buildActivity(IconLayoutActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.scale_seekbar)).setProgress(30);
        // Progress 30 saves a drawer scale of 1.1 and writes no desktop scale key; this and 0.8 at
        // progress 0 in HomeSettingsTest fit a scale of 0.8 plus progress over 100.
        idleStore();
        assertEquals(1.1f, PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("ui_drawer_icon_scale", 0), 0.01f);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).contains("ui_desktop_icon_scale"));
    }
}
