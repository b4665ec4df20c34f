/*
 * Runs a FacebookInterstitialSlot through loads that end with no ad under Robolectric. It checks
 * that each such load is counted under daily_req_ad_no_filled, and that tryLoad starts nothing
 * while the last start is recent. It also checks that tryLoad starts nothing once the day's clicks
 * in AdDailyStats reach maxClicks.
 */
package com.da.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterstitialSlotTest {
    @Test
    public void aLoadGetsNoAdIsCountedThrottledAndStopsAtTheDailyLimit() {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // The shadow package manager reports this package as installed before the slot starts
        // loading.
        shadowOf(ctx.getPackageManager()).installPackage(fb);

        FacebookInterstitialSlot slot = new FacebookInterstitialSlot();
        // The load's outcome is posted to the main looper, so the status reads loading until the
        // looper is idled.
        new SlotLoader(slot, ctx).run();
        assertEquals("loading", slot.status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail", slot.status);
        assertFalse(slot.isAvailable());
        assertNull(slot.getAd());
        assertEquals(1, AdDailyStats.getCount(ctx, "daily_req_ad_no_filled"));

        // Within the interval a new load is not started.
        slot.tryLoad(ctx);
        assertEquals("fail", slot.status);

        // A start time of -1 lies outside the throttle interval, so the next tryLoad is judged
        // only on the daily click limit.
        slot.loadStartTime = -1L;
        // The loop runs maxClicks - 1 times and leaves the clicks one short of the limit. With a
        // limit of 5 there are four clicks, so a load still starts.
        for (int i = 1; i < AdDailyStats.maxClicks; i++) {
            AdDailyStats.increment(ctx, "daily_click_ad");
        }
        slot.tryLoad(ctx);
        assertEquals("loading", slot.status);
        shadowOf(Looper.getMainLooper()).idle();

        // The day's clicks reach the limit: no more loads today.
        slot.loadStartTime = -1L;
        AdDailyStats.increment(ctx, "daily_click_ad");
        slot.tryLoad(ctx);
        assertEquals("fail", slot.status);
        // The first failed load and the one started after the clicks make two; the refused tryLoad
        // adds none.
        assertEquals(2, AdDailyStats.getCount(ctx, "daily_req_ad_no_filled"));
    }
}
