/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: the result of a call: a response code and a message.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
