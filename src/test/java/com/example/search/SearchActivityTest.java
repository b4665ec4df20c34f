/*
 * Runs SearchActivity with test apps, shadow usage stats and StubServer. It covers app search by
 * title and pinyin, the saved search engine and its query URL, card order and server content,
 * turning a card on through CardManager, and the two-hour hot word cache. setUp grants
 * READ_MEDIA_IMAGES before each test.
 */
package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import util.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set from RuntimeEnvironment in setUp for every test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
    }

    private SearchActivity start() {
        // setup runs create, start and resume, and the idle then runs work that the start posted.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Lets time pass on the clock and in real time, so that delayed loads and the stub server answer. */
    private static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Reads the text with this id in each child row in child order, so only the rows the list has
     * created count.
     */
    private static ArrayList<String> texts(RecyclerView list, int textId) {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void type(SearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.top_content)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingRanksAppsByTitleAndPinyinAndTapLaunches() {
        TestApps.install(app, "微信", 0xFF43A047);
        TestApps.install(app, "Wx Tools", 0xFF1E88E5);
        TestApps.install(app, "Maps", 0xFFE53935);
        SearchActivity activity = start();
        RecyclerView results = activity.findViewById(R.id.search_result_list);

        // "wx" is inside "Wx Tools" (rank 1) and the initials of wei xin (rank 10)
        type(activity, "wx");
        // A lower rank is listed first, so the title match comes before the pinyin initials.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
        assertEquals(Arrays.asList("Wx Tools", "微信"), texts(results, R.id.title));
        // "xin" starts the second syllable only
        type(activity, "xin");
        // "xin" is not in "Wx Tools", and it matches 微信 only through the start of its second
        // syllable.
        assertEquals(Arrays.asList("微信"), texts(results, R.id.title));
        type(activity, "zzz");
        // When no app matches, the whole result panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.search_result).getVisibility());

        type(activity, "map");
        // Tapping the first result's icon launches that app's package.
        results.getChildAt(0).findViewById(R.id.icon).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
    }

    @Test
    public void appsAreFoundWithoutTheRecentCardAndALeadingSpaceIsIgnored() {
        TestApps.install(app, "Mail", 0xFFE53935);
        TestApps.install(app, "Maps", 0xFF43A047);
        // The saved card list leaves out recent, and app search still works.
        app.getSharedPreferences("card", Context.MODE_PRIVATE).edit().putString("search_card_list", "hot_word").commit();
        SearchActivity activity = start();
        // The leading space is dropped before matching, so only Maps is found.
        type(activity, " maps");
        assertEquals(Arrays.asList("Maps"), texts(activity.findViewById(R.id.search_result_list), R.id.title));
    }

    @Test
    public void enginePickerIsSavedAndSearchOpensItsResults() {
        SearchActivity activity = start();
        type(activity, "");
        // With empty text the search button starts nothing.
        activity.findViewById(R.id.top_search).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.top_search_style).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_engine).getVisibility());
        // The third engine choice is stored as bing in engine_style.
        activity.findViewById(R.id.rb_2).performClick();
        assertEquals("bing", activity.getSharedPreferences("engine_style", Context.MODE_PRIVATE).getString("engine_style", null));

        type(activity, "red fox");
        activity.findViewById(R.id.top_search).performClick();
        // The engine search encodes the space as %20.
        assertEquals("https://bing.com/search?q=red%20fox", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardsFollowTheSavedOrderAndLoadFromTheServer() throws Exception {
        // The server supplies the hot words and top sites that the cards load.
        stubserver.StubServer.ensureStarted();
        TestApps.install(app, "Mail", 0xFFE53935);
        TestApps.install(app, "Maps", 0xFF43A047);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // Maps was last used one minute ago and Mail two, so the recent card lists Maps first.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.maps").setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now).setLastTimeUsed(now - 60_000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now).setLastTimeUsed(now - 120_000).build());
        // The saved order uses the same ';'-separated names that CardManager stores.
        app.getSharedPreferences("card", Context.MODE_PRIVATE).edit().putString("search_card_list", "hot_site;recent;hot_word").commit();

        SearchActivity activity = start();
        // Three seconds of both clocks give the server loads time to finish.
        waitFor(3000);
        android.view.ViewGroup cards = activity.findViewById(R.id.card_container);
        // The container holds the cards in the saved order. The recent card is the parent of its
        // app list.
        assertEquals(Arrays.asList(activity.topSiteBinding.getRoot(), activity.findViewById(R.id.recent_apps_content).getParent(), activity.hotWordBinding.getRoot()),
                Arrays.asList(cards.getChildAt(0), cards.getChildAt(1), cards.getChildAt(2)));
        assertEquals(Arrays.asList("Maps", "Mail"), texts(activity.findViewById(R.id.recent_apps_content), R.id.recent_app_title));
        // Six hot words are shown.
        assertEquals(Arrays.asList("Weather today", "World cup", "Stock market", "New phones", "Recipes", "Movies"),
                texts(activity.hotWordBinding.hotword, R.id.title));
        assertEquals(5, activity.topSiteBinding.topSitesContent.getChildCount());

        activity.hotWordBinding.hotword.getChildAt(1).performClick();
        // A hot word opens a search with + for spaces, unlike the engine search's %20.
        assertEquals("http://www.bing.com/search?q=world+cup", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.topSiteBinding.topSitesContent.getChildAt(0).performClick();
        assertEquals("https://www.wikipedia.org", shadowOf(activity).getNextStartedActivity().getDataString());
        // the refresh shows the next six, wrapping round the eight words
        activity.findViewById(R.id.hotword_refresh_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the refresh the first word shown is Movies, which was the last shown before it.
        assertEquals("Movies", ((TextView) activity.hotWordBinding.hotword.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCardTurnedOnInTheCardManagerIsLoadedAtOnce() throws Exception {
        stubserver.StubServer.ensureStarted();
        SearchActivity activity = start();
        waitFor(500); // the start's loads are done
        // The settings button opens CardManager with an intent, and the manager's result is handed
        // back by hand below.
        activity.findViewById(R.id.top_search_setting).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        CardManager manager = Robolectric.buildActivity(CardManager.class, open).setup().get();
        RecyclerView rows = manager.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // rows: recent, hot_word (shown), then the hidden hot_site
        rows.getChildAt(2).findViewById(R.id.search_item_sign).performClick();
        manager.finish();
        // Delivers the manager's result code and intent to the search activity as the answer to
        // its request.
        shadowOf(activity).receiveResult(open, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        waitFor(3000);
        assertEquals(View.VISIBLE, activity.topSiteBinding.getRoot().getVisibility());
        // The top sites card is shown and filled with five sites without restarting the activity.
        assertEquals(5, activity.topSiteBinding.topSitesContent.getChildCount());
    }

    /**
     * Writes two hot words to HotWord.txt and stores a fetch time minutesAgo before now under
     * hotwords_time in the default preferences.
     */
    private static void cacheHotWords(Context context, long minutesAgo) {
        FileHelper.writeFile(context, "[{\"keyword\":\"Cached one\",\"label\":\"//a\"},{\"keyword\":\"Cached two\",\"label\":\"//b\"}]", "HotWord.txt");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // early in the day the same-day time is not there: a day ago is stale and a minute ago fresh
        boolean sameDay = format.format(new Date(now - minutesAgo * 60_000)).substring(0, 10).equals(format.format(new Date(now)).substring(0, 10));
        // At 01:00, 125 minutes ago falls on the previous day, so 24 hours ago is stored and the
        // cache is stale. 115 minutes ago also falls on the previous day, so one minute ago is
        // stored and the cache is fresh. 120 minutes splits the two cases.
        long then = sameDay ? now - minutesAgo * 60_000 : now - (minutesAgo > 120 ? 24 * 60 : 1) * 60_000;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("hotwords_time", format.format(new Date(then))).commit();
    }

    @Test
    public void hotWordCacheIsUsedForTwoHoursOnly() {
        SearchActivity activity = start();
        // a fresh cache is shown at once, without asking the server
        cacheHotWords(app, 115);
        // loadHotWords is static and takes the activity whose card it fills.
        SearchActivity.loadHotWords(activity);
        assertEquals("Cached one", ((com.example.search.model.HotWordInfo) activity.shownHotWords.get(0)).getKeyword());
        // Nothing is fetched, so the loading view stays hidden.
        assertEquals(View.GONE, activity.hotWordBinding.hotwordLoading.getVisibility());

        // a stale cache asks the server: the loading view turns until the answer comes
        cacheHotWords(app, 125);
        SearchActivity.loadHotWords(activity);
        // The looper is not idled, so no answer has arrived and the loading view is still shown.
        assertEquals(View.VISIBLE, activity.hotWordBinding.hotwordLoading.getVisibility());
    }
}
