/*
 * Builds the sidebar cards straight from their layouts, outside any activity. It checks the text
 * the memory, storage and battery cards show against faked storage stats and a faked battery
 * broadcast. A second test measures the calendar card and taps its clock and its calendar. card()
 * supplies the shared card frame that each content layout is inflated into.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.sidebar.holders.CleanupViewHolder;
import com.welrovan.sidebar.view.SidebarCalendarWeatherView;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import android.provider.AlarmClock;

@RunWith(RobolectricTestRunner.class)
public class SidebarCardsTest {

    @Test
    public void cardsShowUsedAndFreeMemoryFreeStorageAndBatteryLevel() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // With the shadow's 4096-byte blocks, 500,000 available blocks make 2,048,000,000 bytes,
        // which is 1.9 in units of 1024³ bytes, as the storage card expects.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // Sent as sticky so it can still be read later without a receiver registered now; level 57
        // of scale 100 gives 57%.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        LayoutInflater inflater = LayoutInflater.from(ctx);
        LinearLayout list = new LinearLayout(ctx);

        // Inflating with attachToRoot true returns the card frame, so itemView is the frame
        // holding the content.
        CleanupViewHolder memory = new CleanupViewHolder(ctx, inflater.inflate(R.layout.memory_clean_viewholder, card(inflater, list), true));
        memory.getCleanupView().startCleanup();
        TextView used = memory.itemView.findViewById(R.id.used_mem);
        // The memory figures arrive asynchronously, so this polls for up to 200 × 10 ms and idles
        // the main looper each time so posted results reach the view.
        for (int i = 0; i < 200 && used.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(used.getText().toString().startsWith("Used: "));
        assertTrue(((TextView) memory.itemView.findViewById(R.id.last_mem)).getText().toString().startsWith("Free: "));

        StorageManageViewHolder storage = new StorageManageViewHolder(ctx, inflater.inflate(R.layout.storage_manage_view, card(inflater, list), true));
        storage.getStorageView().updateView();
        assertEquals("Free storage: 1.9 GB", text(storage.itemView, R.id.availed_storage));

        BatteryManageViewHolder battery = new BatteryManageViewHolder(ctx, inflater.inflate(R.layout.battery_manage_view, card(inflater, list), true));
        battery.getBatteryView().refreshStatus();
        assertEquals("Battery: 57%", text(battery.itemView, R.id.availed_power));
    }

    @Test
    public void calendarCardShowsTheClockBesideItAndAsksForTheCalendarFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        View card = LayoutInflater.from(activity).inflate(R.layout.sidebar_calendar_weather, list, false);
        assertTrue(card instanceof SidebarCalendarWeatherView);
        // The width is capped at 1080 and the height is left free, so the card chooses its own
        // height.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View calendar = card.findViewById(R.id.sidebar_calender);
        View clock = card.findViewById(R.id.sidebar_weather);
        // The clock must be a square as wide as the calendar.
        assertEquals(calendar.getMeasuredWidth(), clock.getMeasuredWidth());
        assertEquals(calendar.getMeasuredWidth(), clock.getMeasuredHeight());

        clock.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
        // Without the calendar permission a tap on the calendar asks for it.
        calendar.findViewById(R.id.calendar_parent).performClick();
        assertEquals(android.Manifest.permission.READ_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static SidebarItemBaseView card(LayoutInflater inflater, LinearLayout list) {
        // Inflated without attaching to list, which only supplies the layout params.
        return (SidebarItemBaseView) inflater.inflate(R.layout.sidebar_item_base_layout, list, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
