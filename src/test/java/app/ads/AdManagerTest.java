package app.ads;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Counts what the ad network reports after AdManager asks it for an interstitial. */
    static final class Reports implements LevelPlayInterstitialListener {
        int noFill, showFailed;

        @Override public void onAdReady(AdInfo adInfo) { }
        @Override public void onAdLoadFailed(IronSourceError error) { noFill++; }
        @Override public void onAdOpened(AdInfo adInfo) { }
        @Override public void onAdShowSucceeded(AdInfo adInfo) { }
        @Override public void onAdShowFailed(IronSourceError error, AdInfo adInfo) { showFailed++; }
        @Override public void onAdClicked(AdInfo adInfo) { }
        @Override public void onAdClosed(AdInfo adInfo) { }
    }

    @Test
    public void interstitialsAreAskedForOnlyAfterInitWithAKeyAndNoAdIsShown() {
        AdManager manager = AdManager.getInstance();
        manager.init(null, "", IronSource.AD_UNIT.INTERSTITIAL);
        Reports reports = new Reports();
        IronSource.setLevelPlayInterstitialListener(reports);
        AdManager.loadInterstitialIfReady();
        AdManager.showInterstitialIfReady();
        assertEquals(0, reports.noFill);

        manager.init(null, "app-key", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setLevelPlayInterstitialListener(reports);
        AdManager.loadInterstitialIfReady();
        assertEquals(1, reports.noFill);
        // Nothing is ready, so showing does not reach the network.
        AdManager.showInterstitialIfReady();
        assertEquals(0, reports.showFailed);
        // A closed interstitial is replaced; other ad units are not.
        manager.onAdClosed(new AdInfo("REWARDED_VIDEO"));
        manager.onAdClosed(new AdInfo("INTERSTITIAL"));
        assertEquals(2, reports.noFill);
    }
}
