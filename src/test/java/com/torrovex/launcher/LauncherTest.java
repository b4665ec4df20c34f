/*
 * Starts the home screen activity on fixed screen qualifiers with native graphics and checks what
 * it shows. The checks cover page and dock counts against the grid profile, taps starting apps,
 * icon styles taken from a preference, and package add and remove broadcasts. Apps come from
 * TestApps, the model loads during the activity's setup, and the main looper is drained after
 * start so bound views exist. Icons are found by walking the whole view tree for a BubbleTextView
 * with the wanted label.
 */
package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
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
public class LauncherTest {
    private Context ctx;

    @Before
    public void setUp() {
        // Fetched in @Before, after Robolectric has created the application for this test.
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the launcher through its full lifecycle and drains posted work, so icons are bound
     * before any lookup.
     */
    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Depth first collection; a matching view is added and its children, if any, are still
     * searched.
     */
    private static void collectIcons(View v, ArrayList<BubbleTextView> out) {
        if (v instanceof BubbleTextView) out.add((BubbleTextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectIcons(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first icon whose text matches exactly, or null, which the removal tests rely on.
     */
    private static BubbleTextView icon(Launcher launcher, String label) {
        ArrayList<BubbleTextView> icons = new ArrayList<>();
        collectIcons(launcher.mLauncherView, icons);
        for (BubbleTextView icon : icons) {
            if (label.contentEquals(icon.getText())) return icon;
        }
        return null;
    }

    @Test
    public void homeShowsInstalledAppsOnPagesAndDock() {
        String[] labels = {"Alarm", "Books", "Camera", "Docs", "Email", "Files", "Games", "Health",
                "Inbox", "Jobs", "Keep", "Lens", "Maps", "News", "Office", "Photos", "Quiz", "Radio",
                "Shop", "Tasks", "Uber", "Video", "Wallet", "Xbox"};
        // Each app gets a distinct colour, with red rising by 10 per index.
        for (int i = 0; i < labels.length; i++) TestApps.install(ctx, labels[i], Color.rgb(i * 10, 80, 160));
        // A colour of 0 leaves the icon resource unresolvable, so the test can check that an icon
        // is still produced.
        TestApps.install(ctx, "Zzbroken", 0);
        Launcher launcher = start();
        InvariantDeviceProfile idp = LauncherAppState.getIDP(ctx);
        // The 24 labels plus the launcher and the broken app minus the dock: if the dock held 5,
        // 21 icons would go on pages.
        int onPages = labels.length + 2 - idp.numHotseatIcons; // the launcher itself and the broken app too
        // Ceiling division: with a 4 by 5 grid (20 cells) and 21 icons, (21 + 19) / 20 gives 2
        // pages.
        int pages = (onPages + idp.numRows * idp.numColumns - 1) / (idp.numRows * idp.numColumns);
        assertEquals(pages, launcher.mWorkspace.getChildCount());
        // The page indicator must hold one child per page.
        assertEquals(pages, ((ViewGroup) launcher.findViewById(com.welrovan.oreo.R.id.page_indicator)).getChildCount());
        assertEquals(idp.numHotseatIcons, ((Hotseat) launcher.findViewById(com.welrovan.oreo.R.id.hotseat)).getLayout().getShortcutsAndWidgets().getChildCount());
        for (String label : labels) assertNotNull(label, icon(launcher, label));
        BubbleTextView broken = icon(launcher, "Zzbroken");
        // Both the view and the model item must carry an icon even though the resource could not
        // be loaded.
        assertNotNull(broken.getIcon());
        assertNotNull(((ItemInfoWithIcon) broken.getTag()).iconBitmap);
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        ComponentName mail = TestApps.install(ctx, "Mail", Color.RED);
        Launcher launcher = start();
        icon(launcher, "Mail").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The tap must target the installed component and carry the launcher category.
        assertEquals(mail, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void iconStyleFromPreferenceShowsOnNextLoad() {
        TestApps.install(ctx, "Mail", Color.RED);
        Launcher launcher = start();
        // Each write of the theme package is followed by startLoader, which reloads the icons with
        // the new style.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_theme_package_name", "com.oro.launcher.o.round").commit();
        launcher.getModel().startLoader();
        // Read from the item tag, so the model's bitmap is compared, not what the view drew.
        Bitmap round = ((ItemInfoWithIcon) icon(launcher, "Mail").getTag()).iconBitmap;
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_theme_package_name", "com.oro.launcher.o.square").commit();
        launcher.getModel().startLoader();
        Bitmap square = ((ItemInfoWithIcon) icon(launcher, "Mail").getTag()).iconBitmap;
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_theme_package_name", "com.oro.launcher.o.round").commit();
        launcher.getModel().startLoader();
        Bitmap roundAgain = ((ItemInfoWithIcon) icon(launcher, "Mail").getTag()).iconBitmap;
        assertFalse(round.sameAs(square));
        // each style keeps its own masks: the first style's masks are not reused for the next one
        assertTrue(round.sameAs(roundAgain));
    }

    @Test
    public void appInstalledOrRemovedWhileRunningAppearsOrDisappears() {
        TestApps.install(ctx, "Mail", Color.RED);
        Launcher launcher = start();
        assertNull(icon(launcher, "Maps"));
        TestApps.install(ctx, "Maps", Color.GREEN);
        // The package manager fake announces nothing by itself. The broadcast with replacing false
        // tells the launcher, and it drains the looper so the lookup sees the result.
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_ADDED, "com.example.maps", false);
        assertNotNull(icon(launcher, "Maps"));
        TestApps.uninstall(ctx, "Mail");
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_REMOVED, "com.example.mail", false);
        assertNull(icon(launcher, "Mail"));
    }

    @Test
    public void removalDuringAnUpdateWaitsForTheAdd() {
        TestApps.install(ctx, "Mail", Color.RED);
        Launcher launcher = start();
        TestApps.uninstall(ctx, "Mail");
        // With replacing true the removal is only the first half of an update, so the icon must
        // stay.
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_REMOVED, "com.example.mail", true);
        assertNotNull(icon(launcher, "Mail"));
        // The matching add finds the package gone, and only then does the icon disappear.
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_ADDED, "com.example.mail", true);
        assertNull(icon(launcher, "Mail"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void gridFollowsTheDisplaySize() {
        InvariantDeviceProfile tall = LauncherAppState.getIDP(ctx);
        assertEquals("Tall phone", tall.name);
        assertEquals(6, tall.numRows);
        assertEquals(5, tall.numColumns);
        DeviceProfile dp = tall.getDeviceProfile(ctx);
        // The icon bitmap size is 56 dp in pixels, which is 112 at xhdpi.
        assertEquals(Utilities.pxFromDp(56, ctx.getResources().getDisplayMetrics()), tall.iconBitmapSize);
        assertTrue(dp.iconSizePx > 0);
    }
}
