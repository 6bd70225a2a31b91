/*
 * Stand-in for Play Billing: ProductDetailsResponseListener, given the products the store offers
 * among those asked for (BillingClient.queryProductDetailsAsync).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                  @NonNull List<ProductDetails> productDetailsList);
}
