/*
 * Stand-in for Play Billing: AcknowledgePurchaseResponseListener, told whether
 * BillingClient.acknowledgePurchase succeeded.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
