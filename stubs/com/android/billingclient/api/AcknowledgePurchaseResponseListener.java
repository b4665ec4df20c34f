/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: told the result of an acknowledgement.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
