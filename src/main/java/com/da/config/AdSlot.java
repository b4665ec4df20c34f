/*
 * Base ad slot holding a placement's source, type, pid, status string and timestamps. Subclasses
 * override isAvailable, getAd, tryLoad and refresh, whose base versions return false, null or do
 * nothing. Subclasses call markFilled once an ad loads, so the fill counter, status, fill time and
 * listener are updated together.
 */
package com.da.config;

import android.content.Context;
import android.text.TextUtils;

import debug.DebugLog;

public class AdSlot {
    protected AdEventListener listener;
    protected long loadStartTime = -1L;
    protected long lastFailTime = -1L;
    /**
     * Fill time in ms; -1 means never filled, which isExpired treats as expired.
     */
    public long lastFilledTime = -1L;
    public String source = "fb";
    String pid;
    String placement = "Boost";
    public String adType = "interstitial";
    /**
     * Values set in this class and its subclass are none, loading, suc and fail; the loaders read
     * it to decide whether to request again.
     */
    public String status = "none";
    /**
     * When set, the listener and, in the subclass, loading and availability are forwarded to this
     * slot.
     */
    protected AdSlot parentSlot;
    String label;

    public AdSlot() {
    }

    public boolean isAvailable() {
        this.toString();
        if (DebugLog.level >= 0) {
        }

        return false;
    }

    public Object getAd() {
        this.toString();
        if (DebugLog.level >= 0) {
        }

        return null;
    }

    public void tryLoad(Context context) {
        this.toString();
        if (DebugLog.level >= 0) {
        }

    }

    /**
     * Stale after one hour: an ad filled at time t counts as expired from t + 3600001 ms on, since
     * the test is strictly greater than 3600000.
     */
    protected final boolean isExpired() {
        long filledTs = this.lastFilledTime;
        return filledTs < 0L || System.currentTimeMillis() - filledTs > 3600000L;
    }

    public void refresh(Context context) {
        this.toString();
        if (DebugLog.level >= 0) {
        }

    }

    public final void markFilled() {
        AdDailyStats.increment(AdDailyStats.context, "daily_req_ad_filled");
        this.status = "suc";
        this.toString();
        if (DebugLog.level >= 0) {
        }

        this.lastFilledTime = System.currentTimeMillis();
        if (TextUtils.equals(this.placement, "setting") || TextUtils.equals(this.placement, "edit_mode")) {
            long clToFlTime = System.currentTimeMillis();
            long loadStartTs = this.loadStartTime;
            if (loadStartTs > 0L) {
                long fillSeconds = (clToFlTime - loadStartTs) / 1000L;
            }
        }

        if (this.listener != null) {
            this.listener.onAdFilled();
        }

    }

    /**
     * Sets the listener on the whole parent chain first, then on this slot.
     */
    public final void setListener(AdEventListener listener) {
        if (this.parentSlot != null) {
            this.parentSlot.setListener(listener);
        }

        this.listener = listener;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    @Override
    public final String toString() {
        return " place:" + this.placement + " source:" + this.source + " Type:" + this.adType + " pid:" + this.pid;
    }
}
