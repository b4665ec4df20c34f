/*
 * Given to the client by BillingManager.onPurchasesUpdated when it acknowledges a verified purchase; nothing reads
 * its outcome.
 */
package com.torrovex.ad.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

// The acknowledgement result is ignored.
final class NoOpAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
    }
}
