/*
 * Stand-in for the IronSource ad SDK's IronSource class. It serves no ads: init reports success,
 * every interstitial load reports "no fill" to the interstitial listener, nothing is ever ready,
 * and a show reports that it failed. Lifecycle calls do nothing.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    /** The SDK's "no ads to show" code. */
    public static final int ERROR_NO_FILL = 509;

    private static LevelPlayInterstitialListener interstitialListener;

    private IronSource() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
    }

    public static void init(Activity activity, String key, InitializationListener listener, AD_UNIT... units) {
        listener.onInitializationComplete();
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onAdLoadFailed(new IronSourceError(ERROR_NO_FILL, "No ads to show"));
        }
    }

    public static boolean isInterstitialPlacementCapped(String placement) {
        return false;
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placement) {
        if (interstitialListener != null) {
            interstitialListener.onAdShowFailed(new IronSourceError(ERROR_NO_FILL, "No ads to show"), null);
        }
    }
}
