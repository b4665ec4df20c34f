/*
 * Puts resume and pause events into the shadow UsageStatsManager and checks three things: the
 * usage screen reached from the search screen's recent card, the AnnularView ring, and row
 * rebinding in RecentAppsAdapter. The ring is rendered into a 1000 by 1000 bitmap, and its slices
 * are checked by sampling pixel colours at fixed angles. Native graphics mode makes the canvas
 * write real pixels, and the fixed qualifiers keep the screen size and density the same on every
 * run.
 */
package com.example.application.usetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recents.RecentAppsAdapter;
import app.usage.UsageRecord;

import com.example.application.usetime.View.AnnularView;
import com.example.search.SearchActivity;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class UsageTimeTest {
    /**
     * One minute in milliseconds, used both for event times and for chart values.
     */
    private static final long MIN = 60_000L;

    /**
     * Records one session from a resumed event at from to a paused event at to, so the app is used
     * for to - from.
     */
    private static void use(Context ctx, String pkg, long from, long to) {
        UsageStatsManager usm = ctx.getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(from)
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        shadowOf(usm).addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(to)
                .setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build());
    }

    private static Bitmap draw(AnnularView chart) {
        // EXACTLY specs fix the chart at 1000 px square, so its centre is at 500,500 and the ring
        // radius is the one ringAt samples.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 1000);
        // An ARGB_8888 bitmap lets getPixel return full 0xAARRGGBB values for exact comparison.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The ring's colour at this clockwise angle from the right (the ring lies between 391 and 412 px). */
    private static int ringAt(Bitmap bitmap, double degrees) {
        // Screen y grows downward, so a positive angle turns clockwise: 90 is the bottom and 270
        // the top. At 45 degrees the sample is at x = 500 + 283 and y = 500 + 283, radius 401,
        // inside the ring's band.
        double r = Math.toRadians(degrees);
        return bitmap.getPixel(500 + (int) (401 * Math.cos(r)), 500 + (int) (401 * Math.sin(r)));
    }

    @Test
    public void theSearchScreensRecentAppsOpenTodaysUsageListedLongestFirstAndSharedInTheRing() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047");
        // The sessions end 10 minutes before the current time, so none lies in the future.
        long start = System.currentTimeMillis() - 60 * MIN;
        // Maps gets 10 minutes. Mail gets 10 + 20 = 30 minutes over two sessions, which gives the
        // " 2" count and the " 30 min" time expected for Mail's row.
        use(ctx, "com.example.maps", start, start + 10 * MIN);
        use(ctx, "com.example.mail", start + 10 * MIN, start + 20 * MIN);
        use(ctx, "com.example.mail", start + 30 * MIN, start + 50 * MIN);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The recent usage card starts an intent, and that intent opens the usage screen.
        search.findViewById(R.id.recent_usage).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        UsageTimeActivity screen = Robolectric.buildActivity(UsageTimeActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.use_time_list);
        // The list is not attached to a window, so it is measured and laid out by hand to create
        // its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        assertEquals(2, list.getChildCount());
        // The expected values show that the rows carry a 1-based index, that the longest use comes
        // first, and that the count and time texts begin with a space.
        assertEquals(Arrays.asList("1", "Mail", " 2", " 30 min", "Maps"), Arrays.asList(text(list.getChildAt(0), R.id.index),
                text(list.getChildAt(0), R.id.app_name), text(list.getChildAt(0), R.id.use_count), text(list.getChildAt(0), R.id.use_time),
                text(list.getChildAt(1), R.id.app_name)));

        Bitmap bitmap = draw(screen.findViewById(R.id.use_time_ring));
        // Mail's 30 of 40 minutes fill three quarters clockwise from the top, Maps the last quarter.
        assertEquals(0xFF5885C1, ringAt(bitmap, 45));
        assertEquals(0xFF5885C1, ringAt(bitmap, 135));
        assertEquals(0xFFB14643, ringAt(bitmap, 225));
    }

    @Test
    public void slicesUnder17DegreesJoinTheRemainderAndABareChartIsAllRemainder() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Three apps are installed so that every package in the chart data has a name and an icon.
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047;Notes:#FDD835");
        AnnularView chart = new AnnularView(ctx, null);
        // 340, 10 and 10 degrees: the two small ones are drawn as one "Other" slice in the second colour.
        chart.setUsageData(new ArrayList<>(Arrays.asList(34 * MIN, MIN, MIN)),
                new ArrayList<>(Arrays.asList("com.example.mail", "com.example.maps", "com.example.notes")), false);
        // The chart is expanded before drawing; the bare chart below is drawn without this call.
        chart.expandList();
        // The 36 minutes make 340 degrees for Mail, from 270 to 250, and a 20 degree joined slice
        // from 250 to 270. That puts 90 in Mail's slice and 260 in the joined one.
        Bitmap bitmap = draw(chart);
        assertEquals(0xFF5885C1, ringAt(bitmap, 90));
        assertEquals(0xFFB14643, ringAt(bitmap, 260));

        AnnularView bare = new AnnularView(ctx, null);
        bare.setUsageData(new ArrayList<>(Arrays.asList(MIN, MIN)),
                new ArrayList<>(Arrays.asList("com.example.mail", "com.example.maps")), false);
        // Without expandList the ring shows one colour at both 45 and 225, although the two apps
        // have equal time.
        bitmap = draw(bare);
        assertEquals(0xFF5885C1, ringAt(bitmap, 45));
        assertEquals(0xFF5885C1, ringAt(bitmap, 225));
    }

    @Test
    public void aRowReusedForAnUninstalledAppShowsItsPackageNotTheLastAppsName() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.installAll(ctx, "Mail:#E53935");
        RecentAppsAdapter adapter = new RecentAppsAdapter(ctx,
                new ArrayList<>(Arrays.asList(new UsageRecord("com.example.mail"), new UsageRecord("com.example.gone"))));
        // A single holder is bound twice, as a recycled row would be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        adapter.onBindViewHolder(row, 0);
        // The second binding puts an uninstalled package on a row that last showed Mail's name,
        // and the name text must be replaced.
        adapter.onBindViewHolder(row, 1);
        assertEquals("com.example.gone", text(row.itemView, R.id.app_name));
    }

    /**
     * Reads the text of the TextView with this id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
