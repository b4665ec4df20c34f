/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: the client. It
 * connects, knows no product (every details query answers an empty list, every purchase flow is
 * refused as ITEM_UNAVAILABLE) and holds no purchase, so every user stays unpaid. It supports
 * subscriptions but not the ProductDetails feature ("fff"), so callers use the SkuDetails path.
 * Run with -Dbilling.service=unavailable to have every connection fail with BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {
    static final int OK = 0, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1,
            BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean available = !"unavailable".equals(System.getProperty("billing.service"));
        ready = available;
        handler.post(() -> stateListener.onBillingSetupFinished(
                new BillingResult(available ? OK : BILLING_UNAVAILABLE)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        return "subscriptions".equals(feature) ? new BillingResult(OK)
                : new BillingResult(FEATURE_NOT_SUPPORTED);
    }

    private BillingResult state() {
        return ready ? new BillingResult(OK) : new BillingResult(SERVICE_DISCONNECTED);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = state();
        handler.post(() -> responseListener.onQueryPurchasesResponse(result, new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result = state();
        handler.post(() -> responseListener.onProductDetailsResponse(result, new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = state();
        handler.post(() -> responseListener.onSkuDetailsResponse(result, new ArrayList<>()));
    }

    /** No product is known here, so every flow is refused; the purchases listener hears the same. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = ready ? new BillingResult(ITEM_UNAVAILABLE)
                : new BillingResult(SERVICE_DISCONNECTED);
        handler.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        // No purchase is held here, so no token can be acknowledged.
        final BillingResult result = ready ? new BillingResult(ITEM_NOT_OWNED)
                : new BillingResult(SERVICE_DISCONNECTED);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
