/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: given the purchases a query found.
 */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
