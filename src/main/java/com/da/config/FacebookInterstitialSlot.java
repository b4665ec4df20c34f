/*
 * Interstitial ad slot backed by the Facebook Audience Network SDK. tryLoad and refresh gate a new
 * InterstitialAd request on an installed-app check, enabled config, AdDailyStats daily counts and
 * limit, and an interval since loadStartTime, then register this object as the SDK listener. The
 * SDK callbacks update status, bump the daily counters in AdDailyStats and forward events to the
 * AdEventListener: markFilled on load, fail on error, none on dismissal. After a dismissal, a
 * refresh is scheduled two seconds later on AdDailyStats.handler, closing the cycle. When
 * parentSlot is set, availability, the ad and tryLoad are delegated to it.
 */
package com.da.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;

import adconfig.AdConfigRules;
import debug.DebugLog;
import app.launcher.support.NetworkUtils;
import app.util.AppUtils;

public final class FacebookInterstitialSlot extends AdSlot implements InterstitialAdListener, NativeAdsManager.Listener {
    /**
     * Cached install check: -1 not yet checked, 1 installed, 0 not installed. It is static, so
     * every instance shares it, and the first call sets it.
     */
    private static int facebookState = -1;
    private InterstitialAd interstitial;

    public FacebookInterstitialSlot() {
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        // Destroying and nulling the ad and resetting status to none lets the next refresh pass
        // its interstitial == null check and request again.
        if (this.interstitial != null) {
            this.interstitial.destroy();
            this.interstitial = null;
            this.status = "none";
        }

        if (this.listener != null) {
            this.listener.onAdClosed();
        }

        AdDailyStats.getPrefs(AdDailyStats.context);
        // The reload runs 2000 ms after the close, on AdDailyStats.handler, through refresh, so
        // its network, interval and daily-limit checks still apply.
        AdDailyStats.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FacebookInterstitialSlot.this.refresh(AdDailyStats.context);
            }
        }, 2000L);
        this.toString();
        if (DebugLog.level >= 0) {
        }

    }

    public static boolean isFacebookInstalled(Context context) {
        // Any exception from getPackageInfo, such as the package not being found, counts as not
        // installed.
        if (facebookState == -1) {
            PackageManager pm = context.getPackageManager();

            try {
                if (pm.getPackageInfo("com.facebook.katana", 0) != null) {
                    facebookState = 1;
                } else {
                    facebookState = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                facebookState = 0;
            }
        }

        if (facebookState == 0) {
            if (DebugLog.level >= 0) {
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final boolean isAvailable() {
        // With a parent, the parent's answer is used and this slot's own interstitial is ignored.
        if (this.parentSlot != null) {
            return this.parentSlot.isAvailable();
        } else {
            super.isAvailable();
            // Only the interstitial type is supported; any other adType reports unavailable.
            if (this.adType.equals("interstitial")) {
                return this.interstitial != null && this.interstitial.isAdLoaded();
            }
            return false;
        }
    }

    @Override
    public final Object getAd() {
        if (this.parentSlot != null) {
            return this.parentSlot.getAd();
        } else {
            super.getAd();
            if (this.adType.equals("interstitial")) {
                // Returns the SDK ad object only once loaded, so callers get null while a request
                // is pending.
                if (this.interstitial != null && this.interstitial.isAdLoaded()) {
                    return this.interstitial;
                }
            }
            return null;
        }
    }

    @Override
    public final void tryLoad(Context context) {
        if (!isFacebookInstalled(context)) {
            if (DebugLog.level >= 0) {
            }

        } else {
            if (AdConfigRules.isEnabled(context)) {
                int maxShow = AdDailyStats.getCount(context, "daily_click_ad");
                int maxClick = AdDailyStats.getCount(context, "daily_show_ad");
                int MAX_BLOCK = AdDailyStats.getCount(context, "daily_req_ad_filled");
                int noFillRequest = AdDailyStats.getCount(context, "daily_req_ad_no_filled");
                // The request proceeds if any one of three daily tests passes: filled plus
                // unfilled requests within maxRequests, the daily_show_ad count within maxShows,
                // or the daily_click_ad count within maxClicks. For example, with maxRequests 10
                // and 8 filled plus 3 unfilled, the first test fails, but a show count within
                // maxShows still lets the request through.
                if (MAX_BLOCK + noFillRequest <= AdDailyStats.maxRequests || maxClick <= AdDailyStats.maxShows || maxShow <= AdDailyStats.maxClicks) {
                    // Throttle is interval seconds times 1000, e.g. 30 s gives 30000 ms, the same
                    // as in refresh.
                    long interval = AdConfigRules.getIntervalSeconds(context) * 1000L;
                    // With loadStartTime at -1, the elapsed time is the whole current clock value,
                    // so the first load and the load after an impression are normally not
                    // throttled.
                    if (System.currentTimeMillis() - this.loadStartTime < interval) {
                        return;
                    }

                    if (!AdDailyStats.isUnderLimit(context)) {
                        return;
                    }

                    // With a parent set, the parent performs the load and this slot's own
                    // interstitial stays untouched.
                    if (this.parentSlot != null) {
                        this.parentSlot.tryLoad(context);
                    } else {
                        super.tryLoad(context);
                        // A pending load (status loading) is not restarted, and a filled ad is
                        // replaced only after isExpired reports it older than an hour.
                        boolean shouldReload = TextUtils.equals(this.adType, "interstitial") && (this.interstitial == null || TextUtils.equals(this.status, "fail") || TextUtils.equals(this.status, "none") || TextUtils.equals(this.status, "suc") && this.isExpired());
                        if (shouldReload) {
                            // The old ad is destroyed before the field is overwritten, so its SDK
                            // resources are released.
                            if (this.interstitial != null) {
                                this.interstitial.destroy();
                            }
                            String btnPid = this.pid;
                            this.interstitial = new InterstitialAd(context, btnPid);
                            // This object receives every SDK callback for the new ad.
                            this.interstitial.loadAd(this.interstitial.buildLoadAdConfig().withAdListener(this).build());
                            this.status = "loading";
                            // Setting loadStartTime here starts the interval window that blocks
                            // further tryLoad and refresh calls.
                            this.loadStartTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void refresh(Context context) {
        if (context != null) {
            boolean hasFb = isFacebookInstalled(context);
            // Both values are sent as tracking events before any other check, so each refresh call
            // with a context is logged.
            boolean hasConnection = NetworkUtils.isOnline();
            AppUtils.trackEvent(context, "newad_fb_request_fb_para", hasFb ? "hasfb" : "nofb");
            AppUtils.trackEvent(context, "newad_fb_request_conn_para", hasConnection ? "hasconn" : "noconn");
            if (hasFb && hasConnection) {
                long interval = AdConfigRules.getIntervalSeconds(context) * 1000L;
                if (System.currentTimeMillis() - this.loadStartTime < interval) {
                    return;
                }

                if (!AdConfigRules.isEnabled(context)) {
                    return;
                }

                // Unlike tryLoad, refresh does nothing for a child slot instead of delegating.
                if (this.parentSlot != null) {
                    return;
                }

                int maxShow = AdDailyStats.getCount(context, "daily_click_ad");
                int maxClick = AdDailyStats.getCount(context, "daily_show_ad");
                int MAX_BLOCK = AdDailyStats.getCount(context, "daily_req_ad_filled");
                int noFillRequest = AdDailyStats.getCount(context, "daily_req_ad_no_filled");
                if (MAX_BLOCK + noFillRequest <= AdDailyStats.maxRequests || maxClick <= AdDailyStats.maxShows || maxShow <= AdDailyStats.maxClicks) {
                    if (!AdDailyStats.isUnderLimit(context)) {
                        return;
                    }

                    super.refresh(context);
                    String btnPid = this.pid;
                    // Unlike tryLoad, a filled ad with status suc is not replaced here, even when
                    // expired.
                    if (TextUtils.equals(this.adType, "interstitial")
                            && (this.interstitial == null || TextUtils.equals(this.status, "fail") || TextUtils.equals(this.status, "none"))) {
                        if (this.interstitial != null) {
                            this.interstitial.destroy();
                        }
                        this.interstitial = new InterstitialAd(context, btnPid);
                        this.interstitial.loadAd(this.interstitial.buildLoadAdConfig().withAdListener(this).build());
                        this.loadStartTime = System.currentTimeMillis();
                        this.status = "loading";
                    }
                }
            }
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Counts the click toward the daily_click_ad total before notifying.
        AdDailyStats.increment(AdDailyStats.context, "daily_click_ad");
        if (this.listener != null) {
            this.listener.onAdClick();
        }

    }

    @Override
    public final void onAdError(AdError adError) {
        adError.getErrorMessage();
        this.toString();
        if (DebugLog.level >= 0) {
        }

        // Counts a no-fill; status fail makes the next tryLoad or refresh request a fresh ad.
        AdDailyStats.increment(AdDailyStats.context, "daily_req_ad_no_filled");
        this.status = "fail";
    }

    /**
     * Both load callbacks funnel into markFilled, which records the fill and notifies the
     * listener.
     */
    @Override
    public final void onAdLoaded(Ad ad) {
        this.markFilled();
    }

    @Override
    public final void onAdsLoaded() {
        this.markFilled();
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        AdDailyStats.increment(AdDailyStats.context, "daily_req_ad_no_filled");
        if (this.interstitial != null) {
            // Only an error for a live ad changes status; the unfilled counter is bumped either
            // way.
            this.interstitial = null;
            this.status = "fail";
            adError.getErrorCode();
            adError.getErrorMessage();
            this.toString();
            if (DebugLog.level >= 0) {
            }
        }

    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        this.toString();
        if (DebugLog.level >= 0) {
        }

        if (this.listener != null) {
            this.listener.onAdShow();
        }

    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // Resetting loadStartTime to -1 clears the interval throttle, so the next load after an
        // impression is not delayed. The daily_show_ad count it bumps feeds the show test in
        // tryLoad and refresh.
        this.loadStartTime = -1L;
        AdDailyStats.increment(AdDailyStats.context, "daily_show_ad");
    }
}
