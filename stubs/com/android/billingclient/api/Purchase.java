/*
 * Stand-in for Play Billing: Purchase, a snapshot of one owned product (its state, token and
 * whether it has been acknowledged). Only BillingClient creates these.
 */
package com.android.billingclient.api;

public final class Purchase {

    private final String mProductId;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private final boolean mAcknowledged;

    Purchase(String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        mProductId = productId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mAcknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{productId='" + mProductId + "', state=" + mPurchaseState
                + ", acknowledged=" + mAcknowledged + "}";
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
