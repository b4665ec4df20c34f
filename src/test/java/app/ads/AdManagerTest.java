/*
 * Checks when AdManager asks the ad network for interstitials, using a listener that counts failed
 * loads and failed shows. Before each test, AdManager's static initialized flag is reset by
 * reflection, as at app start. The first test drives the home and settings screens; the second
 * calls init, load, show and onAdClosed directly. A rise in noFill shows that a load request
 * reached the network.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.SettingsActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Counts what the ad network reports after AdManager asks it for an interstitial. */
    static final class Reports implements LevelPlayInterstitialListener {
        /**
         * noFill counts failed load requests and showFailed counts failed shows; both start at 0
         * for each Reports instance.
         */
        int noFill, showFailed;

        @Override public void onAdReady(AdInfo adInfo) { }
        @Override public void onAdLoadFailed(IronSourceError error) { noFill++; }
        @Override public void onAdOpened(AdInfo adInfo) { }
        @Override public void onAdShowSucceeded(AdInfo adInfo) { }
        @Override public void onAdShowFailed(IronSourceError error, AdInfo adInfo) { showFailed++; }
        @Override public void onAdClicked(AdInfo adInfo) { }
        @Override public void onAdClosed(AdInfo adInfo) { }
    }

    @Before
    public void freshStart() throws Exception {
        // The field is static, hence the null target; without the reset, a test that runs after
        // another would find the SDK already started.
        Field initialized = AdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false); // as at a fresh start of the app
    }

    @Test
    public void theHomeScreenStartsTheSdkAndTheSettingsAskForAnInterstitialUnlessPrime() {
        Robolectric.buildActivity(Launcher.class).setup();
        Reports reports = new Reports();
        IronSource.setLevelPlayInterstitialListener(reports);
        // Opening the settings screen requests an interstitial, and pressing back shows one only
        // if it is ready.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().onBackPressed();
        // asked for on opening; leaving finds none ready, so nothing is shown
        assertEquals(1, reports.noFill);
        assertEquals(0, reports.showFailed);

        // With is_purchased set, opening the settings again must make no request, so noFill stays
        // at 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_purchased", true).commit(); // set by the test
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals("no ads for a prime user", 1, reports.noFill);
    }

    @Test
    public void interstitialsAreAskedForOnlyAfterInitWithAKeyAndNoAdIsShown() {
        AdManager manager = AdManager.getInstance();
        // With an empty app key, the load below makes no request and noFill stays 0.
        manager.init(null, "", IronSource.AD_UNIT.INTERSTITIAL);
        Reports reports = new Reports();
        IronSource.setLevelPlayInterstitialListener(reports);
        AdManager.loadInterstitialIfReady();
        AdManager.showInterstitialIfReady();
        assertEquals(0, reports.noFill);

        manager.init(null, "app-key", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setLevelPlayInterstitialListener(reports);
        AdManager.loadInterstitialIfReady();
        // With a key, one load makes exactly one failed request.
        assertEquals(1, reports.noFill);
        // Nothing is ready, so showing does not reach the network.
        AdManager.showInterstitialIfReady();
        assertEquals(0, reports.showFailed);
        // A closed interstitial is replaced; other ad units are not.
        manager.onAdClosed(new AdInfo("REWARDED_VIDEO"));
        // Only the INTERSTITIAL close starts a new load, raising noFill from 1 to 2; the
        // rewarded-video close adds nothing.
        manager.onAdClosed(new AdInfo("INTERSTITIAL"));
        assertEquals(2, reports.noFill);
    }
}
