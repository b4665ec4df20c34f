/*
 * Reacts to the end of a billing connection attempt, holding one BillingManager and one deferred
 * request. A zero result marks the manager connected and runs the request, and a later call to b
 * marks it disconnected so the next request reconnects. On failure, a PurchaseFlow request
 * broadcasts the purchase-fail intent, while other requests show a toast with the error name when
 * showResultToast is set.
 */
package com.torrovex.ad.billing;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.wallpaper.ToastUtils;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.e_2;
import com.welrovan.oreo.R;

final class SetupListener implements e_2 {
    final BillingManager manager;
    final Runnable callback;
    SetupListener(BillingManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void a(@NonNull final BillingResult billingResult) {
        final int result = billingResult.b();
        boolean success = result == 0;
        BillingManager obj = this.manager;
        Runnable runnable = this.callback;
        // On failure the request never runs, so its work is dropped rather than queued.
        if (success) {
            obj.connected = true;
            if (runnable != null) {
                runnable.run();
            }
        }
        // For non-purchase requests, showResultToast is cleared whether or not setup succeeded.
        if (runnable instanceof BillingManager.PurchaseFlow) {
            if (!success && obj.activity != null) {
                final Intent intent = new Intent(obj.getActivity().getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
                intent.setPackage("com.welrovan.oreo");
                obj.activity.sendBroadcast(intent);
            }
        } else {
            if (!success && obj.showResultToast && obj.activity != null) {
                String errorString;
                // Maps the status to a name. For example, 3 gives BILLING_UNAVAILABLE, and 1 or
                // any unlisted value gives unknown error.
                switch (result) {
                    case -2:
                    errorString = "FEATURE_NOT_SUPPORTED";
                    break;
                    case 1:
                    default:
                    errorString = "unknown error";
                    break;
                    case 2:
                    errorString = "SERVICE_UNAVAILABLE";
                    break;
                    case 3:
                    errorString = "BILLING_UNAVAILABLE";
                    break;
                    case 4:
                    errorString = "ITEM_UNAVAILABLE";
                    break;
                    case 5:
                    errorString = "DEVELOPER_ERROR";
                    break;
                    case 7:
                    errorString = "ITEM_ALREADY_OWNED";
                    break;
                    case 8:
                    errorString = "ITEM_NOT_OWNED";
                    break;
                }
                Toast mToast = Toast.makeText(obj.activity, obj.activity.getResources().getString(R.string.prime_fail) + errorString, Toast.LENGTH_LONG);
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 24 and 25, the toast passes through ToastUtils.fixToast before it is
                // shown.
                if (sdkInt == 24 || sdkInt == 25) {
                    ToastUtils.fixToast(mToast);
                }
                mToast.show();
            }
            obj.showResultToast = false;
        }
    }

    @Override
    public void b() {
        manager.connected = false;
    }
}
