/*
 * Stand-in for Play Billing: PurchasesUpdatedListener, given the outcome of a purchase flow. The
 * list is null when the flow did not end in a purchase.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
