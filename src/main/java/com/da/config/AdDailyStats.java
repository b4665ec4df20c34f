package com.da.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's ad counts (requests filled and not filled, shows, clicks) in the "ad_daily_stats"
 * preferences; they start again from zero on a new day.
 */
final class AdDailyStats {
    static Context context;
    static final Handler handler = new Handler(Looper.getMainLooper());
    static int maxRequests = 30;
    static int maxShows = 10;
    static int maxClicks = 3;

    private AdDailyStats() {
    }

    static SharedPreferences getPrefs(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        SharedPreferences prefs = ctx.getSharedPreferences("ad_daily_stats", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString("day", ""))) {
            prefs.edit().clear().putString("day", today).apply();
        }
        return prefs;
    }

    static void increment(Context ctx, String key) {
        SharedPreferences prefs = getPrefs(ctx);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    static int getCount(Context ctx, String key) {
        return getPrefs(ctx).getInt(key, 0);
    }

    /** Requests, shows and clicks of today are all still under their limits. */
    static boolean isUnderLimit(Context ctx) {
        return getCount(ctx, "daily_req_ad_filled") + getCount(ctx, "daily_req_ad_no_filled") < maxRequests
                && getCount(ctx, "daily_show_ad") < maxShows && getCount(ctx, "daily_click_ad") < maxClicks;
    }
}
