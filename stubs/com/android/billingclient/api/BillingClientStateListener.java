/*
 * Stand-in for Play Billing: BillingClientStateListener, told when BillingClient.startConnection
 * has finished.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
