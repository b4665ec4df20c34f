/*
 * Wraps the IronSource SDK for interstitial, rewarded video and offerwall ads through one lazily
 * created singleton that registers itself as every listener. init registers the listeners and
 * starts the SDK. The static initialized flag stays false until an SdkInitListener reports
 * completion, and the static load and show helpers do nothing until then. After an interstitial
 * closes, a replacement is loaded so that one is usually ready for the next show.
 */
package app.ads;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.torrovex.launcher.Launcher;


public final class AdManager implements LevelPlayInterstitialListener, OfferwallListener, LevelPlayRewardedVideoListener {
    public static final int DEFAULT_STATE = 0;
    
    /**
     * Shared by all callers and written only by markInitialized, from the SDK's completion
     * callback.
     */
    private static boolean initialized;
    
    private static AdManager instance;
    
    private AdManager() {
        // left blank
    }

    static void markInitialized() {
        initialized = true;
    }
    
    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        
        return instance;
    }
    
    public final void init(Launcher activity, String s, IronSource.AD_UNIT... ad_units) {
        // Skipped once the SDK has reported completion, or when the app key is null or empty;
        // calling again before completion repeats the registration and init call.
        if(!initialized && !TextUtils.isEmpty(s)) {
            IronSource.setLevelPlayInterstitialListener(this);
            IronSource.setOfferwallListener(this);
            IronSource.setLevelPlayRewardedVideoListener(this);
        
            try {
                // An empty varargs array lets the SDK pick its ad units; otherwise only the listed
                // units are initialized. Any exception from init is caught and ignored, leaving
                // initialized false.
                if(ad_units.length == 0) {
                    IronSource.init(activity, s, new SdkInitListenerA());
                } else {
                    IronSource.init(activity, s, new SdkInitListenerB(), ad_units);
                }
            } catch (Exception e) {
                // left blank
            }
        }
    }

    @Override
    public final void onAdAvailable(AdInfo adInfo) {
        
    }

    @Override
    public final void onAdClicked(AdInfo adInfo) {
            
    }

    @Override
    public final void onAdClosed(AdInfo adInfo) {
        
        // The LevelPlay listener serves more than one ad unit, so the unit name is compared with
        // INTERSTITIAL before loading; a null adInfo or an interstitial that is already ready
        // skips the load.
        if(adInfo != null && TextUtils.equals(adInfo.getAdUnit(), IronSource.AD_UNIT.INTERSTITIAL.name()) && !IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }
    
    @Override
    public final void onAdLoadFailed(IronSourceError error) {
    }
    
    @Override
    public final void onAdOpened(AdInfo adInfo) {
        
    }
    
    @Override
    public final void onAdReady(AdInfo adInfo) {
        
    }

    @Override
    public final void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
    
    }

    @Override
    public final void onAdShowSucceeded(AdInfo adInfo) {
    
    }

    @Override
    public final void onAdUnavailable() {
    
    }

    @Override
    public final void onGetOfferwallCreditsFailed(IronSourceError error) {
    }

    @Override
    public final boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public final void onOfferwallAvailable(boolean available) {
    
    }

    @Override
    public final void onOfferwallClosed() {
    
    }

    @Override
    public final void onOfferwallOpened() {
    
    }

    @Override
    public final void onOfferwallShowFailed(IronSourceError error) {
    }

    /**
     * Does nothing before SDK initialization completes; otherwise it requests a load only when no
     * interstitial is ready.
     */
    public static void loadInterstitialIfReady() {
        if(!initialized) {
            return;
        }
    
        if(!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }
    
    public static void showInterstitialIfReady() {
        if(!initialized) {
            return;
        }
    
        IronSource.isInterstitialPlacementCapped(null);
        // Shows only when an interstitial is loaded and the default placement, passed as a null
        // name, is not capped; otherwise the call does nothing.
        if(IronSource.isInterstitialReady() && !IronSource.isInterstitialPlacementCapped(null)) {
            if(!TextUtils.isEmpty(null)) {
                IronSource.showInterstitial((String) null);
            } else {
                IronSource.showInterstitial();
            }
        }
    }
    
    @Override
    public final void onAdRewarded(Placement placement, AdInfo adInfo) {
    }
    
    @Override
    public final void onAdClicked(Placement placement, AdInfo adInfo) {
    
    }
}
