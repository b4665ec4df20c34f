/*
 * Drives the new theme tab under Robolectric against the local StubServer. It resets the theme
 * config service, waits for the label broadcast, opens the activity and checks the six-item grid.
 * It then picks a style chip and a colour chip in the filter popup and confirms, removes one chip
 * from the label row, and cancels a second popup, checking the grid contents after each step.
 * Every helper works through the main looper: each click or wait is followed by an idle, so posted
 * work runs before the asserts.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.ThemeInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Tag filters of the new theme tab: the labels come from the label config and narrow the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFilterTest {

    /**
     * Polls up to 500 rounds, each idling the main looper and sleeping 10 ms, so it gives up after
     * about 5 seconds without failing itself; the caller's next assert reports the timeout. The
     * last idle runs whatever the final round posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads names through the adapter rather than child views, so no layout pass is needed;
     * sorting makes the comparison independent of grid order.
     */
    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((ThemeInfo) grid.getAdapter().getItem(i)).name);
        names.sort(null);
        return names;
    }

    /**
     * The popup comes from Robolectric's record of the most recently shown popup window, so it is
     * read only after the click and the idle that show it.
     */
    private static PopupWindow openFilter(NewThemeTabActivity activity) {
        activity.findViewById(R.id.iv_theme_label_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void labelsNarrowTheGridAndCanBeRemoved() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Points the shared save path into the app's external files directory before any load
        // runs, so downloaded config files land in the test sandbox.
        CommonUtils.savePath = app.getExternalFilesDir(null).getPath() + "/.ThemePlay/";
        // Forget the copies an earlier test's application left in memory; the screen opens once the fresh ones are in.
        ThemeConfigService.reset(app);
        // The action is the package name plus a fixed suffix; its broadcast is the sign that the
        // labels are loaded and the screen can be built.
        String loaded = app.getPackageName() + ".action_theme_download_label";
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> loaded.equals(i.getAction())));
        // setup() runs create, start and resume, so the activity starts from the labels already in
        // memory.
        NewThemeTabActivity activity = Robolectric.buildActivity(NewThemeTabActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(6, grid.getAdapter().getCount());

        // Style "Cool" (2nd chip) and colour "Blue" (1st chip): only Frost has both.
        PopupWindow popup = openFilter(activity);
        View content = popup.getContentView();
        FlowLayout style = content.findViewById(R.id.pop_filter_style_fl);
        FlowLayout color = content.findViewById(R.id.pop_filter_color_fl);
        assertEquals(3, style.getChildCount());
        style.getChildAt(1).performClick();
        color.getChildAt(0).performClick();
        content.findViewById(R.id.pop_filter_bottom_confirm).performClick();
        // The filtered result may arrive after the click returns, so the wait polls the adapter
        // count instead of asserting at once.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("Frost"), shown(grid));

        // Removing the "Blue" label widens the grid back to every "Cool" theme.
        RecyclerView labels = activity.findViewById(R.id.rv_theme_label);
        // RecyclerView makes child views only on layout, so measure and layout must come before
        // getChildAt(1) can return the second chip.
        labels.measure(0, 0);
        labels.layout(0, 0, 1000, 100);
        assertEquals(2, labels.getAdapter().getItemCount());
        // Index 1 is the second label in the row, the colour chip picked after the style one.
        labels.getChildAt(1).findViewById(R.id.iv_new_theme_delete).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(List.of("Frost", "Neon"), shown(grid));

        // Cancel closes the popup and keeps the filter.
        popup = openFilter(activity);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_filter_bottom_cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("Frost", "Neon"), shown(grid));
    }
}
