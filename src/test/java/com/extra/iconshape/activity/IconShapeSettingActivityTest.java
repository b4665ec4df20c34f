/*
 * Tests the icon shape settings screen under Robolectric with native graphics, so real bitmaps are
 * drawn. Two fake apps are installed and loaded into the launcher model, and the screen is opened
 * by its action intent. After each radio click the main looper is drained, and then the stored
 * shape and the rebuilt icon bitmap are checked. The helper icon reads bitmaps straight from the
 * model's all-apps list, so it sees what the loader produced rather than any view.
 */
package com.extra.iconshape.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RadioButton;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconShapeSettingActivityTest {
    /**
     * Robolectric's application, passed to the preference store, the launcher model and TestApps.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Scans the model's loaded app list for the component and returns the bitmap the loader made
     * for it. If the app was never loaded, for example because startLoader had not run, it fails
     * the test rather than returning null.
     */
    private Bitmap icon(ComponentName cn) {
        for (AppInfo app : LauncherAppState.getInstance(ctx).getModel().mBgAllAppsList.data) {
            if (app.componentName.equals(cn)) return app.iconBitmap;
        }
        throw new AssertionError(cn + " not loaded");
    }

    /** Picking a shape saves it and the home screen's icons are drawn again in it; the checks follow the pick. */
    @Test
    public void pickedShapeIsSavedAndIconsTakeIt() {
        ComponentName mail = TestApps.install(ctx, "Mail", 0xFF1E88E5);
        TestApps.install(ctx, "Notes", 0xFF43A047);
        // Loads both apps into the model before the activity opens, so icon() can find them once
        // shapes are picked.
        LauncherAppState.getInstance(ctx).getModel().startLoader();
        // The intent is limited to this package, so the action resolves to the settings activity
        // here.
        IconShapeSettingActivity activity = Robolectric.buildActivity(IconShapeSettingActivity.class,
                new Intent("com.welrovan.theme.Iconshape.ACTION").setPackage(ctx.getPackageName())).setup().get();
        String prefs = PreferenceStore.getDefaultPrefsName(ctx);

        activity.findViewById(R.id.shape_circle).performClick();
        // The click's effects are only checked after idling the main looper, which runs the work
        // the click posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("circle", PreferenceStore.getInstance(ctx).getIconShape(prefs));
        Bitmap circle = icon(mail);
        // The unsigned shift leaves only the alpha byte of the top left pixel, and it must be 0: a
        // circle leaves the corner transparent.
        assertEquals(0, circle.getPixel(0, 0) >>> 24);

        activity.findViewById(R.id.shape_flower_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("flower_3", PreferenceStore.getInstance(ctx).getIconShape(prefs));
        // The earlier bitmap is kept and compared, so a rebuild that reused the circle icon would
        // fail here.
        assertFalse(circle.sameAs(icon(mail)));
        // The radio buttons must follow the last pick: flower checked and circle cleared.
        assertTrue(((RadioButton) activity.findViewById(R.id.shape_flower_3)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.shape_circle)).isChecked());

        // "none" turns the shaping off
        activity.findViewById(R.id.shape_none).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.getInstance(ctx).isUseIconShape(prefs));
    }
}
