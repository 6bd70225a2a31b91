/*
 * Stand-in for Play Billing: AcknowledgePurchaseParams, naming the purchase (by its token) to
 * acknowledge.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private final String mPurchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    /**
     * Package-private here, unlike Play Billing, where this getter is public.
     */
    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (mPurchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
