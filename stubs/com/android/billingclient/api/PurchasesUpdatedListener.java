/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: told of purchase updates.
 */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, @androidx.annotation.Nullable java.util.List<Purchase> purchases);
}
