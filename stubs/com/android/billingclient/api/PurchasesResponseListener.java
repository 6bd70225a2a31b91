/*
 * Stand-in for Play Billing: PurchasesResponseListener, given the purchases the user owns
 * (BillingClient.queryPurchasesAsync).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
