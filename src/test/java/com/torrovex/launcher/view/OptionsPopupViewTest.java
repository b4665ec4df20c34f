/*
 * Long-presses empty workspace space on a launcher built with two test apps, then follows the
 * options popup to each destination. Wallpapers starts a chooser and closes the popup. Widgets
 * opens a bottom sheet that lists the home screen's built-in widgets. In safe mode, Widgets shows
 * an error toast and leaves the popup open.
 */
package com.torrovex.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.widget.WidgetsBottomSheet;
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
public class OptionsPopupViewTest {
    @Test
    public void emptySpaceLongPressOpensWallpapersOrWidgetsButNoWidgetsInSafeMode() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Installs two test apps given as name:colour pairs, so the workspace has real content.
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Idling lets the launcher's startup work finish before the first page is long-pressed.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.mWorkspace.getChildAt(0).performLongClick());
        // The popup is found as the topmost open floating view, not through a reference kept by
        // the launcher.
        OptionsPopupView options = (OptionsPopupView) AbstractFloatingView.getTopOpenView(launcher);
        TestApps.findByText(options, "Wallpapers").performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // The wallpaper request is wrapped in a chooser, so the ACTION_SET_WALLPAPER intent sits
        // in its EXTRA_INTENT. The popup has detached from its parent afterwards.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertNull(options.getParent());

        launcher.mWorkspace.getChildAt(0).performLongClick();
        TestApps.findByText(AbstractFloatingView.getTopOpenView(launcher), "Widgets").performClick();
        WidgetsBottomSheet widgets = (WidgetsBottomSheet) AbstractFloatingView.getTopOpenView(launcher);
        assertNotNull(TestApps.findByText(widgets, "Search")); // the home screen's own widgets, no app has any

        // Once safe mode is on, the same Widgets entry only posts the safe-mode toast, and the
        // popup stays open instead of closing.
        shadowOf(ctx.getPackageManager()).setSafeMode(true);
        launcher.mWorkspace.getChildAt(0).performLongClick();
        options = (OptionsPopupView) AbstractFloatingView.getTopOpenView(launcher);
        TestApps.findByText(options, "Widgets").performClick();
        assertEquals(ctx.getString(R.string.safemode_widget_error), ShadowToast.getTextOfLatestToast());
        assertTrue(options.isOpen());
    }
}
