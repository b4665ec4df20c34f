/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: given the product details a query found.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
