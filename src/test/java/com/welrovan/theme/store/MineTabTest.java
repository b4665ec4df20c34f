/*
 * Drives the Mine screen as the store host starts it. Theme folders made on disk under the save
 * path appear in the theme grid beside entries the screen adds itself. A card opens the apply
 * screen, and applying or deleting from there changes the stored theme package and the grid. The
 * second test registers two fake icon packs and uses each card's choice dialog to apply one and
 * uninstall the other. Listing and deleting finish off the main thread, so waits poll the main
 * looper.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
import display.ScreenMetrics;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.ThemeInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Mine, started as the store host's child: my themes listed, applied and deleted; icon packs applied and uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // What the store host sets before its tabs start.
        CommonUtils.savePath = app.getExternalFilesDir(null).getPath() + "/.ThemePlay/";
        ScreenMetrics.init(app);
    }

    /**
     * Polls up to 500 rounds of 10 ms, then idles once more so that callbacks posted by the last
     * background step run. It never fails on a timeout; the assertions that follow do.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts every item to ThemeInfo, so this suits grids that hold only themes.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ThemeInfo) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Taps a card of the grid and starts the screen it asks for. */
    private ThemeApplyActivity open(MineTabActivity mine, GridView grid, int position) {
        // The tap makes a startActivity call, which Robolectric records rather than runs. The
        // recorded intent is then built by hand.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.mine_theme_pic).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ThemeApplyActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeApplyActivity.class, detail).setup().get();
    }

    @Test
    public void myThemesListAppliedAndDeleted() throws Exception {
        StubServer.ensureStarted();
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps the
        // assertion true when the directory is reused.
        assertTrue(new File(CommonUtils.savePath + "Aurora").mkdirs() || new File(CommonUtils.savePath + "Aurora").isDirectory());
        new File(CommonUtils.savePath + "Neon").mkdirs();
        ActivityController<MineTabActivity> controller = Robolectric.buildActivity(MineTabActivity.class).setup();
        MineTabActivity mine = controller.get();
        GridView grid = mine.themeView.findViewById(R.id.grid_view);
        // Five entries are expected: the two folders plus three that the screen adds itself, with
        // "Android O" first.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        List<String> shown = names(grid);
        assertEquals("Android O", shown.get(0));
        assertTrue(shown.containsAll(List.of("Aurora", "Neon")));
        // The index is reused after reloads, so the order is expected to stay the same.
        int aurora = shown.indexOf("Aurora");

        // Apply from the detail screen: the row shows as applied, and the page follows on return.
        open(mine, grid, aurora).findViewById(R.id.theme_download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.welrovan.theme.Aurora", IconThemeLoader.getThemePackageName(app));
        // A pause and resume makes the page load its list again, so the wait below also needs the
        // applied flag on the new item.
        controller.pause().resume();
        waitFor(() -> grid.getAdapter().getCount() == 5 && ((ThemeInfo) grid.getAdapter().getItem(aurora)).applied);
        assertFalse(((ThemeInfo) grid.getAdapter().getItem(0)).applied);

        // Delete the theme in use: the default one is applied first, then the theme leaves the list and the disk.
        open(mine, grid, aurora).findViewById(R.id.delete).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertFalse(names(grid).contains("Aurora"));
        assertFalse(new File(CommonUtils.savePath + "Aurora").exists());
        // Deleting the applied theme leaves the default package stored.
        assertEquals("com.oro.launcher.o.round", IconThemeLoader.getThemePackageName(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ListView choices() {
        return (ListView) ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
    }

    @Test
    public void iconPackAppliesAndUninstalls() throws Exception {
        // "com.pack." is 9 characters, so substring(9) gives the labels "one" and "two".
        for (String pkg : new String[] {"com.pack.one", "com.pack.two"}) {
            ResolveInfo pack = new ResolveInfo();
            pack.activityInfo = new ActivityInfo();
            pack.activityInfo.packageName = pkg;
            pack.activityInfo.name = pkg + ".Main";
            pack.activityInfo.applicationInfo = new ApplicationInfo();
            pack.activityInfo.nonLocalizedLabel = pkg.substring(9);
            // Only resolve entries are added here, with no PackageInfo or resources, so the grid
            // is built from the query alone.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        }
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class,
                new Intent().putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        GridView grid = mine.iconPackView.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        // Apply the second pack through its dialog.
        grid.performItemClick(null, 1, 1);
        ListView choices = choices();
        // Choice 0 is Apply; choice 1 below is Uninstall.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("com.pack.two", IconThemeLoader.getThemePackageName(app));
        // The last matching broadcast is kept. If none was sent, applied stays null and the next
        // assertion throws.
        Intent applied = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".ACTION_APPLY_THEME").equals(intent.getAction())) applied = intent;
        }
        assertEquals("com.pack.two", applied.getStringExtra("EXTRA_THEME_PKG"));

        // Uninstall the first one: the uninstall screen is asked for it.
        grid.performItemClick(null, 0, 0);
        choices = choices();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        // The uninstall request is an ACTION_DELETE intent with a package: URI, recorded on the
        // activity rather than run.
        Intent uninstall = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.pack.one", uninstall.getDataString());
    }
}
