/*
 * Checks the app drawer and the launch records behind it. Each test clears FavoriteStore's static
 * instance by reflection, installs apps, marks the first run and the teaching view as done, and
 * starts the launcher. The drawer is opened by a synthetic upward swipe, and its grid and recent
 * row are read by content description. Launch counts are awaited because the store reloads on a
 * worker before the drawer rebinds on the main thread. The second test checks that removing a
 * package drops its records.
 */
package com.torrovex.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrovex.launcher.AbstractFloatingView;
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

import java.util.ArrayList;
import java.util.List;

import app.favorite.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllAppsTest {
    /**
     * One gesture: down at y 900, five moves of 120 px each 20 ms apart up to y 300, then up at y
     * 300, all at x 300. The shared downTime ties the events together.
     */
    private static void swipeUp(Workspace workspace) {
        long t = 1000;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        for (int i = 1; i <= 5; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300, 900 - 120 * i, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 300, 0));
    }

    /**
     * For a GridView the adapter builds each cell fresh, because cells may not be laid out; for
     * the recent row the existing children are read.
     */
    private static List<String> labels(View parent, int count) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View icon = parent instanceof GridView ? ((GridView) parent).getAdapter().getView(i, null, (GridView) parent)
                    : ((LinearLayout) parent).getChildAt(i);
            labels.add(String.valueOf(icon.getContentDescription()));
        }
        return labels;
    }

    /** Waits for the store's reload on its worker, then for the drawer's rebind on the main thread. */
    private static void awaitLaunches(Context ctx, int launches) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), summing the counts of every installed
        // record until they reach the target.
        for (int i = 0; i < 100; i++) {
            int count = 0;
            for (FavoriteStore.ItemRank rank : FavoriteStore.getInstance(ctx).getInstalled()) {
                count += rank.count;
            }
            if (count >= launches) break;
            Thread.sleep(20);
        }
        // A count reaching the target does not yet mean the drawer has rebound, so a fixed pause
        // and an idle follow.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeUpOpensTheDrawerWhoseMenuShowsTheMostUsedApps() throws Exception {
        java.lang.reflect.Field store = FavoriteStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null); // the store keeps the first test's application
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047;Clock:#1E88E5;Notes:#FDD835");
        // Notes is hidden, and the two flags skip the first-run screens so the swipe reaches the
        // workspace.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_hide_apps", "com.example.notes;").putBoolean("pref_teaching_view_shown", true)
                .putBoolean("pref_first_run_welcome", false).commit(); // past the first run
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        swipeUp(launcher.mWorkspace);
        shadowOf(Looper.getMainLooper()).idle();
        AllAppsContainerView drawer = (AllAppsContainerView) AbstractFloatingView.getTopOpenView(launcher);
        GridView grid = drawer.findViewById(R.id.all_apps_grid);
        // The drawer grid has 4 columns at this screen size.
        assertEquals(4, grid.getNumColumns());
        // The default order is alphabetical, the hidden Notes is absent, and the launcher's own
        // entries are included.
        assertEquals(List.of("App lock", "Clock", "Mail", "Maps", "Oreo Launcher"), labels(grid, grid.getAdapter().getCount()));

        // Position 3 is Maps in the alphabetical list; it is launched twice.
        View maps = grid.getAdapter().getView(3, null, grid);
        maps.performClick();
        maps.performClick();
        // Waits for both Maps launches before Mail is tapped, so Mail's launch is strictly later.
        awaitLaunches(ctx, 2); // Mail's launch comes later in time
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        // Three launches in all: Maps twice and Mail once.
        awaitLaunches(ctx, 3);
        LinearLayout recent = drawer.findViewById(R.id.all_apps_recent);
        // The recent row puts the latest launch first, so Mail comes before Maps although Maps has
        // more launches.
        assertEquals(List.of("Mail", "Maps"), labels(recent, recent.getChildCount()));

        drawer.findViewById(R.id.all_apps_menu).performClick();
        // The popup is fetched from the application's shadow, and idling then lets its list lay
        // out.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View content = popup.getContentView();
        // The content view may be the list itself or a wrapper whose first child is the list.
        ListView menu = (ListView) (content instanceof ListView ? content : ((android.view.ViewGroup) content).getChildAt(0));
        assertEquals("Most used", ((SimpleDropDownAdapter.DropDownItem) menu.getItemAtPosition(2)).title);
        // Position 2 picks the menu's "Most used" entry; the view and id arguments are not
        // checked.
        menu.performItemClick(null, 2, 3);
        // The grid is looked up again after the sort, rather than reusing the earlier reference.
        grid = drawer.findViewById(R.id.all_apps_grid);
        // Sorted by count, Maps (2) comes before Mail (1), and apps never launched drop out of the
        // list.
        assertEquals(List.of("Maps", "Mail"), labels(grid, grid.getAdapter().getCount()));

        launcher.onBackPressed();
        // Back must both detach the drawer and return the static state to the workspace.
        assertTrue(drawer.getParent() == null && Launcher.mState == Launcher.STATE_WORKSPACE);
    }

    @Test
    public void anUninstalledAppLeavesTheLaunchRecords() throws Exception {
        java.lang.reflect.Field store = FavoriteStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Clears the singleton left by an earlier test, as in the first test.
        store.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putBoolean("pref_first_run_welcome", false).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches from the decor view, so icons on both the pages and the dock are found.
        View home = launcher.getWindow().getDecorView();
        TestApps.findByText(home, "Mail").performClick();
        TestApps.findByText(home, "Maps").performClick();
        awaitLaunches(ctx, 2);

        // Only Mail is removed; Maps keeps its record.
        TestApps.uninstall(ctx, "Mail");
        TestApps.broadcast(ctx, android.content.Intent.ACTION_PACKAGE_REMOVED, "com.example.mail", false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> left = new ArrayList<>();
        for (FavoriteStore.ItemRank rank : FavoriteStore.getInstance(ctx).getInstalled()) {
            left.add(rank.component.getPackageName());
        }
        // Records are compared by package, so every record for Mail must be gone.
        assertEquals(List.of("com.example.maps"), left);
    }
}
