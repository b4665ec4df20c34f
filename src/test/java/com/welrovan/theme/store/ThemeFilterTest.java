package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((ThemeInfo) grid.getAdapter().getItem(i)).name);
        names.sort(null);
        return names;
    }

    private static PopupWindow openFilter(NewThemeTabActivity activity) throws InterruptedException {
        activity.findViewById(R.id.iv_theme_label_filter).performClick();
        waitFor(() -> false);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void labelsNarrowTheGridAndCanBeRemoved() throws Exception {
        StubServer.ensureStarted();
        CommonUtils.sessionId = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath() + "/.ThemePlay/";
        NewThemeTabActivity activity = Robolectric.buildActivity(NewThemeTabActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // the themes and the label config (the filter's chips) come from the server one after the other
        waitFor(() -> grid.getAdapter().getCount() == 6 && com.welrovan.theme.store.config.ThemeConfigService.getLabelConfig() != null);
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
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("Frost"), shown(grid));

        // Removing the "Blue" label widens the grid back to every "Cool" theme.
        RecyclerView labels = activity.findViewById(R.id.rv_theme_label);
        labels.measure(0, 0);
        labels.layout(0, 0, 1000, 100);
        assertEquals(2, labels.getAdapter().getItemCount());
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
