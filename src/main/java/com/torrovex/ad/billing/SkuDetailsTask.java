/*
 * Requests product details for the given in-app and subscription ids as two separate client
 * queries, the second only when subscriptions are supported. Each callback replaces the matching
 * BillingManager cache (inAppDetails or subsDetails) under that list's lock, then forwards the
 * result to the caller's callback. The callback may therefore fire zero, one or two times, and an
 * empty id list sends no query for that type.
 */
package com.torrovex.ad.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.n_2;

import java.util.ArrayList;
import java.util.List;

final class SkuDetailsTask implements Runnable {
    final BillingManager manager;
    final j_2 callback;
    final List inAppSkus;
    final List subsSkus;

    SkuDetailsTask(BillingManager manager, ArrayList inAppSkus, j_2 callback, ArrayList subsSkus) {
        this.manager = manager;
        this.inAppSkus = inAppSkus;
        this.callback = callback;
        this.subsSkus = subsSkus;
    }

    @Override
    public final void run() {
        // One product entry is built per id, all tagged inapp. For example, ids [a, b] produce two
        // entries in a single query.
        if (!this.inAppSkus.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.inAppSkus.size(); i++) {
                n_2.b_2.a_2 productBuilder = n_2.b_2.a();
                productBuilder.c("inapp");
                productBuilder.b((String) this.inAppSkus.get(i));
                arrayList.add(productBuilder.a());
            }
            n_2.a_2 queryBuilder = n_2.a();
            queryBuilder.b(arrayList);
            n_2 queryParams = queryBuilder.a();
            this.manager.client.g(queryParams, new j_2() {
                @Override
                public final void b(@NonNull BillingResult billingResult, @NonNull ArrayList arrayList) {
                    arrayList.size();
                    // The cache is cleared and refilled without checking the status, so a result
                    // with a nonzero status and an empty list leaves it empty.
                    synchronized (manager.inAppDetails) {
                        manager.inAppDetails.clear();
                        manager.inAppDetails.addAll(arrayList);
                    }
                    callback.b(billingResult, arrayList);
                }
            });
        }
        // When subscriptions are unsupported, subsDetails keeps its previous contents and the
        // callback is not called for this group.
        if (!this.subsSkus.isEmpty() && this.manager.isSubscriptionSupported()) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.subsSkus.size(); i++) {
                n_2.b_2.a_2 productBuilder = n_2.b_2.a();
                productBuilder.c("subs");
                productBuilder.b((String) this.subsSkus.get(i));
                arrayList.add(productBuilder.a());
            }
            n_2.a_2 queryBuilder = n_2.a();
            queryBuilder.b(arrayList);
            n_2 queryParams = queryBuilder.a();
            this.manager.client.g(queryParams, new j_2() {
                @Override
                public final void b(@NonNull BillingResult billingResult, @NonNull ArrayList arrayList) {
                    arrayList.size();
                    synchronized (manager.subsDetails) {
                        manager.subsDetails.clear();
                        manager.subsDetails.addAll(arrayList);
                    }
                    callback.b(billingResult, arrayList);
                }
            });
        }
    }


}
