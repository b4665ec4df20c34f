/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: given the SKU details a query found.
 */
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, @androidx.annotation.Nullable java.util.List<SkuDetails> skuDetailsList);
}
