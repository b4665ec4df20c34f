/*
 * Checks the recommended-app flow against a local stub server. The list is fetched from the config
 * endpoint, saved to external cache and reloaded, with a logo and a big resource kept per package.
 * A second fetch within 12 hours is skipped unless the cached file is gone, and a failed fetch
 * stores neither the file nor the time. Other tests drive the recommend screen, the settings
 * screen's exit path and recent suggestions in the launcher. StubServer records requests by host
 * and path, and the tests count them.
 */
package app.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.promo.RecentSuggestions;
import com.da.config.activity.AppRecommendActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.SuggestAppInfo;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** The recommend list is fetched from the config service and cached, at most twice a day; the screen shows one app. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {
    /**
     * All tests use the Robolectric application, whose preferences and cache dirs carry state from
     * one step of a test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restartServer() {
        // Runs after every test because serverDownLeavesNothingCached stops the server.
        StubServer.ensureStarted();
    }

    private static int requests() {
        // Counts are compared before and after, since the records may already hold requests from
        // earlier tests.
        return StubServer.records("config.example", "personal/config.php").size();
    }

    private List<AppRecommendHelper.RecommendApp> loaded() {
        // loadRecommendData reads the cached list before getRecommendApps returns it; a checked
        // exception becomes a test failure.
        AppRecommendHelper.loadRecommendData(app);
        try {
            return new ArrayList<>(AppRecommendHelper.getRecommendApps(app));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fetchesCachesAndThrottles() {
        assertTrue(StubServer.ensureStarted());
        int before = requests();
        AppRecommendHelper.requestRecommendData(app);
        assertEquals(before + 1, requests());
        // The record at index before is the request just made, and it must carry the recommend
        // placement.
        assertTrue(StubServer.records("config.example", "personal/config.php").get(before).contains("placement_id=recommend"));
        List<AppRecommendHelper.RecommendApp> apps = loaded();
        assertEquals(3, apps.size());
        assertEquals("Quick Mail", apps.get(0).appName);
        // Each app's files sit in a folder named after its package under zmob_cache; a non-empty
        // logo shows that the download finished.
        File mailDir = new File(app.getExternalCacheDir(), "zmob_cache/com.example.quickmail");
        assertTrue(new File(mailDir, "logo.png").length() > 0);
        assertEquals("big_resource.png", AppRecommendHelper.getBigResourceFile(app, "com.example.quickmail").getName());
        // The big resource keeps the format it was served in: png for one app, gif for the other.
        assertEquals("big_resource.gif", AppRecommendHelper.getBigResourceFile(app, "com.example.pocketnotes").getName());

        AppRecommendHelper.requestRecommendData(app);
        assertEquals("no second fetch within 12 hours", before + 1, requests());
    }

    @Test
    public void aLostCacheIsFetchedAgainWithinTwelveHours() {
        assertTrue(StubServer.ensureStarted());
        AppRecommendHelper.requestRecommendData(app);
        File cached = new File(app.getExternalCacheDir(), "da_cache/recommend_data.json");
        // Deleting the cached list makes the next call fetch again even though 12 hours have not
        // passed.
        assertTrue(cached.delete());
        AppRecommendHelper.requestRecommendData(app);
        assertTrue(cached.exists());
    }

    @Test
    public void serverDownLeavesNothingCached() {
        StubServer.stop();
        AppRecommendHelper.requestRecommendData(app);
        assertFalse(new File(app.getExternalCacheDir(), "da_cache/recommend_data.json").exists());
        // The -1 default shows that last_req_times was never saved, so a failed fetch does not
        // block the next try.
        assertEquals(-1, app.getSharedPreferences("mix_ad_pref", 0).getLong("last_req_times", -1));
    }

    @Test
    public void screenShowsTheAppAndGoesToTheStore() {
        assertTrue(StubServer.ensureStarted());
        AppRecommendHelper.requestRecommendData(app);
        AppRecommendHelper.RecommendApp mail = loaded().get(0);
        Intent intent = new Intent(app, AppRecommendActivity.class).putExtra("extra_data", mail);
        ActivityController<AppRecommendActivity> controller = Robolectric.buildActivity(AppRecommendActivity.class, intent).setup();
        AppRecommendActivity activity = controller.get();
        // Idling runs the posted work so that the texts and media view are set before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quick Mail", ((TextView) activity.findViewById(R.id.recommend_title)).getText().toString());
        assertEquals("Mail that sorts itself.", ((TextView) activity.findViewById(R.id.recommend_sum)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_iv).getVisibility());

        activity.findViewById(R.id.go_to_gp).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        // The store intent may come wrapped in a chooser; either way its data must be the store
        // page for the app's package.
        if (Intent.ACTION_CHOOSER.equals(store.getAction())) {
            store = store.getParcelableExtra(Intent.EXTRA_INTENT); // no browser here: the chooser carries it
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quickmail", String.valueOf(store.getData()));
        // The click also records the package in pref_last_click_pkg.
        assertTrue(app.getSharedPreferences("mix_ad_pref", 0).getStringSet("pref_last_click_pkg", null).contains("com.example.quickmail"));

        activity.findViewById(R.id.recommend_close).performClick();
        assertTrue(activity.isFinishing());

        // Without extra_data, the screen finishes as soon as it is set up.
        assertTrue("no app given: it closes",
                Robolectric.buildActivity(AppRecommendActivity.class, new Intent(app, AppRecommendActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void openingTheSettingsFetchesTheListAndLeavingShowsARecommendedApp() throws Exception {
        assertTrue(StubServer.ensureStarted());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File cached = new File(app.getExternalCacheDir(), "da_cache/recommend_data.json");
        // The fetch started by the settings screen runs off the test thread, so this polls up to
        // 300 times every 20 ms, about 6 s, for both the cached file and a loaded list.
        for (int i = 0; i < 300 && (!cached.exists() || AppRecommendHelper.getRecommendApps(app).isEmpty()); i++) {
            Thread.sleep(20);
        }
        assertTrue("fetched on opening", cached.exists());
        // Taking the first opening's prime offer off the queue leaves the next started activity as
        // the one that the back press starts.
        shadowOf(settings).getNextStartedActivity(); // the prime offer of the first opening
        settings.onBackPressed();
        // the ad network has no interstitial to show, so our own recommended app shows
        Intent shown = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppRecommendActivity.class.getName(), shown.getComponent().getClassName());
        AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class, shown).setup().get();
        assertEquals("Quick Mail", ((TextView) activity.findViewById(R.id.recommend_title)).getText().toString());
    }

    @Test
    public void recentSuggestionShowsOnceItsIconIsCached() throws Exception {
        assertTrue(StubServer.ensureStarted());
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_first_run_welcome", false).putBoolean("pref_teaching_view_shown", true).commit();
        AppRecommendHelper.requestRecommendData(app);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AppRecommendHelper.loadRecentData(launcher);
        // A suggestion appears only once its icon file is saved, so right after loadRecentData
        // there is none.
        assertEquals("icon not cached yet", 0, RecentSuggestions.loadSuggestions(launcher).size());
        File icon = new File(launcher.getCacheDir(), "recent_cache/com.example.pocketnotes_recent_icon.png");
        // Polls for about 6 s for the icon, idling the main looper so that posted work can run.
        for (int i = 0; i < 300 && !icon.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<?> suggestions = RecentSuggestions.loadSuggestions(launcher);
        assertEquals(1, suggestions.size());
        SuggestAppInfo info = (SuggestAppInfo) suggestions.get(0);
        assertEquals("Pocket Notes", info.title);
        assertEquals(107, info.infoType);
    }
}
