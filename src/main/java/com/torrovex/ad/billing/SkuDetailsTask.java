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
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

final class SkuDetailsTask implements Runnable {
    final BillingManager manager;
    final ProductDetailsResponseListener callback;
    final List inAppSkus;
    final List subsSkus;

    SkuDetailsTask(BillingManager manager, ArrayList inAppSkus, ProductDetailsResponseListener callback, ArrayList subsSkus) {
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
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductType("inapp");
                productBuilder.setProductId((String) this.inAppSkus.get(i));
                arrayList.add(productBuilder.build());
            }
            QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
            queryBuilder.setProductList(arrayList);
            QueryProductDetailsParams queryParams = queryBuilder.build();
            this.manager.client.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
                @Override
                public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List arrayList) {
                    arrayList.size();
                    // The cache is cleared and refilled without checking the status, so a result
                    // with a nonzero status and an empty list leaves it empty.
                    synchronized (manager.inAppDetails) {
                        manager.inAppDetails.clear();
                        manager.inAppDetails.addAll(arrayList);
                    }
                    callback.onProductDetailsResponse(billingResult, arrayList);
                }
            });
        }
        // When subscriptions are unsupported, subsDetails keeps its previous contents and the
        // callback is not called for this group.
        if (!this.subsSkus.isEmpty() && this.manager.isSubscriptionSupported()) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.subsSkus.size(); i++) {
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductType("subs");
                productBuilder.setProductId((String) this.subsSkus.get(i));
                arrayList.add(productBuilder.build());
            }
            QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
            queryBuilder.setProductList(arrayList);
            QueryProductDetailsParams queryParams = queryBuilder.build();
            this.manager.client.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
                @Override
                public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List arrayList) {
                    arrayList.size();
                    synchronized (manager.subsDetails) {
                        manager.subsDetails.clear();
                        manager.subsDetails.addAll(arrayList);
                    }
                    callback.onProductDetailsResponse(billingResult, arrayList);
                }
            });
        }
    }


}
