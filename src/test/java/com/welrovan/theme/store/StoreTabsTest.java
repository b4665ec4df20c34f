/*
 * Covers the store host and the theme tab against the stub server. The host picks its first tab
 * from an extra, and radio buttons switch both the tab and the toolbar title. The theme tab's
 * latest grid is loaded from the catalogue in the stored sort order and ends with a "more" card; a
 * card's like button sends a vote and its picture opens the detail screen. Category cards open a
 * per-category screen. With the server stopped, only the "more" card remains. Loading runs off the
 * main thread, so waits poll the main looper.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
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
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;
import stubserver.StubServer;

/** The store host and the theme tab: latest themes from the catalogue, sort, like, categories, detail. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Activities start loading as soon as they are created, so the server must be up first.
        StubServer.ensureStarted();
        CommonUtils.savePath = app.getExternalFilesDir(null).getPath() + "/.ThemePlay/";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms with an idle each round and one final idle. A timeout is not
        // an error by itself.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The last position is skipped as the trailing "more" card, and non-theme items are
            // ignored. With a count of 4, only positions 0 to 2 are read.
            Object item = i < grid.getAdapter().getCount() - 1 ? grid.getAdapter().getItem(i) : null;
            if (item instanceof ThemeInfo) names.add(((ThemeInfo) item).name);
        }
        return names;
    }

    @Test
    public void hostOpensTheThemeTab() throws Exception {
        KKStoreTabHostActivity host = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                new Intent(app, KKStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "THEME")).setup().get();
        // tabHost is set after creation, so the test waits for it before reading tabs.
        waitFor(() -> host.tabHost != null);
        assertEquals(R.id.theme_tab, ((RadioGroup) host.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertEquals("Themes", ((Toolbar) host.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("THEME", host.tabHost.getCurrentTabTag());

        // The radios switch the tabs and the title.
        ((RadioGroup) host.findViewById(R.id.radio_group)).check(R.id.mine_tab);
        assertEquals("MINE", host.tabHost.getCurrentTabTag());
        ((RadioGroup) host.findViewById(R.id.radio_group)).check(R.id.wallpaper_tab);
        assertEquals("WALLPAPER", host.tabHost.getCurrentTabTag());
        assertEquals("Wallpapers", ((Toolbar) host.findViewById(R.id.toolbar)).getTitle().toString());

        // The extra chooses the first tab.
        KKStoreTabHostActivity wallpapers = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                new Intent(app, KKStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "WALLPAPER")).setup().get();
        waitFor(() -> wallpapers.tabHost != null);
        assertEquals("WALLPAPER", wallpapers.tabHost.getCurrentTabTag());
        assertEquals(R.id.wallpaper_tab, ((RadioGroup) wallpapers.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void latestThemesSortLikeAndOpen() throws Exception {
        // The sort preference is stored with commit before the tab starts, so the first load
        // already uses it.
        app.getSharedPreferences("store_pref_file", 0).edit().putInt("theme_latest_sort", 1).commit();
        ThemeTabActivity tab = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView grid = tab.latestView.findViewById(R.id.grid_view);
        // More than one item means themes arrived besides the "more" card.
        waitFor(() -> grid.getAdapter().getCount() > 1);
        // Only the "Latest" category, most liked first, and the trailing "more" card.
        assertEquals(List.of("Neon", "Aurora", "Sunset"), names(grid));
        assertEquals(4, grid.getAdapter().getCount());

        View card = grid.getAdapter().getView(0, null, grid);
        assertEquals("Neon", ((TextView) card.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("340", ((TextView) card.findViewById(R.id.theme_like_num)).getText().toString());
        // The vote count is taken first, so the new record is found at that index.
        int votes = StubServer.records("votes.example", "/vote.php").size();
        card.findViewById(R.id.theme_like).performClick();
        // The count shown rises from 340 to 341 at once, before the server has seen the vote.
        assertEquals("341", ((TextView) card.findViewById(R.id.theme_like_num)).getText().toString());
        waitFor(() -> StubServer.records("votes.example", "/vote.php").size() > votes);
        assertTrue(StubServer.records("votes.example", "/vote.php").get(votes).contains("vote=1"));

        card.findViewById(R.id.image_view).performClick();
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(ThemeDownloadActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole ThemeInfo as a serializable extra.
        assertEquals("Neon", ((ThemeInfo) detail.getSerializableExtra("theme_data")).name);

        // The sort dialog saves "shuffle" and the list is loaded again in another order rule.
        tab.findViewById(R.id.theme_sort).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // Item 0 of the sort dialog stores sort value 0, replacing the 1 set above.
        assertEquals(0, app.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", -1));
    }

    @Test
    public void categoryOpensItsThemes() throws Exception {
        ThemeTabActivity tab = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView categories = tab.categoryView.findViewById(R.id.grid_view);
        // A real card view is built to pass with the click.
        View cool = categories.getAdapter().getView(0, null, categories);
        categories.performItemClick(cool, 0, 0);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ThemeEachCategoryActivity.class.getName(), open.getComponent().getClassName());
        // The category name travels in the extra named "wallpaper_data".
        assertEquals("Cool", open.getStringExtra("wallpaper_data"));

        ThemeEachCategoryActivity each = Robolectric.buildActivity(ThemeEachCategoryActivity.class, open).setup().get();
        GridView grid = each.findViewById(R.id.photo_grid);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        List<String> names = names(grid);
        // names() skips the last position, so the last item is added back by hand; this grid holds
        // only themes.
        names.add(((ThemeInfo) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).name);
        names.sort(null);
        assertEquals(List.of("Frost"), names);
        assertNotNull(each.findViewById(R.id.wallpaper_each_category_title_text));
    }

    @Test
    public void serverDownLeavesTheEmptyState() throws Exception {
        // The server is stopped to make every request fail. The finally block starts it again for
        // the tests that follow.
        StubServer.stop();
        try {
            com.welrovan.theme.store.config.ThemeConfigService.reset(app);
            ThemeTabActivity tab = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
            GridView grid = tab.latestView.findViewById(R.id.grid_view);
            // A condition that is never true uses the full wait of about 5 s, giving the failed
            // requests time to finish.
            waitFor(() -> false);
            // No catalogue: only the trailing "more themes" card, which opens the categories.
            assertEquals(1, grid.getAdapter().getCount());
            // Tapping the "more" card must work even with no catalogue.
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
            assertEquals(View.GONE, tab.findViewById(R.id.theme_sort).getVisibility());
        } finally {
            StubServer.ensureStarted();
        }
    }
}
