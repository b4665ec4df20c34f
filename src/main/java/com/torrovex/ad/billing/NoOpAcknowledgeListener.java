/*
 * Given to the client by BillingManager.q when it acknowledges a verified purchase; nothing reads
 * its outcome.
 */
package com.torrovex.ad.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.b_2;

// The acknowledgement result is ignored.
final class NoOpAcknowledgeListener implements b_2 {
    public final void a(@NonNull BillingResult result) {
    }
}
