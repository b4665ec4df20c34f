/*
 * Queries details for a list of ids with the type fixed to subs. The raw result goes to the
 * caller's callback first; a non-empty result is then stored in the manager cache matching the
 * type, under that list's lock. Because the type is always subs, results go to subsPurchases,
 * which PurchaseFlow reads on its SkuDetails path.
 */
package com.torrovex.ad.billing;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.support.UrlFetcher;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

final class PurchaseHistoryTask implements Runnable {
    /**
     * Set once in the constructor. It chooses both the query type and which cache receives the
     * results.
     */
    final String type;
    final List skus;
    final SkuDetailsResponseListener callback;
    final BillingManager manager;

    PurchaseHistoryTask(BillingManager manager, ArrayList skus, SkuDetailsResponseListener callback) {
        this.manager = manager;
        this.skus = skus;
        this.type = "subs";
        this.callback = callback;
    }

    @Override
    public final void run() {
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(this.skus);
        paramsBuilder.setType(this.type);
        this.manager.client.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List arrayList) {
                callback.onSkuDetailsResponse(billingResult, arrayList);
                // A null or empty result leaves both caches as they were, though the callback has
                // already been called.
                if (UrlFetcher.isNotEmpty(arrayList)) {
                    if (TextUtils.equals(type, "inapp")) {
                        synchronized (manager.inAppPurchases) {
                            manager.inAppPurchases.clear();
                            manager.inAppPurchases.addAll(arrayList);
                        }
                    } else if (TextUtils.equals(type, "subs")) {
                        synchronized (manager.subsPurchases) {
                            manager.subsPurchases.clear();
                            manager.subsPurchases.addAll(arrayList);
                        }
                    }
                }
            }
        });
    }
}
