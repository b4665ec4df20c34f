/*
 * Wraps a billing client for one Activity. The constructor builds the client with this manager
 * attached and starts a connection; when it succeeds, the PurchaseListener is told and owned
 * purchases are queried. Every public request (launchPurchase, queryDetails, queryPurchases,
 * queryPurchaseHistory) runs at once when connected is true, and otherwise hands its Runnable to a
 * SetupListener, which reconnects and runs it only on a zero result. SkuDetailsTask and
 * PurchaseHistoryTask fill the cached lists that PurchaseFlow later searches to build flow
 * parameters, while onPurchasesUpdated verifies, acknowledges and reports purchases.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.launcher.support.UrlFetcher;
import app.rating.SignatureVerifier;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {
    Activity activity;
    /**
     * Verified purchases gathered by onPurchasesUpdated. Entries are appended on every accepted callback and
     * nothing here removes them, so the listener receives everything accepted so far, not just the
     * latest batch.
     */
    private final ArrayList purchases;
    private final PurchaseListener listener;
    /**
     * Set true by SetupListener on a zero setup result and false when it reports a disconnect. It
     * decides whether a request runs now or waits for a reconnect.
     */
    boolean connected;
    /**
     * Gates the result toasts in handleQueryResult and SetupListener. SetupListener clears it
     * after every non-purchase setup callback, so one setting yields at most one setup toast.
     */
    boolean showResultToast;
    /**
     * Set to null by endConnection. The Runnable in queryPurchases, handleQueryResult and the
     * acknowledgement in onPurchasesUpdated check for null; the other requests expect a live client.
     */
    BillingClient client;
    /**
     * Product details cached by SkuDetailsTask and read by PurchaseFlow. Each query replaces the
     * whole list, and writers lock on the list itself.
     */
    final ArrayList inAppDetails;
    final ArrayList subsDetails;
    /**
     * Filled by PurchaseHistoryTask with the entries its query returns. PurchaseFlow casts these
     * entries to SkuDetails and reads them under the same list lock.
     */
    final ArrayList inAppPurchases;
    final ArrayList subsPurchases;

    public BillingManager(Activity activity, PurchaseListener purchaseListener) {
        this.purchases = new ArrayList();
        this.inAppDetails = new ArrayList();
        this.subsDetails = new ArrayList();
        this.inAppPurchases = new ArrayList();
        this.subsPurchases = new ArrayList();
        this.activity = activity;
        this.listener = purchaseListener;

        // The builder receives this manager through setListener, and build() returns the client
        // that every request below uses.
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.enablePendingPurchases();
        builder.setListener(this);
        this.client = builder.build();

        // Runs only if the first connection attempt returns zero. It notifies the listener before
        // loading owned purchases, which then pass through handleQueryResult.
        Runnable onSetupFinished = new Runnable() {
            @Override
            public final void run() {
                listener.onBillingClientSetupFinished();
                queryPurchases();
            }
        };
        this.client.startConnection(new SetupListener(this, onSetupFinished));
    }

    /**
     * Handles each owned-purchase query. Results are ignored when the client is gone or the status
     * is nonzero; otherwise the list goes to onPurchasesUpdated first. If toasts are enabled, it
     * scans for a verified entry that is purchased and acknowledged. A prime key match sets is_purchased, stops
     * the scan and switches the final toast to prime_user. A yearly subscription match sets
     * is_sub_user and shows its own toast inside the loop. The list must be non-null, since size()
     * is read directly.
     */
    static void handleQueryResult(BillingManager billingManager, BillingResult billingResult, List list) {
        if (billingManager.client != null && billingResult.getResponseCode() == 0) {
            billingManager.onPurchasesUpdated(billingResult, list);
            if (billingManager.showResultToast && billingManager.activity != null) {
                int toastMessageId = R.string.prime_user_no_prime;
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = (Purchase) list.get(i);
                    if (purchase.getPurchaseState() == 1 && purchase.isAcknowledged() && hasValidSignature(purchase)) {
                        if (purchase.getProducts().contains("oreo_o_prime_key")) {
                            LauncherPrefs.putBoolean(billingManager.activity, "is_purchased", true);
                            toastMessageId = R.string.prime_user;
                            break;
                        }
                        if (purchase.getProducts().contains("o_launcher_subs_per_year")) {
                            LauncherPrefs.putBoolean(billingManager.activity, "is_sub_user", true);
                            Toast.makeText(billingManager.activity, R.string.prime_user, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                Toast.makeText(billingManager.activity, toastMessageId, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An IOException from SignatureVerifier is logged and treated as a failed check, so an
     * unverifiable purchase is handled like an invalid one.
     */
    private static boolean hasValidSignature(Purchase purchase) {
        try {
            return SignatureVerifier.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * If this PurchaseFlow waits for a reconnect and the reconnect fails, SetupListener recognises
     * it and broadcasts the purchase-fail intent.
     */
    public final void launchPurchase(String sku, String itemType) {
        PurchaseFlow purchaseFlow = new PurchaseFlow(sku, itemType);
        if (this.connected) {
            purchaseFlow.run();
        } else {
            this.client.startConnection(new SetupListener(this, purchaseFlow));
        }
    }

    // Purchases callback of the billing client; verifies, acknowledges and collects the purchases.
    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

        // A nonzero status leaves purchases untouched, and the listener is not called.
        if (billingResult.getResponseCode() != 0) {
            return;
        }

        ArrayList arrayList = this.purchases;
        // A null list skips the loop, but the listener is still called with the current
        // accumulated list.
        if (list != null) {
            for (Purchase purchase : list) {
                boolean verifySignature;
                try {
                    verifySignature = SignatureVerifier.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
                } catch (IOException e) {
                    Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                    verifySignature = false;
                }
                // Entries that fail verification are dropped; the toString result is not used.
                if (!verifySignature) {
                    purchase.toString();
                } else {
                    // Purchased but unacknowledged entries get an acknowledgement built from the
                    // purchase token. The result goes to NoOpAcknowledgeListener, so nothing here reacts
                    // to its outcome.
                    if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                        ackBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams ackParams = ackBuilder.build();
                        BillingClient billingClient = this.client;
                        if (billingClient != null) {
                            billingClient.acknowledgePurchase(ackParams, new NoOpAcknowledgeListener());
                        }
                    }
                    purchase.toString();
                    arrayList.add(purchase);
                }
            }
        }
        this.listener.onPurchasesUpdated(arrayList);
    }

    /**
     * The first list holds in-app ids and the second subscription ids. SkuDetailsTask refreshes
     * inAppDetails and subsDetails and calls callback once for each group it queries.
     */
    public final void queryDetails(ArrayList arrayList, ArrayList arrayList2, ProductDetailsResponseListener callback) {
        SkuDetailsTask skuDetailsTask = new SkuDetailsTask(this, arrayList, callback, arrayList2);
        if (this.connected) {
            skuDetailsTask.run();
            return;
        }
        this.client.startConnection(new SetupListener(this, skuDetailsTask));
    }

    /**
     * In-app and subscription purchases are queried as two independent calls. Each result reaches
     * handleQueryResult on its own, so preference writes and toasts can happen once per call.
     */
    public final void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public final void run() {
                // endConnection may have cleared the client before a deferred run, so the query is
                // skipped in that case.
                if (client == null) {
                    return;
                }
                QueryPurchasesParams.Builder inAppBuilder = QueryPurchasesParams.newBuilder();
                inAppBuilder.setProductType("inapp");
                client.queryPurchasesAsync(inAppBuilder.build(), new PurchasesResponseListener() {
                    @Override
                    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        handleQueryResult(BillingManager.this, billingResult, list);
                    }
                });
                if (isSubscriptionSupported()) {
                    QueryPurchasesParams.Builder subsBuilder = QueryPurchasesParams.newBuilder();
                    subsBuilder.setProductType("subs");
                    client.queryPurchasesAsync(subsBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            handleQueryResult(BillingManager.this, billingResult, list);
                        }
                    });
                }
            }
        };
        if (this.connected) {
            queryToExecute.run();
        } else {
            this.client.startConnection(new SetupListener(this, queryToExecute));
        }
    }

    /**
     * PurchaseHistoryTask fixes its type to subs, so results land in subsPurchases whatever ids
     * are passed.
     */
    public final void queryPurchaseHistory(ArrayList arrayList, SkuDetailsResponseListener callback) {
        PurchaseHistoryTask purchaseHistoryTask = new PurchaseHistoryTask(this, arrayList, callback);
        if (this.connected) {
            purchaseHistoryTask.run();
            return;
        }
        this.client.startConnection(new SetupListener(this, purchaseHistoryTask));
    }

    /**
     * Both checks ask the client about a feature by name and treat a zero status as supported.
     * PurchaseFlow uses isInAppSupported to choose between the ProductDetails path and the
     * SkuDetails path.
     */
    public final boolean isInAppSupported() {
        return this.client.isFeatureSupported("fff").getResponseCode() == 0;
    }

    public final boolean isSubscriptionSupported() {
        return this.client.isFeatureSupported("subscriptions").getResponseCode() == 0;
    }

    /**
     * The client is closed and nulled only when it is ready. Deferred work that checks client
     * afterwards then skips its query.
     */
    public final void endConnection() {
        BillingClient billingClient = this.client;
        if (billingClient != null && billingClient.isReady()) {
            this.client.endConnection();
            this.client = null;
        }
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Receives setup completion after the first successful connection, and the accumulated
     * verified purchases after each onPurchasesUpdated call with a zero status.
     */
    public interface PurchaseListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(ArrayList arrayList);
    }

    /**
     * Starts a purchase for one id and item type. It searches cached details first; on a miss it
     * queries details and launches from the query callback. A nonzero launch result broadcasts a
     * fail intent whose action is the Activity class name plus a suffix, delivered to the
     * com.welrovan.oreo package.
     */
    final class PurchaseFlow implements Runnable {
        String itemType;
        String sku;

        PurchaseFlow(String sku, String itemType) {
            this.sku = sku;
            this.itemType = itemType;
        }

        @Override
        public final void run() {
            final BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            Intent intent;
            // This branch builds ProductDetails-based parameters from inAppDetails or subsDetails.
            // The other branch uses the SkuDetails lists filled from purchase history.
            if (BillingManager.this.isInAppSupported()) {
                // The query runs only when both caches are empty. If either cache has entries, the
                // cache matching itemType is searched below instead.
                if (BillingManager.this.inAppDetails.isEmpty() && BillingManager.this.subsDetails.isEmpty()) {
                    // No cached product details yet: query them, then launch the flow
                    ArrayList arrayList = new ArrayList();
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    // Any item type other than inapp is queried as subs.
                    productBuilder.setProductType(TextUtils.equals("inapp", this.itemType) ? "inapp" : "subs");
                    productBuilder.setProductId(this.sku);
                    arrayList.add(productBuilder.build());
                    QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
                    queryBuilder.setProductList(arrayList);
                    QueryProductDetailsParams queryParams = queryBuilder.build();
                    BillingManager.this.client.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
                        @Override
                        public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List detailsList) {
                            detailsList.size();
                            // An empty result returns without a broadcast, unlike a failed launch.
                            if (detailsList.isEmpty()) {
                                return;
                            }
                            ProductDetails productDetails = (ProductDetails) detailsList.get(0);
                            ArrayList arrayList2 = new ArrayList();
                            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                            paramsBuilder.setProductDetails(productDetails);
                            // The offer token starts as an empty string. For a subs product that
                            // has offers, it is replaced with the first offer's token. For
                            // example, with two offers, offers.get(0) is used.
                            paramsBuilder.setOfferToken("");
                            if (TextUtils.equals("subs", productDetails.getProductType())) {
                                List offers = productDetails.getSubscriptionOfferDetails();
                                if (UrlFetcher.isNotEmpty(offers)) {
                                    paramsBuilder.setOfferToken(((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getOfferToken());
                                }
                            }
                            arrayList2.add(paramsBuilder.build());
                            flowParamsBuilder.setProductDetailsParamsList(arrayList2);

                            BillingManager manager = getManager();
                            BillingResult result = manager.client.launchBillingFlow(manager.activity, flowParamsBuilder.build());
                            if (result.getResponseCode() == 0) {
                                return;
                            }
                            Intent failIntent = new Intent(manager.getActivity().getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
                            failIntent.setPackage("com.welrovan.oreo");
                            manager.activity.sendBroadcast(failIntent);
                        }
                    });
                    return;
                }

                // A linear search that stops at the first id match. With no match, the flow is
                // launched with no product list set on the builder.
                if (TextUtils.equals(this.itemType, "inapp")) {
                    for (int i = 0; i < BillingManager.this.inAppDetails.size(); i++) {
                        ProductDetails productDetails = (ProductDetails) BillingManager.this.inAppDetails.get(i);
                        if (TextUtils.equals(this.sku, productDetails.getProductId())) {
                            ArrayList paramsList = new ArrayList();
                            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                            paramsBuilder.setProductDetails(productDetails);
                            paramsBuilder.setOfferToken("");
                            productDetails.toString();
                            paramsList.add(paramsBuilder.build());
                            flowParamsBuilder.setProductDetailsParamsList(paramsList);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < BillingManager.this.subsDetails.size(); i++) {
                        ProductDetails productDetails = (ProductDetails) BillingManager.this.subsDetails.get(i);
                        if (TextUtils.equals(this.sku, productDetails.getProductId())) {
                            ArrayList paramsList = new ArrayList();
                            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                            paramsBuilder.setProductDetails(productDetails);
                            paramsBuilder.setOfferToken("");
                            // The same first-offer rule as the query callback applies to cached
                            // subscription details.
                            if (UrlFetcher.isNotEmpty(productDetails.getSubscriptionOfferDetails())) {
                                paramsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                            }
                            productDetails.toString();
                            paramsList.add(paramsBuilder.build());
                            flowParamsBuilder.setProductDetailsParamsList(paramsList);
                            break;
                        }
                    }
                }

                BillingResult result = BillingManager.this.client.launchBillingFlow(BillingManager.this.activity, flowParamsBuilder.build());
                if (result.getResponseCode() == 0) {
                    return;
                }
                intent = new Intent(BillingManager.this.getActivity().getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
            } else {
                boolean exists = false;

                // Subscription history is searched when it has entries; otherwise in-app history
                // is searched. Only one of the two lists is ever checked.
                if (BillingManager.this.subsPurchases.size() > 0) {
                    synchronized (BillingManager.this.subsPurchases) {
                        for (int i = 0; i < BillingManager.this.subsPurchases.size(); i++) {
                            SkuDetails skuDetails = (SkuDetails) BillingManager.this.subsPurchases.get(i);
                            if (TextUtils.equals(this.sku, skuDetails.getSku())) {
                                flowParamsBuilder.setSkuDetails(skuDetails);
                                exists = true;
                                break;
                            }
                        }
                    }
                } else if (BillingManager.this.inAppPurchases.size() > 0) {
                    synchronized (BillingManager.this.inAppPurchases) {
                        for (int i = 0; i < BillingManager.this.inAppPurchases.size(); i++) {
                            SkuDetails skuDetails = (SkuDetails) BillingManager.this.inAppPurchases.get(i);
                            if (TextUtils.equals(this.sku, skuDetails.getSku())) {
                                flowParamsBuilder.setSkuDetails(skuDetails);
                                exists = true;
                                break;
                            }
                        }
                    }
                }
                if (!exists) {
                    // Not cached: query the SKU details, then launch the flow
                    SkuDetailsParams.Builder skuParamsBuilder = SkuDetailsParams.newBuilder();
                    ArrayList skuList = new ArrayList();
                    skuList.add(this.sku);
                    skuParamsBuilder.setSkusList(skuList);
                    skuParamsBuilder.setType(this.itemType);
                    BillingManager.this.client.querySkuDetailsAsync(skuParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public final void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List arrayList) {
                            boolean success = false;
                            // The flow launches only when the query status is zero and the first
                            // returned entry has the requested id. Every other outcome, including
                            // a nonzero launch result, broadcasts the fail intent.
                            if (billingResult.getResponseCode() == 0 && arrayList != null && arrayList.size() > 0) {
                                SkuDetails skuDetails = (SkuDetails) arrayList.get(0);
                                if (TextUtils.equals(PurchaseFlow.this.sku, skuDetails.getSku())) {
                                    BillingFlowParams.Builder skuFlowBuilder = BillingFlowParams.newBuilder();
                                    skuFlowBuilder.setSkuDetails(skuDetails);
                                    BillingFlowParams flowParams = skuFlowBuilder.build();
                                    if (getManager().client.launchBillingFlow(getManager().activity, flowParams).getResponseCode() == 0) {
                                        success = true;
                                    }
                                }
                            }
                            if (success) {
                                return;
                            }
                            Intent failIntent = new Intent(getManager().getActivity().getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
                            failIntent.setPackage("com.welrovan.oreo");
                            getManager().activity.sendBroadcast(failIntent);
                        }
                    });
                    return;
                }

                BillingResult result = BillingManager.this.client.launchBillingFlow(BillingManager.this.activity, flowParamsBuilder.build());
                if (result.getResponseCode() == 0) {
                    return;
                }
                intent = new Intent(BillingManager.this.getActivity().getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
            }

            // Both cached paths reach this broadcast only after a nonzero launch result.
            intent.setPackage("com.welrovan.oreo");
            BillingManager.this.activity.sendBroadcast(intent);
        }

        /**
         * Gives the anonymous callbacks access to the outer manager.
         */
        final BillingManager getManager() {
            return BillingManager.this;
        }
    }
}
